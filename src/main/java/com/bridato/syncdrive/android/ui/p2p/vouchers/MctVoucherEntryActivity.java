package com.bridato.syncdrive.android.ui.p2p.vouchers;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.p2p.activities.MctAbstractStartupActivity;

/**
 * Where a voucher is entered; the pairing screens wait behind it while the voucher flow is on.
 * Only a voucher the voucher service redeems opens pairing.
 */
public class MctVoucherEntryActivity extends MctAbstractStartupActivity implements View.OnClickListener {

    @Override
    protected final Object getLogSource() {
        return "MCT_VoucherEntry";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voucher_entry);
        findViewById(R.id.redeem_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        EditText voucher = (EditText) findViewById(R.id.voucher_edit_text);
        String code = voucher.getText().toString().trim();
        if (code.isEmpty()) {
            voucher.setError(getString(R.string.voucher_empty));
        } else if (new VoucherHandler(this, mLog).redeem(code)) {
            launchClientPairingScreen();
            finish();
        } else {
            voucher.setError(getString(R.string.voucher_not_redeemed));
        }
    }
}
