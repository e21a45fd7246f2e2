/*
 * Listens for the SDK's push notification state on behalf of PushNotificationImpl and turns the
 * processing event into one OperationResult. It registers with the SDK push API when built. It
 * unregisters when PUSH_NOTIFICATION_PROCESSING arrives or when unregister is called. The result
 * code is 0 for NO_ERROR and 3 otherwise, and the data names the command handled: 0 for INIT_GCM,
 * 1 for SYNC, none for other commands. Delivery goes through the owner's synchronized
 * deliverResult.
 */
package com.minonia.syncdrive.android.nab.vox;

import com.vallevel.api.pushnotification.PushNotificationCmd;
import com.vallevel.api.pushnotification.PushNotificationException;
import com.vallevel.api.pushnotification.PushNotificationObserver;
import com.vallevel.api.pushnotification.PushNotificationRetCode;
import com.vallevel.api.pushnotification.PushNotificationState;
import com.vallevel.api.pushnotification.PushNotificationStateKey;
import com.minonia.syncdrive.android.nab.api.OperationResult;

import java.util.Map;

class PushNotificationImpl$PushNotificationListener implements PushNotificationObserver
{
    public PushNotificationImpl$PushNotificationListener(PushNotificationImpl pushNotification)
    {
        owner = pushNotification;
        owner.log.debug(PushNotificationImpl.TAG, "register");
        try
        {
            owner.sdkAccess.getPushNotification().registerObserver(this);
        }
        catch (PushNotificationException e)
        {
            owner.log.debug(PushNotificationImpl.TAG, "register", e);
        }
    }

    /**
     * Lets the owner detach this listener before a processing event arrives; failures are only
     * logged.
     */
    public final void unregister()
    {
        owner.log.debug(PushNotificationImpl.TAG, "unregister");
        try
        {
            owner.sdkAccess.getPushNotification().unregisterObserver(this);
        }
        catch (PushNotificationException e)
        {
            owner.log.debug(PushNotificationImpl.TAG, "unregister", e);
        }
    }

    @Override
    public final void onPushNotificationState(PushNotificationState state, Map<PushNotificationStateKey, Object> property)
    {
        owner.log.debug(PushNotificationImpl.TAG, "onPushNotificationState, state = " + state);

        if (state == PushNotificationState.PUSH_NOTIFICATION_PROCESSING)
        {
            try
            {
                // Unregisters as soon as processing is reported, so this listener handles a single
                // push.
                owner.sdkAccess.getPushNotification().unregisterObserver(this);
            }
            catch (PushNotificationException e)
            {
                owner.log.error(PushNotificationImpl.TAG, "Logout, error = " + e);
            }

            if (owner.observer != null)
            {
                OperationResult result;
                PushNotificationRetCode status = (PushNotificationRetCode) property.get(PushNotificationStateKey.ERROR_CODE);
                PushNotificationCmd cmd = (PushNotificationCmd) property.get(PushNotificationStateKey.CMD);

                result = new OperationResult();
                // Any status other than NO_ERROR becomes result code 3.
                if (status.equals(PushNotificationRetCode.NO_ERROR))
                {
                    result.setResultCode(0);
                }
                else
                {
                    owner.log.debug(PushNotificationImpl.TAG, "Logout, error = " + status);
                    result.setResultCode(3);
                }

                // Example: a successful SYNC gives code 0 with data 1; a failed INIT_GCM gives
                // code 3 with data 0.
                switch (cmd)
                {
                    case INIT_GCM:
                        result.setData(Integer.valueOf(0));
                        break;
                    case SYNC:
                        result.setData(Integer.valueOf(1));
                        break;
                    default:
                        break;
                }
                // deliverResult is synchronized and clears the observer, so this result and an
                // onSdkError result cannot both reach the same observer.
                owner.deliverResult(result);
            }
        }
    }

    final PushNotificationImpl owner;
}
