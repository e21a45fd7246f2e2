package com.bridato.syncdrive.android.ui.cloudfallback.activities;

import android.app.Activity;

/**
 * Transfer through the cloud, started by e-mail address; the QR screen only opens it.
 */
public class CloudEmailEntryActivity extends Activity {

    public static final String EXTRA_TYPE = "cloud_email_type";
    public static final int TYPE_SOURCE = 1;
}
