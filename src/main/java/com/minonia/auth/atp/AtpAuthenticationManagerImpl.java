/*
 * Takes a logger, helper, configuration, Wi-Fi status, listener, device details, storage, UI
 * controller and a refresh flag. Its constructor keeps none of them and the class adds no methods.
 */
package com.minonia.auth.atp;

import com.bridato.syncdrive.android.model.auth.AuthenticationUIControllerImpl;
import com.bridato.syncdrive.android.model.device.DeviceDetails;
import com.bridato.syncdrive.android.ui.application.WifiStatusProviderWrapper;
import com.minonia.auth.AuthenticationListener;
import com.minonia.auth.AuthenticationManager;
import com.minonia.auth.AuthenticationStorage;
import com.minonia.auth.ConfigHelper;
import com.minonia.util.Log;

/** Sign-in stand-in: the ATP sign-in service can't be had, so this manager signs nobody in. */
public class AtpAuthenticationManagerImpl implements AuthenticationManager {

    /**
     * The listener is not stored, so this class never calls onAuthSuccess or onSessionPause.
     */
    public AtpAuthenticationManagerImpl(Log log, AtpHelper atpHelper, ConfigHelper configHelper,
            WifiStatusProviderWrapper wifiStatusProvider, AuthenticationListener authenticationListener,
            DeviceDetails deviceDetails, AuthenticationStorage authenticationStorage,
            AuthenticationUIControllerImpl authenticationUIController, boolean refreshAuthEnabled) {
    }
}
