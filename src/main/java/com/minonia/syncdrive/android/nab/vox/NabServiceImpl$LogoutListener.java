/*
 * Waits for the SDK's LOGOUT event and reports it to the owning NabServiceImpl's observer.
 * NO_ERROR gives result code 0; anything else, including a missing map or code, gives 3. The
 * observer is then cleared so only one result is delivered.
 */
package com.minonia.syncdrive.android.nab.vox;

import com.vallevel.api.userdirectory.UserDirectoryObserver;
import com.vallevel.api.userdirectory.UserDirectoryRetCode;
import com.vallevel.api.userdirectory.UserState;
import com.vallevel.api.userdirectory.UserStateKey;
import com.minonia.syncdrive.android.nab.api.OperationResult;

import java.util.Map;

class NabServiceImpl$LogoutListener extends CoreServiceListener implements UserDirectoryObserver
{

    public NabServiceImpl$LogoutListener(NabServiceImpl owner)
    {
        super(owner.log, owner.sdkAccess);
        this.owner = owner;
        this.register(this);
    }

    @Override
    public void onUserState(UserState state, Map<UserStateKey, Object> property)
    {
        this.owner.log.debug(NabServiceImpl.TAG, "onUserState, state = " + state);
        // Events other than LOGOUT, and any arriving while no observer is waiting, are only
        // logged.
        if (state == UserState.LOGOUT && this.owner.observer != null)
        {
            // Calling equals on the constant lets a null code compare unequal without an
            // exception, so it falls to 3.
            UserDirectoryRetCode code = property == null ? null : (UserDirectoryRetCode)property.get(UserStateKey.ERROR_CODE);
            OperationResult result = new OperationResult();
            if (UserDirectoryRetCode.NO_ERROR.equals(code))
            {
                result.setResultCode(0);
            }
            else
            {
                this.owner.log.debug(NabServiceImpl.TAG, "Logout, error = " + code);
                result.setResultCode(3);
            }

            this.owner.observer.onEnd(result);
            this.owner.observer = null;
        }

    }

    final NabServiceImpl owner;
}
