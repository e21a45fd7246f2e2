/*
 * Carries everything DialogFactory needs to build an alert dialog, held in final package-visible
 * fields that the factory reads directly instead of through getters.
 */
package com.bridato.syncdrive.android.ui.gui.dialogs.factory;

import android.content.Context;
import android.content.DialogInterface;

/**
 * What a dialog shows: kind, title, message and one or two buttons with their listeners.
 */
public class DialogDetails {

    final Context context;
    /**
     * Only INFO is told apart by DialogFactory; WARNING and ERROR look the same there.
     */
    final DialogDetails$MessageType type;
    final String title;
    final String message;
    final String positiveText;
    final DialogInterface.OnClickListener positiveListener;
    final String negativeText;
    final DialogInterface.OnClickListener negativeListener;

    /**
     * One-button form: the given text and listener become the positive button, and null negative
     * text and listener mean DialogFactory adds no negative button.
     */
    public DialogDetails(Context context, DialogDetails$MessageType type, String title, String message,
            String buttonText, DialogInterface.OnClickListener listener) {
        this(context, type, title, message, buttonText, listener, null, null);
    }

    public DialogDetails(Context context, DialogDetails$MessageType type, String title, String message,
            String positiveText, DialogInterface.OnClickListener positiveListener, String negativeText,
            DialogInterface.OnClickListener negativeListener) {
        this.context = context;
        this.type = type;
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.positiveListener = positiveListener;
        // A null text removes the button whatever the listener is; the listener alone decides
        // nothing.
        this.negativeText = negativeText;
        this.negativeListener = negativeListener;
    }
}
