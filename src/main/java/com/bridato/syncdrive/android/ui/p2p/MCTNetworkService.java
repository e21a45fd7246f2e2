/*
 * A bound and startable service that restores network settings when it receives the
 * change-networks action. If a boolean resource allows it, the service calls ConnectivityManager's
 * setMobileDataEnabled through reflection to turn mobile data back on. It does this only when
 * AutoConnectionHandler reports that mobile data was disabled, and then clears that flag. It then
 * disables and removes every configured Wi-Fi network whose SSID is on the injected routers
 * whitelist. Binding returns a local binder that wraps this service.
 */
package com.bridato.syncdrive.android.ui.p2p;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import com.bridato.syncdrive.android.model.application.InjectedService;
import com.bridato.syncdrive.android.model.util.PreferenceManager;
import com.bridato.syncdrive.android.ui.R;
import com.minonia.mct.sdk.net.wifi.AccessPoint;
import com.minonia.mct.sdk.net.wifi.AutoConnectionHandler;
import com.minonia.mct.sdk.net.wifi.RoutersList;
import com.minonia.storage.preferences.PreferencesEndPoint;
import com.minonia.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import javax.inject.Inject;

public class MCTNetworkService extends InjectedService {

    @Inject
    Log mLog;

    @Inject
    ConnectivityManager mConnectivityManager;

    @Inject
    PreferencesEndPoint mPreferencesEndPoint;

    @Inject
    RoutersList mRoutersList;

    @Inject
    PreferenceManager mPreferenceManager;

    /**
     * Returned from every onBind call, so all bound clients share one binder.
     */
    private final IBinder binder = new MCTNetworkService$MCTNetworkServiceLocalBinder(this);

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        mLog.debug("MCTNetworkService", "onStartCommand action - %s", intent.getAction());
        super.onStartCommand(intent, flags, startId);
        // The action is compared case-insensitively; any other action leaves the network settings
        // unchanged.
        if (intent.getAction().equalsIgnoreCase("com.minonia.android.p2p.CHANGE_NETWORKS_ACTION")) {
            if (getResources().getBoolean(R.bool.L)) {
                try {
                    // setMobileDataEnabled is looked up by name through reflection and made
                    // accessible. If it cannot be found or called, the exception is printed and
                    // the Wi-Fi cleanup below still runs.
                    final Method method = ConnectivityManager.class.getDeclaredMethod(
                            "setMobileDataEnabled", Boolean.TYPE);
                    method.setAccessible(true);
                    // Data is re-enabled only when it was recorded as disabled; clearing the flag
                    // afterwards stops a repeated action from toggling it again.
                    if (AutoConnectionHandler.wasMobileDataDisabled(getBaseContext())) {
                        mLog.debug("MCTNetworkService", "re-enablingMobileData");
                        method.invoke(mConnectivityManager, true);
                        AutoConnectionHandler.setMobileDataDisabled(getBaseContext(), false);
                    }
                } catch (final IllegalAccessException e) {
                    e.printStackTrace();
                } catch (final InvocationTargetException e) {
                    e.printStackTrace();
                } catch (final NoSuchMethodException e) {
                    e.printStackTrace();
                }

            }

            // Skipped when there is no routers list or its whitelist is empty.
            if (mRoutersList != null && !mRoutersList.isWhitelistEmpty()) {
                final WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                final List<WifiConfiguration> configuredNetworks = wifiManager
                        .getConfiguredNetworks();
                // getConfiguredNetworks can return null, for example while Wi-Fi is off, and in
                // that case no network is removed.
                if (configuredNetworks != null) {
                    final boolean allowWhiteListed = getResources().getBoolean(R.bool.X);
                    for (final WifiConfiguration config : configuredNetworks) {
                        final AccessPoint accessPoint = new AccessPoint(getApplicationContext(), mLog,
                                mPreferencesEndPoint.getPreferences(), allowWhiteListed, config);
                        if (mRoutersList.isWhitelisted(accessPoint.getSsid())) {
                            // Each matching network is disabled before it is removed, using the
                            // network id taken from its configuration.
                            wifiManager.disableNetwork(accessPoint.getNetworkId());
                            wifiManager.removeNetwork(accessPoint.getNetworkId());
                            mLog.debug("MCTNetworkService",
                                    "forgetWhitelistedNetworks(): ssid: %s, networkId: %d",
                                    accessPoint.getSsid(), accessPoint.getNetworkId());
                        }
                    }
                }
            }
        }
        // START_NOT_STICKY means the system does not restart the service after killing it, and the
        // pending intent is not redelivered.
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(final Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(final Intent intent) {
        super.onRebind(intent);
    }
}
