/*
 * Declares an activity with no members, so it behaves as a plain Activity.
 */
package com.bridato.syncdrive.android.ui.nab.util;

import android.app.Activity;

public class DevicemangementActivity extends Activity {
}
