/*
 * Landing screen that offers two transfer options. It is made up of a tutorial swiper, two option
 * buttons wired to separate listener classes, and an info text with tappable tokens. The listeners
 * either request permissions or act at once. Permission results come back through
 * onActivityResult, which repeats the listeners' actions for request codes 6 and 7. The option
 * choice is kept in two public static flags, which the listeners of ClientContentTransferIntro
 * also set.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import android.annotation.SuppressLint;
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
import com.bridato.syncdrive.android.ui.permission.PermissionsDenyDialog;
import com.minonia.android.ui.widgets.SwiperControl;
import com.minonia.util.Log;

import javax.inject.Inject;

public class ATTOverviewTransferActivity extends MctAbstractStartupActivity {
    @Inject
    PermissionsDenyDialog mPermissionsDenyDialog;
    @Inject
    SpanTokensHelper mSpanTokensHelper;
    @Inject
    Log mLog;

    /**
     * Static, so both flags outlive any one activity instance and are shared across screens. The
     * listeners here set one true and the other false, and this class never resets them.
     */
    public static boolean firstOptionSelected = false;
    public static boolean secondOptionSelected = false;

    @Override
    protected final Object getLogSource() {
        return "MCT_LandingPage";
    }

    @Override
    @SuppressLint({"MissingSuperCall"})
    public void onCreate(Bundle savedInstanceState) {
        // initActivity replaces super.onCreate, which is why the MissingSuperCall lint warning is
        // suppressed on this method.
        super.initActivity(savedInstanceState, true);
        setContentView(R.layout.ae);
        SwiperControl swiper = (SwiperControl) findViewById(R.id.ly);
        // The device type chooses the tutorial titles: array p for a RIM device, array q
        // otherwise.
        CharSequence[] rawTitles = getResources().getTextArray(isRimDevice() ? R.array.p : R.array.q);
        MctTutorAdapter adapter = new MctTutorAdapter(this, rawTitles);
        adapter.setCircular(false);
        swiper.setAdapter(adapter);
        ((Button) findViewById(R.id.gV)).setOnClickListener(new ATTOverviewTransferActivity$1(this));
        ((Button) findViewById(R.id.gW)).setOnClickListener(new ATTOverviewTransferActivity$2(this));
        TextView infoHtml = (TextView) findViewById(R.id.lR);
        final int infoLinkColor = getResources().getColor(R.color.s);
        // The three nested replaceTokens calls run innermost first, handling "**", then "##", then
        // "$$". Each token gets its own handler object, built with the same link colour.
        infoHtml.setText(SpanTokensHelper.replaceTokens(SpanTokensHelper.replaceTokens(SpanTokensHelper.replaceTokens(getString(R.string.mI), "**",
                new ATTOverviewTransferActivity$3(this, infoLinkColor)), "##", new ATTOverviewTransferActivity$4(this, infoLinkColor)),
                "$$", new ATTOverviewTransferActivity$5(this, infoLinkColor)));
        // LinkMovementMethod is the Android mechanism that lets clickable spans in a TextView
        // receive taps. Without it the replaced tokens would only be styled text.
        infoHtml.setMovementMethod(LinkMovementMethod.getInstance());
        showBatteryLevelWarning();
    }

    /**
     * Resource flag N decides between two paths. When it is true, pairing starts directly. When it
     * is false, Wi-Fi is enabled for pairing only if it is currently off. If Wi-Fi is already on
     * and N is false, nothing is done.
     */
    final void initStartup() {
        if (getResources().getBoolean(R.bool.N)) {
            startPairing("server.screen");
        } else if (!this.mWifiStatusProvider.isWifiEnabled()) {
            enableWifiForPairing("server.screen");
        }
    }

    @Override
    protected final void launchClientPairingScreen() {
        // The transfer session starts before the route is chosen, so it runs whether the voucher
        // screen or the default pairing screen follows.
        startTransferSession();
        VoucherHandler voucherHandler = new VoucherHandler(this, this.mLog);
        // The voucher entry screen is used only when the handler is available and, after load,
        // reports the voucher flow enabled. Any other case falls through to the inherited pairing
        // screen.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 6 and 7 match the ones the two option listeners pass to launchPermissionActivity.
        // Each branch acts only if the permissions are now held, so a denial simply leaves the
        // screen as it is.
        if (requestCode == 6) {
            if (this.mPermissionManager.hasPermissions(this, PermissionConstant.SERVER_PERMISSIONS)) {
                this.mPermissionHelper.onPermissionsGranted();
                initStartup();
                startContentScan();
                MctUpdateBroadcast.sendMctEvent(getApplicationContext(), 4, null, null, null);
            }
        } else if (requestCode == 7) {
            if (this.mPermissionManager.hasPermissions(this, PermissionConstant.CLIENT_PERMISSIONS)) {
                this.mPermissionHelper.onPermissionsGranted();
                launchClientPairingScreen();
                MctUpdateBroadcast.sendMctEvent(getApplicationContext(), 3, null, null, null);
            }
        } else if (requestCode == 1) {
            // Code 1 checks the server permissions and then opens the client pairing route. No
            // event is broadcast and onPermissionsGranted is not called here.
            if (this.mPermissionManager.hasPermissions(this, PermissionConstant.SERVER_PERMISSIONS)) {
                launchClientPairingScreen();
            }
        }
    }
}
