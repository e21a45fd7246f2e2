/*
 * An Activity subclass with no members beyond Activity's.
 */
package com.bridato.syncdrive.android.ui.gui.dialogs.factory;

import android.app.Activity;

public class WarningButtonsActivity extends Activity {
}
