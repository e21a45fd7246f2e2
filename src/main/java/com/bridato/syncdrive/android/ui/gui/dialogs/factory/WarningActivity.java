/*
 * Each extra is optional: missing texts and ids leave the title or message null, and only the
 * confirm path goes through the overridable onConfirmed hook.
 */
package com.bridato.syncdrive.android.ui.gui.dialogs.factory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Shows a warning as a dialog: the texts TITLE_FULL and BODY_FULL, or the string ids TITLE, HEAD
 * and BODY. Closing it finishes the screen.
 */
public class WarningActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to an empty bundle so the lookups below return null or 0 instead of failing
        // when the intent carries no extras.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        String title = extras.getString("TITLE_FULL");
        String body = extras.getString("BODY_FULL");
        // An id of 0 counts as no resource; with no TITLE_FULL and TITLE 0 the title stays null.
        if (title == null && extras.getInt("TITLE") != 0) {
            title = getString(extras.getInt("TITLE"));
        }
        // The body resource is consulted only when BODY_FULL is absent, so a full text always wins
        // over ids.
        if (body == null && extras.getInt("BODY") != 0) {
            body = getString(extras.getInt("BODY"));
            // HEAD is used only for a body built from BODY: with both set the message is the HEAD
            // text, a blank line, then the BODY text; a BODY_FULL text never gets a head.
            if (extras.getInt("HEAD") != 0) {
                body = getString(extras.getInt("HEAD")) + "\n\n" + body;
            }
        }
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(body)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming delegates to the hook so subclasses can set a result before
                        // the activity ends.
                        onConfirmed();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling, for example with the back key, ends the activity too, so it
                        // never remains open without its dialog; no result is set on this path.
                        finish();
                    }
                })
                .show();
    }

    /**
     * Default confirm action only finishes; WarningResultActivity overrides it to set RESULT_OK
     * first.
     */
    protected void onConfirmed() {
        finish();
    }
}
