package com.bridato.syncdrive.android.model.permission;

import android.os.Handler;
import android.os.Looper;

import javax.inject.Inject;

public class HandlerFactory {

    @Inject
    public HandlerFactory() {
    }

    /**
     * The handler runs its callback on the main thread.
     */
    public static Handler createHandler(Handler.Callback callback) {
        return new Handler(Looper.getMainLooper(), callback);
    }
}
