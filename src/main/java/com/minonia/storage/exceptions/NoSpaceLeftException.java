package com.minonia.storage.exceptions;

/** No storage has room for the file. */
public class NoSpaceLeftException extends Exception {
}
