package com.bridato.syncdrive.android.model.nab.exceptions;

/**
 * An address-book failure with its result code: 0 to 10 are sync results, 100 means not authenticated and
 * 101 that the address-book service cannot be reached. A wrapped SDK exception carries code 3 (failure).
 */
public class NabException extends Exception {
    private final int errorCode;

    public NabException(int errorCode) {
        super("nab error " + errorCode);
        this.errorCode = errorCode;
    }

    public NabException(Exception cause) {
        super(cause);
        this.errorCode = 3;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
