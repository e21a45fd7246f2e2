package com.bridato.syncdrive.android.ui.p2p.vouchers;

import android.app.Activity;
import android.content.Context;

import com.bridato.syncdrive.android.ui.R;
import com.minonia.util.Log;

import standin.voucherserver.VoucherServer;

/**
 * The voucher gate of the new phone: where vouchers are on, pairing waits for a redeemed voucher.
 */
public class VoucherHandler {

    static final String PREFERENCES = "mct_voucher";
    static final String REDEEMED = "voucher_redeemed";

    private static volatile boolean voucherFlowEnabled;

    private final Activity activity;
    private final Log log;

    public VoucherHandler(Activity activity, Log log) {
        this.activity = activity;
        this.log = log;
    }

    /**
     * Whether this build sells transfers through vouchers.
     */
    public final boolean isAvailable() {
        return activity.getResources().getBoolean(R.bool.mct_voucher_enabled);
    }

    /**
     * Reads whether a voucher was redeemed; without one the voucher flow is on.
     */
    public final void load() {
        boolean redeemed = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(REDEEMED, false);
        voucherFlowEnabled = isAvailable() && !redeemed;
        log.d("VoucherHandler", "voucher redeemed=%b", redeemed);
    }

    /**
     * Sends the code to the voucher service; a redeemed voucher is kept, which ends the voucher flow.
     */
    public final boolean redeem(String code) {
        boolean redeemed = VoucherServer.redeem(code);
        if (redeemed) {
            activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(REDEEMED, true).apply();
            load();
        }
        return redeemed;
    }

    public static boolean isVoucherFlowEnabled() {
        return voucherFlowEnabled;
    }
}
