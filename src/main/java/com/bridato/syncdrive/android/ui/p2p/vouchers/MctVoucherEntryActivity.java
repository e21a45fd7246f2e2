package com.bridato.syncdrive.android.ui.p2p.vouchers;

import android.app.Activity;

/**
 * Where a voucher is entered; the pairing screens wait behind it while the voucher flow is on.
 */
public class MctVoucherEntryActivity extends Activity {
}
