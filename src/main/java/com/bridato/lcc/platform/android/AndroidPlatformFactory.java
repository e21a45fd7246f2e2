/*
 * Builds a Platform for Android. The context and configuration go unused, and each call returns a
 * new anonymous Platform with no state.
 */
package com.bridato.lcc.platform.android;

import android.content.Context;

import com.bridato.lcc.platform.Configuration;
import com.bridato.lcc.platform.Platform;

public final class AndroidPlatformFactory {

    /**
     * Private, so the class is reached only through its static method.
     */
    private AndroidPlatformFactory() {
    }

    public static Platform create(Context context, Configuration configuration) {
        return new Platform() {
        };
    }
}
