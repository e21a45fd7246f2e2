/*
 * An Activity subclass that adds nothing to android.app.Activity's behaviour.
 */
package com.bridato.syncdrive.android.ui.feedback;

import android.app.Activity;

public class InAppFeedbackActivity extends Activity {
}
