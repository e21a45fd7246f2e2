package com.minonia.mct.sdk.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Telephony;

import com.minonia.util.Log;

/**
 * Remembers the default SMS app when a transfer starts, so that after restoring messages (which
 * needs this app as the default) the user is asked to switch back to it.
 */
public class DefaultMessagingAppUtils {

    private final Context context;
    private final Log log;
    private final PackageManager packageManager;
    private final String previousDefault;

    public DefaultMessagingAppUtils(Context context, Log log, PackageManager packageManager) {
        this.context = context;
        this.log = log;
        this.packageManager = packageManager;
        String current = Telephony.Sms.getDefaultSmsPackage(context);
        previousDefault = context.getPackageName().equals(current) ? null : current;
    }

    /**
     * Asks to make the remembered app the default again, when this app is the default now and
     * the remembered one is still installed.
     */
    public final void restoreDefaultApp() {
        if (previousDefault == null || !context.getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(context))) {
            return;
        }
        try {
            packageManager.getPackageInfo(previousDefault, 0);
        } catch (PackageManager.NameNotFoundException e) {
            log.warn("DefaultMessagingAppUtils", "%s is gone, default SMS app left as is", previousDefault);
            return;
        }
        Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
        intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, previousDefault);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
