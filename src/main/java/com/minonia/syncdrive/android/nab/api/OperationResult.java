package com.minonia.syncdrive.android.nab.api;

/**
 * The outcome of an address-book operation: a result code (0 for success) and its data, a map of
 * named values or a single value.
 */
public class OperationResult {
    private int resultCode;
    private Object data;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
