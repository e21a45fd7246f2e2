/*
 * Shared base of the user-directory listeners: subclasses pass themselves to register and
 * unregister, which add or remove them on the user directory of the SdkAccess handed to the
 * constructor.
 */
package com.minonia.syncdrive.android.nab.vox;

import com.minonia.util.Log;
import com.vallevel.api.userdirectory.UserDirectoryException;
import com.vallevel.api.userdirectory.UserDirectoryObserver;

/**
 * Base of the user-directory listeners: registers and unregisters them on the SDK.
 */
class CoreServiceListener {
    private final Log log;
    private final SdkAccess sdkAccess;

    CoreServiceListener(Log log, SdkAccess sdkAccess) {
        this.log = log;
        this.sdkAccess = sdkAccess;
    }

    /**
     * A failed registration is only logged at debug level and not rethrown, so the caller goes on
     * as if it had worked.
     */
    final void register(UserDirectoryObserver observer) {
        try {
            sdkAccess.getUserDirectoryApi().registerObserver(observer);
        } catch (UserDirectoryException e) {
            log.debug(NabServiceImpl.TAG, "register", e);
        }
    }

    /**
     * A failed removal is only logged, like a failed registration.
     */
    final void unregister(UserDirectoryObserver observer) {
        try {
            sdkAccess.getUserDirectoryApi().unregisterObserver(observer);
        } catch (UserDirectoryException e) {
            log.debug(NabServiceImpl.TAG, "unregister", e);
        }
    }
}
