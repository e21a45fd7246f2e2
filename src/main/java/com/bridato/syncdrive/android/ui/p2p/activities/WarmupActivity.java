package com.bridato.syncdrive.android.ui.p2p.activities;

import android.app.Activity;

/**
 * A screen of the wider application that the transfer screens only start.
 */
public class WarmupActivity extends Activity {
}
