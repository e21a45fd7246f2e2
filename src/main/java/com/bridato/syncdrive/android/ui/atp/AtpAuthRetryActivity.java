/*
 * An Activity subclass that adds nothing to android.app.Activity's behaviour.
 */
package com.bridato.syncdrive.android.ui.atp;

import android.app.Activity;

public class AtpAuthRetryActivity extends Activity {
}
