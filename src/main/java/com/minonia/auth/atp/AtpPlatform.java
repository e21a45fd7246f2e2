package com.minonia.auth.atp;

import com.bridato.lcc.platform.Platform;
import com.minonia.util.Log;

/** Platform layer of the ATP sign-in chain over an Android platform. */
public class AtpPlatform implements Platform {

    public AtpPlatform(Log log, Platform platform, AtpConfigurationProvider atpConfigurationProvider) {
    }
}
