/*
 * Message sync state; clear2 may fail with a MessageException.
 */
package com.minonia.mct.sdk.content.extraction.messages;

import com.minonia.mct.sdk.content.extraction.exceptions.MessageException;

public interface MessageStateStore {

    void clear2() throws MessageException;
}
