/*
 * An Activity subclass that adds nothing to android.app.Activity's behaviour.
 */
package com.bridato.syncdrive.android.ui.cloudfallback.activities;

import android.app.Activity;

public class CloudFallbackAtpAuthActivity extends Activity {
}
