/*
 * An Activity subclass with no members beyond those Activity provides.
 */
package com.bridato.syncdrive.android.ui.gui.activities;

import android.app.Activity;

public class PickerSongsActivity extends Activity {
}
