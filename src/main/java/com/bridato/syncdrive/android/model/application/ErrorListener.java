/*
 * Callback that receives an error as a single string.
 */
package com.bridato.syncdrive.android.model.application;

public interface ErrorListener {

    void onError(String error);
}
