/*
 * Opens WarningActivity with the fixed warning title and the given error as its message, either
 * from a running activity or from any context.
 */
package com.bridato.syncdrive.android.ui.gui.dialogs.factory;

import android.content.Context;

import android.app.Activity;
import android.content.Intent;

import com.bridato.syncdrive.android.ui.R;

import javax.inject.Inject;

public class WarningFactory {

    @Inject
    public WarningFactory() {
    }

    /**
     * Shows error over activity as a warning.
     */
    public void a(Activity activity, String error) {
        Intent intent = new Intent(activity, WarningActivity.class);
        // Sent as full texts, so WarningActivity never falls back to its resource-id extras here.
        intent.putExtra("TITLE_FULL", activity.getString(R.string.warning_title));
        intent.putExtra("BODY_FULL", error);
        activity.startActivity(intent);
    }

    /** Shows error as a warning screen from outside any activity. */
    public void showError(Context context, String error) {
        Intent intent = new Intent(context, WarningActivity.class);
        // Starting an activity from a non-activity context needs NEW_TASK, which is why only this
        // path adds the flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("TITLE_FULL", context.getString(R.string.warning_title));
        intent.putExtra("BODY_FULL", error);
        context.startActivity(intent);
    }
}
