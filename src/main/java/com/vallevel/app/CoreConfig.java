package com.vallevel.app;

/**
 * Build settings of the SDK.
 */
public final class CoreConfig {
    public static final String TAG = "Vallevel";
    public static final boolean DEBUG = false;

    private CoreConfig() {
    }
}
