package com.bridato.syncdrive.android.ui.gui.dialogs.factory;

/**
 * A warning that returns RESULT_OK when confirmed and RESULT_CANCELED when dismissed.
 */
public class WarningResultActivity extends WarningActivity {

    @Override
    protected void onConfirmed() {
        setResult(RESULT_OK);
        finish();
    }
}
