/*
 * Holds only a static nested receiver for alarm broadcasts. Because it is static, it can be
 * created without an outer instance, and its onReceive does nothing.
 */
package com.bridato.syncdrive.android.model.datalayer.api.dv.user.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ServiceUnavailableHandler {

    public static class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }
}
