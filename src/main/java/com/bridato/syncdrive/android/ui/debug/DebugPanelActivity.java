/*
 * An Activity subclass that adds nothing to android.app.Activity's behaviour.
 */
package com.bridato.syncdrive.android.ui.debug;

import android.app.Activity;

public class DebugPanelActivity extends Activity {
}
