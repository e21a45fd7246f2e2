/*
 * Reports device identity from the injected Context: the identifier is the Settings.Secure
 * ANDROID_ID string, read fresh on each call, and the description is the build manufacturer and
 * model joined by one space.
 */
package com.bridato.syncdrive.android.model.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import javax.inject.Inject;

public class DeviceDetails {

    private final Context context;

    @Inject
    public DeviceDetails(Context context) {
        this.context = context;
    }

    public String getDeviceIdentifier() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getDeviceDescription() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
