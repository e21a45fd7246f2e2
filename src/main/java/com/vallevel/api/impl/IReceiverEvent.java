package com.vallevel.api.impl;

import android.content.Intent;

/**
 * An API instance that receives the events of its core-service manager.
 */
public interface IReceiverEvent {
    void onReceiveEvent(Intent intent);
}
