package com.vallevel.api.impl;

import android.content.Context;

import com.vallevel.service.DeviceServiceApi;

/**
 * Binds one API instance to its manager of the core service and tells the owner when the service is lost.
 */
public class ApiConnection {
    public volatile boolean connected;
    private final BAbstractApiInstance instance;
    private final Runnable onLost;

    public ApiConnection(BAbstractApiInstance instance, Runnable onLost) {
        this.instance = instance;
        this.onLost = onLost;
    }

    /**
     * Returns false when the core service cannot be bound.
     */
    public final boolean open(Context context) {
        instance.init(context, 0);
        instance.connection = this;
        return DeviceServiceApi.bind(context, instance.getApiInstanceKey().getManager(), instance) && connected;
    }

    public final void close() {
        DeviceServiceApi.unbind(instance);
        instance.close();
    }

    public final void onConnected() {
        connected = true;
    }

    final void onDisconnected() {
        connected = false;
        if (onLost != null) {
            onLost.run();
        }
    }
}
