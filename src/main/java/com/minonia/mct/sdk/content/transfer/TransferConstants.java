package com.minonia.mct.sdk.content.transfer;

/** Marks the classes that take part in a content transfer. */
public interface TransferConstants {
}
