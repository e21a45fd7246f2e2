/*
 * Shows toasts through the platform Toast class using the Context given at injection; duration
 * takes Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
 */
package com.bridato.syncdrive.android.model.util;

import android.content.Context;
import android.widget.Toast;

import javax.inject.Inject;

public class ToastFactoryImpl implements ToastFactory {

    private final Context context;

    @Inject
    public ToastFactoryImpl(Context context) {
        this.context = context;
    }

    @Override
    public void showToast(String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
