package com.minonia.storage.exceptions;

/** A local file operation failed; the code names the error (e.g. "ERROR_002_LCL_FILE"). */
public class LocalFileException extends Exception {
    private final String code;

    public LocalFileException(String code, String message) {
        super(message);
        this.code = code;
    }

    public final String getCode() {
        return code;
    }
}
