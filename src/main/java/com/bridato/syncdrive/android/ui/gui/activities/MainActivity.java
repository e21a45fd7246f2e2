package com.bridato.syncdrive.android.ui.gui.activities;

import com.bridato.syncdrive.android.model.Constants$AuthResponseStage;

/**
 * Base of the main screens: they lay out their views by sign-in stage and refresh them on login.
 */
public abstract class MainActivity extends BaseActivity {

    protected abstract void setUpViews(Constants$AuthResponseStage status, boolean fromTokenActivityResult);

    protected abstract void refreshViews(boolean loggedIn);
}
