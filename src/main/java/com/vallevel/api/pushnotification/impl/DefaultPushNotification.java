/*
 * Bridges incoming push messages and service replies for the push-notification API. Payload
 * bundles arrive in onPushNotificationReceived and are repackaged as RECEIVE_DATA command intents
 * sent to the PushNotificationManager service through DeviceServiceApi. Replies come back through
 * onReceiveEvent, which turns the intent extras into a state plus a property map and hands them to
 * the observer list. init must run before forwarding so the stored context is set, and close
 * disconnects and drops all observers.
 */
package com.vallevel.api.pushnotification.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.vallevel.api.ApiInstanceKey;
import com.vallevel.api.impl.BAbstractApiInstance;
import com.vallevel.api.impl.IReceiverEvent;
import com.vallevel.api.pushnotification.PushNotification;
import com.vallevel.api.pushnotification.PushNotificationException;
import com.vallevel.api.pushnotification.PushNotificationObserver;
import com.vallevel.api.pushnotification.PushNotificationRetCode;
import com.vallevel.api.pushnotification.PushNotificationState;
import com.vallevel.api.pushnotification.PushNotificationStateKey;
import com.vallevel.app.CoreConfig;
import com.vallevel.service.DeviceServiceApi;
import com.vallevel.service.pushnotification.PushNotificationManager$PushNotificationCommand;

import java.util.HashMap;
import java.util.Map;

public class DefaultPushNotification extends BAbstractApiInstance implements
        IReceiverEvent, PushNotification {
    
    /**
     * Fixed switch for verbose tracing; while it is false the guarded Log.d calls are skipped,
     * whereas the received-message logs follow CoreConfig.DEBUG instead.
     */
    protected static final boolean debugLogging = false;

    /**
     * Created with this instance as its argument and kept for the object's whole life; register,
     * unregister, close and onReceiveEvent all work on this one list.
     */
    private DefaultPushNotification$PushNotificationObserverList observerList = new DefaultPushNotification$PushNotificationObserverList(
            this);

    public DefaultPushNotification() {
    }

    @Override
    public final void init(Context context, int flags) {

        if (debugLogging)
            Log.d(CoreConfig.TAG, "init"); //$NON-NLS-1$

        this.context = context;
    }

    @Override
    public final ApiInstanceKey getApiInstanceKey() {

        return ApiInstanceKey.PUSH_NOTIFICATION;
    }

    @Override
    public final void registerObserver(PushNotificationObserver observer)
            throws PushNotificationException {
        if (debugLogging) Log.d(CoreConfig.TAG, "DefaultPushNotification - registerObserver"); //$NON-NLS-1$
        if (observer == null) {
            throw new PushNotificationException(3);
        }
        this.observerList.add(observer);
    }

    @Override
    public final void unregisterObserver(PushNotificationObserver observer)
            throws PushNotificationException {
        if (debugLogging) Log.d(CoreConfig.TAG, "DefaultPushNotification - unregisterObserver"); //$NON-NLS-1$
        if (observer == null) {
            throw new PushNotificationException(3);
        }
        if (this.observerList.isEmpty()) {
            throw new PushNotificationException(4);
        }
        this.observerList.remove(observer);
    }

    @Override
    protected final void close() {
        if (debugLogging) Log.d(CoreConfig.TAG, "DefaultPushNotification - close"); //$NON-NLS-1$
        // The shared connection is marked disconnected before the observers are dropped, so no
        // observer is notified until new ones register.
        connection.connected = false;

        if (this.observerList != null)
            this.observerList.clear();
    }

    @Override
    public final void onPushNotificationReceived(Bundle b)
            throws PushNotificationException {

        if (CoreConfig.DEBUG) Log.d(CoreConfig.TAG, "DefaultPushNotification - onPushNotificationReceived"); //$NON-NLS-1$

        if (b == null) {
            throw new PushNotificationException(3);
        }

        // TYPE selects the path: the value "1", in any letter case, forwards the whole bundle;
        // anything else, including a missing TYPE, falls through to the body-only path below.
        String type = b.getString("TYPE");

        boolean hasBinding = false;

        if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase("1")) {

            Intent intent = new Intent();

            // Every bundle key is copied as an extra, so the manager receives the payload
            // unchanged plus the command extra added next.
            intent.putExtras(b);

            // putExtra returns the same Intent, so serviceIntent and intent are one object
            // carrying both the payload and the command.
            Intent serviceIntent = intent
                    .putExtra(
                            "com.vallevel.service.command",
                            "pushnotification_cmd_RECEIVE_DATA");

            DeviceServiceApi.sendCommand(this.context,
                    "PushNotificationManager", serviceIntent);

            hasBinding = true;
        }

        if (!hasBinding) {

            // Lowercase body is preferred and an absent or empty value falls back to BODY; e.g.
            // body="" with BODY missing gives null and the warning branch runs, while an empty
            // BODY passes the null check and is forwarded as an empty string.
            String body = b.getString("body");

            if (TextUtils.isEmpty(body)) {
                body = b.getString("BODY");
            }

            // from is read only for the debug log and is not forwarded.
            String from = b.getString("from");

            if (CoreConfig.DEBUG) Log.d(CoreConfig.TAG, "DefaultPushNotification - onPushNotificationReceived - receive body=" + body + " from=" + from); //$NON-NLS-1$//$NON-NLS-2$

            if (body != null) {

                Intent intent = new Intent();
                // Unlike the TYPE "1" path, only the body text travels, under the single gcmdata
                // extra.
                intent.putExtra(
                        "gcmdata", body);

                Intent serviceIntent = intent
                        .putExtra(
                                "com.vallevel.service.command",
                                "pushnotification_cmd_RECEIVE_DATA");

                DeviceServiceApi.sendCommand(this.context,
                        "PushNotificationManager",
                        serviceIntent);

            } else {
                Log.w(
                        CoreConfig.TAG,
                        "DefaultPushNotification - onPushNotificationReceived - Received message with no data."); //$NON-NLS-1$
            }
        }
    }

    // IReceiverEvent IMPL

    @Override
    public final void onReceiveEvent(Intent intent) {

        if (debugLogging) Log.d(CoreConfig.TAG, "DefaultPushNotification - onReceiveEvent - onReceive"); //$NON-NLS-1$

        // retrieve verb from the intent
        String verb = intent
                .getStringExtra("pushnotification_verb");

        // The verb only gates handling: an intent without it, or with an empty one, is ignored,
        // and its value is not passed on.
        if (!TextUtils.isEmpty(verb)) {

            // collect the event properties (like error)
            Map<PushNotificationStateKey, Object> eventProperties = new HashMap<PushNotificationStateKey, Object>();

            // A missing retcode extra defaults to 0 before conversion, as does a missing state
            // extra below.
            PushNotificationRetCode priRetCode = PushNotificationApiTools
                    .toRetCode(intent.getIntExtra(
                            "pushnotification_retcode",
                            0));
            eventProperties.put(PushNotificationStateKey.ERROR_CODE, priRetCode);

            // get the command
            PushNotificationManager$PushNotificationCommand priCmd = (PushNotificationManager$PushNotificationCommand) intent
                    .getSerializableExtra("pushnotification_cmd");

            // The command is read as a serializable extra and stored, converted, under CMD next to
            // ERROR_CODE in the map sent with the state.
            eventProperties.put(PushNotificationStateKey.CMD, PushNotificationApiTools
                    .toVerb(priCmd));

            PushNotificationState state = PushNotificationApiTools
                    .toState(intent
                            .getIntExtra(
                                    "pushnotification_state",
                                    0));

            if (debugLogging) Log.d(CoreConfig.TAG, "DefaultPushNotification - notifyState - State=" + state); //$NON-NLS-1$

            this.observerList.notifyState(state, eventProperties);
        }
    }

}
