/*
 * Extends the platform alert dialog builder with only a constructor, so dialogs it builds come out
 * as the base builder would make them.
 */
package com.bridato.syncdrive.android.ui.nab.util;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The application's alert dialog builder.
 */
public class NabCustomAlertDialogBuilder extends AlertDialog.Builder {

    public NabCustomAlertDialogBuilder(Context context) {
        super(context);
    }
}
