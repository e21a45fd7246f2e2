package com.bridato.syncdrive.android.ui.nab;

import android.app.Activity;

/**
 * Base of the address-book screens.
 */
public class NabBaseActivity extends Activity {
}
