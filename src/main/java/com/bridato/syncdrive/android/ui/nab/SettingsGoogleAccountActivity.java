/*
 * Declares an activity with no fields or methods beyond the platform Activity.
 */
package com.bridato.syncdrive.android.ui.nab;

import android.app.Activity;

public class SettingsGoogleAccountActivity extends Activity {
}
