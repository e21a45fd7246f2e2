/*
 * Two values for the way a message travels: IN and OUT.
 */
package com.minonia.mct.sdk.content.extraction.messages;

public enum MessageDirection {
    IN, OUT
}
