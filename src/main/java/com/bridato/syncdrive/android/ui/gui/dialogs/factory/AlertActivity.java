/*
 * An Activity subclass that adds no members to Activity.
 */
package com.bridato.syncdrive.android.ui.gui.dialogs.factory;

import android.app.Activity;

public class AlertActivity extends Activity {
}
