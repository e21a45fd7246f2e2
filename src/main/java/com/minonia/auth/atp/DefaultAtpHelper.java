/*
 * Accepts global and local ATPOperationFactory instances, configuration and storage helpers, the
 * ATP settings provider and a fakeMsisdn string. The constructor keeps none of them and the class
 * adds no methods.
 */
package com.minonia.auth.atp;

import com.bridato.lcc.atp.ATPOperationFactory;
import com.minonia.auth.AuthenticationStorage;
import com.minonia.auth.ConfigHelper;
import com.minonia.util.Log;

public class DefaultAtpHelper implements AtpHelper {

    public DefaultAtpHelper(Log log, ATPOperationFactory globalOperationFactory, ATPOperationFactory localOperationFactory,
            ConfigHelper configHelper, AuthenticationStorage authenticationStorage,
            AtpConfigurationProvider atpConfigurationProvider, String fakeMsisdn) {
    }
}
