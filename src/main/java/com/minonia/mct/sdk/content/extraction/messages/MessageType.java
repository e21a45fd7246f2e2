/*
 * The three message kinds, each read through its own provider.
 */
package com.minonia.mct.sdk.content.extraction.messages;

public enum MessageType {
    SMS, MMS, CALL
}
