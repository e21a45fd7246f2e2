/*
 * Sets the push token as a PUSH_TOKEN account parameter through the user directory and waits for
 * the answer. setPushToken stores the caller's observer and registers this object before asking;
 * onUserState ends that observer when the SET_AUTHENTICATION state arrives and unregisters. The
 * stored observer is the one state they share, so a second setPushToken before the answer replaces
 * the first observer.
 */
package com.minonia.syncdrive.android.nab.vox;

import com.bridato.syncdrive.android.model.nab.exceptions.NabException;
import com.minonia.syncdrive.android.nab.api.IOperationObserver;
import com.minonia.syncdrive.android.nab.api.NabSettingsApi;
import com.minonia.syncdrive.android.nab.api.OperationResult;
import com.minonia.util.Log;
import com.vallevel.api.userdirectory.AccountParameterKey;
import com.vallevel.api.userdirectory.UserDirectoryException;
import com.vallevel.api.userdirectory.UserDirectoryObserver;
import com.vallevel.api.userdirectory.UserDirectoryRetCode;
import com.vallevel.api.userdirectory.UserState;
import com.vallevel.api.userdirectory.UserStateKey;

import java.util.HashMap;
import java.util.Map;

/**
 * Account settings through the user directory: a new push token is set as an account parameter.
 */
class SettingsImpl extends CoreServiceListener implements NabSettingsApi, UserDirectoryObserver {
    private final SdkAccess sdkAccess;
    /**
     * Observer of the pending request, null when none is pending.
     */
    private IOperationObserver observer;

    SettingsImpl(Log log, SdkAccess sdkAccess) {
        super(log, sdkAccess);
        this.sdkAccess = sdkAccess;
    }

    @Override
    public void setPushToken(String pushToken, IOperationObserver observer) throws NabException {
        Map<AccountParameterKey, Object> parameters = new HashMap<AccountParameterKey, Object>();
        parameters.put(AccountParameterKey.PUSH_TOKEN, pushToken);
        this.observer = observer;
        // Registration comes before setAuthentication so the answering state is not missed.
        register(this);
        try {
            sdkAccess.getUserDirectoryApi().setAuthentication(parameters);
        } catch (UserDirectoryException e) {
            // On a failed request the listener and stored observer are dropped before the wrapped
            // exception is thrown, so no later state ends a caller that already got an exception.
            unregister(this);
            this.observer = null;
            throw new NabException(e);
        }
    }

    @Override
    public void onUserState(UserState state, Map<UserStateKey, Object> property) {
        // Other states, and states arriving with no pending request, are ignored.
        if (state == UserState.SET_AUTHENTICATION && observer != null) {
            unregister(this);
            OperationResult result = new OperationResult();
            // Code 0 only when the error code is NO_ERROR; any other value, a missing one
            // included, gives 3.
            result.setResultCode(property.get(UserStateKey.ERROR_CODE) == UserDirectoryRetCode.NO_ERROR ? 0 : 3);
            observer.onEnd(result);
            observer = null;
        }
    }
}
