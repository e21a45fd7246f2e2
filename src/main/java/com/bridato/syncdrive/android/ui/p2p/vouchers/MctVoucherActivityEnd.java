/*
 * An empty activity that adds nothing to what Activity provides.
 */
package com.bridato.syncdrive.android.ui.p2p.vouchers;

import android.app.Activity;

public class MctVoucherActivityEnd extends Activity {
}
