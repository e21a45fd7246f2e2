package com.minonia.syncdrive.android.nab.api;

import android.os.Bundle;

import com.bridato.syncdrive.android.model.nab.exceptions.NabException;

/**
 * Hands a received push to the SDK; the observer gets the command it carried (0 INIT_GCM, 1 SYNC).
 */
public interface PushNotificationApi {
    void handlePush(Bundle extras, IOperationObserver observer) throws NabException;
}
