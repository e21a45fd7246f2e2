/*
 * Intro landing screen for a transfer. It has a tutorial swiper, two option buttons with their own
 * listener classes, and an info text with tappable tokens. The buttons are disabled and a warning
 * is shown once the trial period has expired. Page visibility is reported to the data collection
 * page tracker in onCreate, onResume and onPause. Permission results arrive in onActivityResult:
 * code 6 starts pairing and a scan under a spinner dialog, code 7 goes through scope validation,
 * and code 1 opens client pairing.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.Button;
import android.widget.TextView;

import com.bridato.syncdrive.android.model.p2p.contenttransfer.util.MctUpdateBroadcast;
import com.bridato.syncdrive.android.model.permission.PermissionConstant;
import com.bridato.syncdrive.android.model.util.SpanTokensHelper;
import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.p2p.adapters.MctTutorAdapter;
import com.bridato.syncdrive.android.ui.p2p.vouchers.MctVoucherEntryActivity;
import com.bridato.syncdrive.android.ui.p2p.vouchers.VoucherHandler;
import com.minonia.android.ui.widgets.SwiperControl;
import com.minonia.dc.DataCollectionWrapper;
import com.minonia.mct.sdk.trial.TrialPeriod;
import com.minonia.util.Log;

import javax.inject.Inject;

public class ClientContentTransferIntro extends MctAbstractStartupActivity {
    @Inject
    DataCollectionWrapper dataCollectionWrapper;
    @Inject
    Log mLog;
    @Inject
    SpanTokensHelper mSpanTokensHelper;

    @Override
    protected final Object getLogSource() {
        return "MCT_LandingPage";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Unlike the overview activity, this screen uses the normal super.onCreate path.
        super.onCreate(savedInstanceState);
        setActionBarTitleRes(R.string.aB);
        setContentView(R.layout.aI);
        Button mPhonePairingButton;
        Button mIcloudButton;
        SwiperControl swiper = (SwiperControl) findViewById(R.id.ly);
        // Array q is always used here, with no device-type choice.
        CharSequence[] rawTitles = getResources().getTextArray(R.array.q);
        MctTutorAdapter adapter = new MctTutorAdapter(this, rawTitles);
        adapter.setCircular(false);
        swiper.setAdapter(adapter);
        mPhonePairingButton = (Button) findViewById(R.id.bH);
        mIcloudButton = (Button) findViewById(R.id.bM);

        mPhonePairingButton.setOnClickListener(new ClientContentTransferIntro$1(this));
        mIcloudButton.setOnClickListener(new ClientContentTransferIntro$2(this));
        TextView mInfoHtml = (TextView) findViewById(R.id.lR);
        final int infoLinkColor = getResources().getColor(R.color.s);
        // The three tokens are replaced innermost first ("**", then "##", then "$$"), each with
        // its own handler built from the link colour.
        CharSequence picReinstallInfo = SpanTokensHelper.replaceTokens(SpanTokensHelper.replaceTokens(SpanTokensHelper.replaceTokens(getString(R.string.mI), "**",
                new ClientContentTransferIntro$3(this, infoLinkColor)), "##", new ClientContentTransferIntro$4(this, infoLinkColor)),
                "$$", new ClientContentTransferIntro$5(this, infoLinkColor));
        if (getResources().getBoolean(R.bool.I)) {
            picReinstallInfo = SpanTokensHelper.replaceTokens(picReinstallInfo, "11", new ClientContentTransferIntro$6(this, infoLinkColor));
        }
        mInfoHtml.setText(picReinstallInfo);
        mInfoHtml.setMovementMethod(LinkMovementMethod.getInstance());
        Button[] buttons = {mPhonePairingButton, mIcloudButton};
        // isExpired receives the limit from integer resource m.
        boolean trialExpired = new TrialPeriod(getApplicationContext(), this.mLog.getLogger()).isExpired(getResources().getInteger(R.integer.m));
        // Both buttons get the same enabled state: an expired trial disables every option, and an
        // active trial enables them.
        for (Button panel : buttons) {
            panel.setEnabled(!trialExpired);
        }
        if (trialExpired) {
            showWarningActivity(getString(R.string.tC));
        }
        this.dataCollectionWrapper.getDataCollection().getPageTracker().onPageShown("MCT_LandingPage");
        showBatteryLevelWarning();
        // Event 1 is broadcast once per onCreate, after tracking and the battery warning.
        MctUpdateBroadcast.sendMctEvent(this, 1, null, null, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This closes any progress dialog still open when the screen is destroyed, such as the one
        // shown on the scope-check path or the one created for code 6.
        dismissProgressDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageShown here pairs with onPageHidden in onPause, so each return to the screen is
        // counted.
        this.dataCollectionWrapper.getDataCollection().getPageTracker().onPageShown("MCT_LandingPage".toString());
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.dataCollectionWrapper.getDataCollection().getPageTracker().onPageHidden("MCT_LandingPage".toString());
    }

    @Override
    protected final void launchClientPairingScreen() {
        // The route is the same as in the overview activity: the session starts first, then the
        // voucher entry screen opens if vouchers are available and enabled, and the inherited
        // pairing screen otherwise.
        startTransferSession();
        VoucherHandler voucherHandler = new VoucherHandler(this, this.mLog);
        if (voucherHandler.isAvailable()) {
            voucherHandler.load();
            if (VoucherHandler.isVoucherFlowEnabled()) {
                this.mLog.debug("MCT_LandingPage", "Voucher flow is enabled");
                startActivity(new Intent(getApplicationContext(), MctVoucherEntryActivity.class));
                return;
            }
        }
        super.launchClientPairingScreen();
    }

    /**
     * Proceeds to the scope check only when TRANSFER_PERMISSIONS are held; otherwise it does
     * nothing.
     */
    private void initStartup() {
        if (this.mPermissionManager.hasPermissions(this, PermissionConstant.TRANSFER_PERMISSIONS)) {
            this.mPermissionHelper.onPermissionsGranted();
            // Event 3 is broadcast before scope validation starts, not after it finishes.
            MctUpdateBroadcast.sendMctEvent(getApplicationContext(), 3, null, null, null);
            startScopeValidation();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 6) {
            // This branch checks TRANSFER_PERMISSIONS, while the first-option listener requested
            // code 6 after checking the server set.
            if (this.mPermissionManager.hasPermissions(this, PermissionConstant.TRANSFER_PERMISSIONS)) {
                this.mPermissionHelper.onPermissionsGranted();
                if (getResources().getBoolean(R.bool.N)) {
                    startPairing("server.screen");
                }
                startContentScan();
                // A new ProgressDialog goes into the inherited progressDialog field. Style 0 is
                // the spinner style, and setCancelable(false) means Back cannot close it.
                this.progressDialog = new ProgressDialog(this);
                this.progressDialog.setProgressStyle(0);
                this.progressDialog.setCancelable(false);
                this.progressDialog.setMessage(getString(R.string.lK));
                this.progressDialog.show();
            }
        } else if (requestCode == 7) {
            // Code 7 goes through initStartup, so the delayed scope-check task of the click
            // listener is not used here.
            initStartup();
        } else if (requestCode == 1) {
            // Code 1 opens client pairing only if the transfer permissions are held.
            if (this.mPermissionManager.hasPermissions(this, PermissionConstant.TRANSFER_PERMISSIONS)) {
                launchClientPairingScreen();
            }
        }
    }
}
