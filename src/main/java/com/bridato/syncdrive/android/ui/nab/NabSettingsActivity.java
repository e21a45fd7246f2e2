/*
 * Declares an activity with no members, adding nothing to the platform Activity.
 */
package com.bridato.syncdrive.android.ui.nab;

import android.app.Activity;

public class NabSettingsActivity extends Activity {
}
