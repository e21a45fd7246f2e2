package com.minonia.mct.sdk.net.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.minonia.util.Log;

import java.lang.reflect.Method;

/**
 * Joins a chosen access point and keeps mobile data off during a transfer, so the phones talk over
 * Wi-Fi. Mobile data is switched through hidden ConnectivityManager methods; where they are
 * missing it is left as it is.
 */
public class AutoConnectionHandler {

    private static final String PREFERENCES = "mct_auto_connection";
    private static final String DATA_DISABLED = "mobile_data_disabled";

    private final Context context;
    private final Log log;
    private final RoutersList routersList;
    private final WifiManager wifiManager;
    private final ConnectivityManager connectivityManager;

    public AutoConnectionHandler(Context context, Log log, RoutersList routersList, WifiManager wifiManager,
            ConnectivityManager connectivityManager) {
        this.context = context;
        this.log = log;
        this.routersList = routersList;
        this.wifiManager = wifiManager;
        this.connectivityManager = connectivityManager;
    }

    /**
     * Whether this handler switched mobile data off and has not switched it back on.
     */
    public static boolean wasMobileDataDisabled(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(DATA_DISABLED, false);
    }

    public static void setMobileDataDisabled(Context context, boolean disabled) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(DATA_DISABLED, disabled).apply();
    }

    public final void connect(AccessPoint accessPoint) {
        log.d("AutoConnectionHandler", "connect to %s", accessPoint.getSsid());
        wifiManager.enableNetwork(accessPoint.getNetworkId(), true);
    }

    /**
     * Switches mobile data off, or with reset back on if it was switched off here. Returns whether
     * mobile data was on before.
     */
    public final boolean applyMobileData(boolean reset) {
        try {
            Method getter = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            getter.setAccessible(true);
            boolean enabled = Boolean.TRUE.equals(getter.invoke(connectivityManager));
            Method setter = ConnectivityManager.class.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
            setter.setAccessible(true);
            if (reset) {
                if (wasMobileDataDisabled(context)) {
                    setter.invoke(connectivityManager, true);
                    setMobileDataDisabled(context, false);
                }
            } else if (enabled) {
                setter.invoke(connectivityManager, false);
                setMobileDataDisabled(context, true);
            }
            return enabled;
        } catch (Exception e) {
            log.d("AutoConnectionHandler", "mobile data cannot be switched: %s", e);
            return false;
        }
    }
}
