/*
 * Turns a DialogDetails into an AlertDialog with title, message, a type-based icon and up to two
 * buttons.
 */
package com.bridato.syncdrive.android.ui.gui.dialogs.factory;

import android.app.AlertDialog;

import javax.inject.Inject;

/**
 * Builds the dialog DialogDetails describes; a button without a listener just closes it.
 */
public class DialogFactory {

    @Inject
    public DialogFactory() {
    }

    /**
     * Static, so callers need no injected instance; the dialog comes back created but not shown,
     * so the caller must call show().
     */
    public static AlertDialog createDialog(DialogDetails details) {
        AlertDialog.Builder builder = new AlertDialog.Builder(details.context)
                .setTitle(details.title)
                .setMessage(details.message)
                .setIcon(details.type == DialogDetails$MessageType.INFO
                        ? android.R.drawable.ic_dialog_info : android.R.drawable.ic_dialog_alert);
        // Button texts decide which buttons exist; with both texts null the dialog is built with
        // no buttons at all.
        if (details.positiveText != null) {
            builder.setPositiveButton(details.positiveText, details.positiveListener);
        }
        if (details.negativeText != null) {
            builder.setNegativeButton(details.negativeText, details.negativeListener);
        }
        return builder.create();
    }
}
