package com.bridato.syncdrive.android.ui.gui.activities;

import android.app.Activity;

/**
 * A screen of the wider application that the transfer screens only start.
 */
public class ProfileActivity extends Activity {
}
