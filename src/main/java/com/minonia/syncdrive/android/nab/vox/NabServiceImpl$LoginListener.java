/*
 * Drives the two-step login started by NabServiceImpl.login and reports the outcome to the owner's
 * observer. A SET_AUTHENTICATION event carrying NO_ERROR triggers the SDK login call; any other
 * outcome of that step ends the operation with code 3. The later LOGIN event maps its return code
 * to 0 for success, 4 for too many devices and 3 otherwise. That result is delivered once and the
 * observer is then cleared. Other user states are only logged.
 */
package com.minonia.syncdrive.android.nab.vox;

import com.vallevel.api.userdirectory.UserDirectoryException;
import com.vallevel.api.userdirectory.UserDirectoryObserver;
import com.vallevel.api.userdirectory.UserDirectoryRetCode;
import com.vallevel.api.userdirectory.UserState;
import com.vallevel.api.userdirectory.UserStateKey;
import com.minonia.syncdrive.android.nab.api.OperationResult;

import java.util.Map;

class NabServiceImpl$LoginListener extends CoreServiceListener implements UserDirectoryObserver
{
    final NabServiceImpl owner;

    public NabServiceImpl$LoginListener(NabServiceImpl owner)
    {
        // owner is assigned before register(this), so callbacks that read owner find it set.
        super(owner.log, owner.sdkAccess);
        this.owner = owner;
        register(this);
    }

    @Override
    public void onUserState(UserState state, Map<UserStateKey, Object> property)
    {
        owner.log.debug(NabServiceImpl.TAG, "onUserState, state = " + state);

        if (state == UserState.SET_AUTHENTICATION)
        {
            // A missing map, a missing code, a failure code or an exception from login each set
            // error. Only a successful login call leaves it false, and the result then waits for
            // the LOGIN event.
            boolean error = false;
            if (property != null)
            {
                if (property.get(UserStateKey.ERROR_CODE) != null)
                {
                    UserDirectoryRetCode code = (UserDirectoryRetCode) property.get(UserStateKey.ERROR_CODE);
                    if (code.equals(UserDirectoryRetCode.NO_ERROR))
                    {
                        try
                        {
                            owner.sdkAccess.getUserDirectoryApi().login();
                        }
                        catch (UserDirectoryException e)
                        {
                            owner.log.debug(NabServiceImpl.TAG, "setAuthentication", e);
                            error = true;
                        }
                    }
                    else
                    {
                        error = true;
                    }
                }
                else
                {
                    error = true;
                }
            }
            else
            {
                error = true;
            }

            if (error && owner.observer != null)
            {
                owner.log.error(NabServiceImpl.TAG, "setAuthentication failed");
                OperationResult ope = new OperationResult();
                ope.setResultCode(3);
                owner.observer.onEnd(ope);
                owner.observer = null;
            }
        }
        else if (state == UserState.LOGIN)
        {
            // Starts as failure (3), so a missing map or a missing ERROR_CODE is reported as 3.
            OperationResult ope = new OperationResult();
            ope.setResultCode(3);
            if (property != null)
            {
                if (property.get(UserStateKey.ERROR_CODE) != null)
                {
                    UserDirectoryRetCode code = (UserDirectoryRetCode) property.get(UserStateKey.ERROR_CODE);
                    if (code.equals(UserDirectoryRetCode.NO_ERROR))
                    {
                        ope.setResultCode(0);
                    }
                    else
                    {
                        owner.log.debug(NabServiceImpl.TAG, "login cannot start, error = " + code);

                        int error;
                        // ERROR_TOO_MANY_DEVICES becomes 4, distinct from the generic 3 that every
                        // other failure code receives.
                        switch (code)
                        {
                            case NO_ERROR:
                                error = 0;
                                break;
                            case ERROR_TOO_MANY_DEVICES:
                                error = 4;
                                break;
                            default:
                                error = 3;
                                break;
                        }
                        ope.setResultCode(error);
                    }
                }
            }
            // Clearing the observer after delivery stops a repeated LOGIN event from calling onEnd
            // again.
            if (owner.observer != null)
            {
                owner.observer.onEnd(ope);
                owner.observer = null;
            }
        }
    }
}
