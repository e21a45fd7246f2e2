package com.vallevel.api.impl;

import android.content.Context;

import com.vallevel.api.ApiInstanceKey;

/**
 * Base of the SDK's API instances. The core service calls onServiceStarted once the instance is bound to
 * its manager, and onServiceStopped when the service goes away.
 */
public abstract class BAbstractApiInstance {
    protected Context context;
    protected ApiConnection connection;

    public abstract void init(Context context, int flags);

    public abstract ApiInstanceKey getApiInstanceKey();

    protected abstract void close();

    public void onServiceStarted() {
        if (connection != null) {
            connection.onConnected();
        }
    }

    public void onServiceStopped() {
        if (connection != null) {
            connection.onDisconnected();
        }
    }
}
