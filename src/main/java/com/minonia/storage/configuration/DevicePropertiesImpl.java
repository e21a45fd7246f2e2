package com.minonia.storage.configuration;

import android.content.Context;
import android.content.res.Configuration;

import com.minonia.storage.factory.StatFsFactory;
import com.minonia.storage.util.Environment;
import com.minonia.util.Log;

public class DevicePropertiesImpl implements DeviceProperties {

    private final boolean tablet;

    /** A large or extra-large screen counts as a tablet where the option is on. */
    public DevicePropertiesImpl(Context context, Log log, Environment environment, StatFsFactory statFsFactory,
            int screenLayout, boolean tabletOption) {
        tablet = tabletOption
                && (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** The device type: "Tablet" or "Mobile". */
    @Override
    public String getDeviceValue() {
        return tablet ? "Tablet" : "Mobile";
    }
}
