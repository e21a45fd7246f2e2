package com.bridato.syncdrive.android.ui.p2p.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.bridato.syncdrive.android.model.p2p.contenttransfer.util.MctUpdateBroadcast;
import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.gui.activities.ContentTransferBaseActivity;
import com.minonia.mct.sdk.interfaces.ContentProgress;
import com.minonia.scope.ResourceManager;
import com.minonia.scope.ScopeHelper;

import java.util.UUID;

/**
 * Base of the landing and pairing screens: scans the old phone's content, checks the new phone
 * through ScOPE, joins Wi-Fi and opens the pairing screens.
 */
public abstract class MctAbstractStartupActivity extends ContentTransferBaseActivity {

    private static final int LOW_BATTERY_PERCENT = 20;

    protected AlertDialog alertDialog;

    protected WifiManager mWifiManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Creates the screen in place of onCreate; first marks the start of the application.
     */
    protected final void initActivity(Bundle savedInstanceState, boolean first) {
        initOnCreate(savedInstanceState, first);
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Builds the old phone's content inventory off the main thread; onTransferReady follows.
     */
    public final void startContentScan() {
        // Posted, so a spinner that the caller shows right after this call is the one reused.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                showProgress(getString(R.string.extraction_in_progress));
            }
        });
        MctUpdateBroadcast.sendMctEvent(getApplicationContext(), 5);
        new Thread(new Runnable() {
            @Override
            public void run() {
                mMobileContentTransfer.getItemCollection("p2p", new ContentProgress() {
                });
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MctUpdateBroadcast.sendMctEvent(getApplicationContext(), 6);
                        onTransferProgress(mMobileContentTransfer.getProgress());
                        onTransferReady();
                    }
                });
            }
        }).start();
    }

    /**
     * The content is scanned: the old phone shows its QR code.
     */
    public void onTransferReady() {
        dismissProgressDialog();
        startActivityClass(getResources().getBoolean(R.bool.wifi_direct_enabled)
                ? QRCodeGeneratorWifiDirect.class : QRCodeGenerator.class);
    }

    public void onTransferProgress(int progress) {
        setProgressMessage(getString(R.string.extraction_in_progress) + " " + progress + "%");
    }

    protected void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * With ScOPE on (R.bool.l) the new phone must pass the check before pairing; otherwise
     * pairing opens at once.
     */
    public final void startScopeValidation() {
        if (!getResources().getBoolean(R.bool.l)) {
            launchClientPairingScreen();
            return;
        }
        showProgressDialogRes(R.string.ud);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean valid = isScopeValid();
                dismissProgressDialog();
                if (valid) {
                    launchClientPairingScreen();
                } else {
                    showWarningActivity("This version of transfer wizard is no longer supported.  Check the app store for a new version.");
                }
            }
        }, 250L);
    }

    private boolean isScopeValid() {
        String appPath = getFilesDir().getPath();
        String resources = appPath + "/Resources";
        new ResourceManager(appPath, getBaseContext()).extract("Resources", 0);
        String uri = getString(R.string.qi);
        String authCode = getString(R.string.qj);
        if (!getResources().getBoolean(R.bool.ay) || uri.isEmpty() || authCode.isEmpty()) {
            return false;
        }
        String phoneNumber = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        if (phoneNumber == null || phoneNumber.isEmpty()) {
            phoneNumber = "5555550100";
        }
        ScopeHelper scope = new ScopeHelper(getBaseContext(), resources + "/www", resources, appPath, phoneNumber);
        if (scope.initScope()) {
            scope.runScopeCheck();
            return ScopeHelper.isDeviceValid();
        }
        return false;
    }

    /**
     * Pairing joins a whitelisted router when one is set.
     */
    protected final void startPairing(String screen) {
        mLog.d(getLogSource().toString(), "startPairing(%s)", screen);
        enableWifi();
        autoConnectToAccessPoint();
    }

    protected final void enableWifiForPairing(String screen) {
        mLog.d(getLogSource().toString(), "enableWifiForPairing(%s)", screen);
        enableWifi();
    }

    protected final void enableWifi() {
        if (mWifiManager != null && !mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
    }

    /**
     * The new phone scans the old phone's QR code.
     */
    protected void launchClientPairingScreen() {
        startActivityClass(getResources().getBoolean(R.bool.wifi_direct_enabled)
                ? MCTQRCodeScanningWifiDirect.class : MCTQRCodeScanning.class);
    }

    /**
     * The new phone's side of the transfer gets its role and a session id.
     */
    protected final void startTransferSession() {
        collectDataIfEnabled();
        mDataCollectionWrapper.getDataCollection().setRole("target");
        mDataCollectionWrapper.getDataCollection().setSessionId(UUID.randomUUID().toString());
    }

    /**
     * Warns when the battery is below 20% and not charging.
     */
    protected final void showBatteryLevelWarning() {
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            boolean charging = battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
            if (level >= 0 && scale > 0 && !charging && level * 100 / scale < LOW_BATTERY_PERCENT) {
                showWarning(getString(R.string.battery_warning_message));
            }
        }
    }

    /**
     * BlackBerry devices need Wi-Fi switched on before a role is picked.
     */
    protected final boolean validateRimWifiState() {
        if (isRimDevice() && !mWifiStatusProvider.isWifiEnabled()) {
            showWarning(getString(R.string.wifi_warning_message));
            return false;
        }
        return true;
    }

    /**
     * True only the first time it is asked.
     */
    protected final boolean isFirstRun() {
        SharedPreferences preferences = getSharedPreferences("mct_startup", MODE_PRIVATE);
        boolean first = preferences.getBoolean("first_run", true);
        if (first) {
            preferences.edit().putBoolean("first_run", false).apply();
        }
        return first;
    }

    protected final void startActivityFromOnClick(Class clazz) {
        startActivityClass(clazz);
    }
}
