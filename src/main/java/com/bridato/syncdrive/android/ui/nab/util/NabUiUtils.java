/*
 * Starts the add-account screen from an injected Context; FLAG_ACTIVITY_NEW_TASK is needed when
 * that context is not an activity, such as the application context, or startActivity throws.
 */
package com.bridato.syncdrive.android.ui.nab.util;

import android.content.Context;
import android.content.Intent;

import com.bridato.syncdrive.android.ui.nab.AddAccountActivity;

import javax.inject.Inject;

public class NabUiUtils {

    private final Context context;

    @Inject
    public NabUiUtils(Context context) {
        this.context = context;
    }

    /** Opens the screen that adds an address-book account. */
    public void addAccount() {
        context.startActivity(new Intent(context, AddAccountActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
