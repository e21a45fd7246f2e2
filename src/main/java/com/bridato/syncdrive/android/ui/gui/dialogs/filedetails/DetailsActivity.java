/*
 * An Activity subclass that declares no members of its own.
 */
package com.bridato.syncdrive.android.ui.gui.dialogs.filedetails;

import android.app.Activity;

public class DetailsActivity extends Activity {
}
