package com.minonia.mct.sdk.content.extraction.exceptions;

/** The provider accepted no message row: only the default SMS app may write messages. */
public class NotDefaultSmsAppException extends MessageException {
    public NotDefaultSmsAppException() {
        super("Not the default SMS app");
    }
}
