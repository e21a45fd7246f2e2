/*
 * Passes incoming push messages to the SDK and reports each outcome to an observer supplied by the
 * caller. It registers as an SdkAccess listener when built. handlePush stores the observer,
 * creates a push listener and forwards the extras to the SDK. Results from that listener and from
 * SDK errors both pass through deliverResult, which notifies the observer at most once.
 */
package com.minonia.syncdrive.android.nab.vox;

import android.os.Bundle;

import com.bridato.syncdrive.android.model.nab.exceptions.NabException;
import com.vallevel.api.pushnotification.PushNotificationException;
import com.minonia.syncdrive.android.nab.api.IOperationObserver;
import com.minonia.syncdrive.android.nab.api.OperationResult;
import com.minonia.syncdrive.android.nab.api.PushNotificationApi;
import com.minonia.util.Log;

public class PushNotificationImpl implements PushNotificationApi, SdkAccess$SdkListener {
    static final String TAG = PushNotificationImpl.class.getSimpleName();
    Log log;
    SdkAccess sdkAccess;
    IOperationObserver observer;
    private PushNotificationImpl$PushNotificationListener pushListener;

    public PushNotificationImpl(Log log, SdkAccess sdkAccess) {
        this.log = log;
        this.sdkAccess = sdkAccess;
        this.sdkAccess.registerListener(this);
    }

    /**
     * Detaches from SdkAccess and from the SDK push API; NabServiceImpl.disconnect calls this.
     */
    public final void unregister() {
        sdkAccess.unregisterListener(this);
        if (pushListener != null) {
            pushListener.unregister();
            pushListener = null;
        }
    }

    @Override
    public final void onSdkError() {
        OperationResult result = new OperationResult();
        result.setResultCode(3);
        deliverResult(result);
    }

    final synchronized void deliverResult(OperationResult result) {
        if (observer != null) {
            observer.onEnd(result);
            observer = null;
        }
    }

    @Override
    public final void handlePush(Bundle extras, IOperationObserver observer) throws NabException {
        try {
            // The observer and listener are set before the SDK call so a result raised during it
            // can be delivered. On failure the observer is cleared and the error is rethrown as
            // NabException.
            this.observer = observer;
            pushListener = new PushNotificationImpl$PushNotificationListener(this);
            sdkAccess.getPushNotification().onPushNotificationReceived(extras);
        } catch (PushNotificationException e) {
            log.debug(TAG, "setPushToken", e);
            this.observer = null;
            throw new NabException(e);
        }
    }
}
