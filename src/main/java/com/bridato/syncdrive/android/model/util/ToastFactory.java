/*
 * Shows a toast with the given text and duration.
 */
package com.bridato.syncdrive.android.model.util;

public interface ToastFactory {

    void showToast(String text, int duration);
}
