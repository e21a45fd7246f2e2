/*
 * Landing activity for content transfer. It shows a non-circular tutorial swiper, two buttons for
 * the old and new device paths, and a subtext whose marked tokens become clickable spans. Both
 * buttons are disabled and a warning is shown when the trial period has expired. Page visibility
 * is reported to the data collection's page tracker on show and hide. Permission results return
 * through onActivityResult by request code: 6 starts the content scan behind a spinner, while 7
 * and 1 start scope validation once the required permissions are held. Client pairing goes to the
 * voucher entry screen when vouchers are available and the voucher flow is enabled.
 */
package com.bridato.syncdrive.android.ui.p2p;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bridato.syncdrive.android.model.p2p.contenttransfer.util.MctUpdateBroadcast;
import com.bridato.syncdrive.android.model.permission.PermissionConstant;
import com.bridato.syncdrive.android.model.util.SpanTokensHelper;
import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.p2p.activities.MctAbstractStartupActivity;
import com.bridato.syncdrive.android.ui.p2p.adapters.MctTutorAdapter;
import com.bridato.syncdrive.android.ui.p2p.vouchers.MctVoucherEntryActivity;
import com.bridato.syncdrive.android.ui.p2p.vouchers.VoucherHandler;
import com.minonia.android.ui.widgets.SwiperControl;
import com.minonia.dc.DataCollectionWrapper;
import com.minonia.mct.sdk.trial.TrialPeriod;
import com.minonia.util.Log;

import javax.inject.Inject;

public class MobileContentTransferIntro extends MctAbstractStartupActivity {

    @Inject
    DataCollectionWrapper dataCollectionWrapper;

    @Inject
    Log mLog;

    @Inject
    SpanTokensHelper mSpanTokensHelper;

    @Override
    protected final Object getLogSource() {
        // The same page name is passed to the page tracker in onCreate, onResume and onPause.
        return "MCT_LandingPage";
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aI);
        final SwiperControl mctSwiperControl = (SwiperControl) findViewById(R.id.ly);
        final MctTutorAdapter mctTutorAdapter = new MctTutorAdapter(this, getResources()
                .getTextArray(R.array.q));
        // Turned off so the tutorial pages stop at the first and last page instead of wrapping
        // around.
        mctTutorAdapter.setCircular(false);
        mctSwiperControl.setAdapter(mctTutorAdapter);
        final Button oldDeviceButton = (Button) findViewById(R.id.bH);
        oldDeviceButton.setOnClickListener(new MobileContentTransferIntro$1(this));
        final Button newDeviceButton = (Button) findViewById(R.id.bM);
        newDeviceButton.setOnClickListener(new MobileContentTransferIntro$2(this));
        final TextView subtext = (TextView) findViewById(R.id.lR);
        CharSequence cs = getString(R.string.mI);
        // Each call receives the result of the previous one, so the markers are processed in
        // order: "**", then "##", then "$$".
        cs = SpanTokensHelper
                .replaceTokens(cs, "**", new ForegroundColorSpan(getResources().getColor(R.color.l)),
                        new UnderlineSpan(), new MobileContentTransferIntro$3(this));
        cs = SpanTokensHelper
                .replaceTokens(cs, "##", new ForegroundColorSpan(getResources().getColor(R.color.l)),
                        new UnderlineSpan(), new MobileContentTransferIntro$4(this));
        cs = SpanTokensHelper
                .replaceTokens(cs, "$$", new ForegroundColorSpan(getResources().getColor(R.color.l)),
                        new UnderlineSpan(), new MobileContentTransferIntro$5(this));
        // The fourth marker is processed only when this boolean resource is true; otherwise the
        // text keeps it unchanged.
        if (getResources().getBoolean(R.bool.I)) {
            cs = SpanTokensHelper
                    .replaceTokens(cs, "11", new ForegroundColorSpan(getResources().getColor(R.color.l)),
                            new UnderlineSpan(), new MobileContentTransferIntro$6(this));
        }
        subtext.setText(cs);
        // Clickable spans respond to taps only when the TextView has LinkMovementMethod set.
        subtext.setMovementMethod(LinkMovementMethod.getInstance());
        // setButtonsEnabled reads exactly two entries, so this array must hold both buttons.
        setButtonsEnabled(new View[] {
                oldDeviceButton, newDeviceButton
        });
        dataCollectionWrapper.getDataCollection().getPageTracker().onPageShown("MCT_LandingPage");
        showBatteryLevelWarning();
        // Event 1 is sent once per onCreate, after the page is set up.
        MctUpdateBroadcast.sendMctEvent(this, 1,
                null, null, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the spinner that may have been shown for request code 6.
        dismissProgressDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        dataCollectionWrapper.getDataCollection().getPageTracker().onPageShown("MCT_LandingPage".toString());
    }

    @Override
    protected void onPause() {
        super.onPause();
        dataCollectionWrapper.getDataCollection().getPageTracker().onPageHidden("MCT_LandingPage".toString());
    }

    @Override
    protected final void launchClientPairingScreen() {
        // The transfer session starts before the pairing target is chosen, whichever screen opens
        // next.
        startTransferSession();
        final VoucherHandler voucherHandler = new VoucherHandler(this, mLog);
        if (voucherHandler.isAvailable()) {
            voucherHandler.load();
            // The voucher flow flag is checked only after load() has run on an available handler.
            // If no handler is available, or the flag is false, the default pairing screen opens.
            if (VoucherHandler.isVoucherFlowEnabled()) {
                mLog.debug("MCT_LandingPage", "Voucher flow is enabled");
                final Intent intent = new Intent(getApplicationContext(), MctVoucherEntryActivity.class);
                startActivity(intent);
            } else {
                super.launchClientPairingScreen();
            }
        } else {
            super.launchClientPairingScreen();
        }
    }

    private void setButtonsEnabled(final View[] buttons) {
        // Expiry is judged against an integer resource passed to TrialPeriod.
        final boolean isTrialExpired = new TrialPeriod(getApplicationContext(), mLog.getLogger())
                .isExpired(getResources().getInteger(R.integer.m));
        // Loops over exactly two entries: an array with fewer throws, and any extra entries are
        // ignored.
        for (int i = 0; i < 2; i++) {
            buttons[i].setEnabled(!isTrialExpired);
        }
        if (isTrialExpired) {
            // The warning is shown only on expiry; the buttons were already disabled above.
            showWarningActivity(getString(R.string.tC));
        }
    }

    private void initStartup() {
        // When the required permissions are still missing after the permission screen, nothing
        // happens and the user stays on this page.
        if (mPermissionManager.hasPermissions(MobileContentTransferIntro.this, PermissionConstant.REQUIRED_PERMISSIONS)) {
            mPermissionHelper.onPermissionsGranted();
            MctUpdateBroadcast.sendMctEvent(getApplicationContext(), 3, null, null, null);
            startScopeValidation();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 6 is the request code from the old-device path: after the grant, the scan starts and a
        // spinner is shown.
        if (requestCode == 6) {
            if (mPermissionManager.hasPermissions(MobileContentTransferIntro.this, PermissionConstant.REQUIRED_PERMISSIONS)) {
                mPermissionHelper.onPermissionsGranted();
                startContentScan();
                progressDialog = new ProgressDialog(this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // Not cancelable, so the user cannot dismiss it; it is closed in onDestroy.
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.lK));
                progressDialog.show();
            }
        } else if (requestCode == 7) {
            // 7 is the request code from the new-device path; initStartup re-checks permissions
            // and also calls onPermissionsGranted.
            initStartup();
        }else if (requestCode == 1) {
            // Unlike codes 6 and 7, this path starts scope validation without calling
            // onPermissionsGranted.
            if (mPermissionManager.hasPermissions(MobileContentTransferIntro.this, PermissionConstant.REQUIRED_PERMISSIONS)) {
                MctUpdateBroadcast.sendMctEvent(getApplicationContext(), 3, null, null, null);
                startScopeValidation();
            }
        }
    }
}
