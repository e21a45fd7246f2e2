package com.minonia.storage.exceptions;

/** Writing to the chosen storage failed; the caller should fall back to the other storage. */
public class FallbackException extends Exception {
}
