package com.minonia.mct.sdk.content.extraction.exceptions;

/** A message could not be read from or written to its provider. */
public class MessageException extends Exception {
    public MessageException() {
    }

    public MessageException(String message) {
        super(message);
    }

    public MessageException(Exception cause) {
        super(cause);
    }
}
