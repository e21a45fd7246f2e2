/*
 * Client side of the remote-access API: it asks the RemoteAccessManager service for contact
 * activity and relays the answers to observers. refreshContactsActivity sends a command carrying
 * three date bounds. Each intent reaching onReceiveEvent is handed to a new background thread,
 * where the synchronized handler copies the parcelled activities into the shared contactActivities
 * list and notifies the observer list with a state and property map. init must run first, since it
 * creates the observer list that registration and notification use; close disconnects and clears
 * it.
 */
package com.vallevel.api.remotecontacts.impl;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.vallevel.api.ApiInstanceKey;
import com.vallevel.api.impl.BAbstractApiInstance;
import com.vallevel.api.impl.IReceiverEvent;
import com.vallevel.api.remoteaccess.RemoteAccess;
import com.vallevel.api.remoteaccess.RemoteAccessException;
import com.vallevel.api.remoteaccess.RemoteAccessObserver;
import com.vallevel.api.remoteaccess.RemoteAccessState;
import com.vallevel.api.remoteaccess.RemoteAccessStateKey;
import com.vallevel.app.CoreConfig;
import com.vallevel.service.DeviceServiceApi;
import com.vallevel.service.remoteaccess.RemoteAccessContactActivity;
import com.vallevel.tools.DateTools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class DefaultRemoteAccess extends BAbstractApiInstance implements
        RemoteAccess, IReceiverEvent {

    /**
     * Follows CoreConfig.DEBUG, so these traces switch on together with the app's other debug
     * logging.
     */
    protected static final boolean debugLogging = CoreConfig.DEBUG;

    /**
     * Null until init runs; registerObserver, unregisterObserver and the handler dereference it
     * without a check, while close guards against null.
     */
    RemoteAccessObserverList observerList;

    /**
     * Reused for every response: it is cleared and refilled in handleReceivedIntent, and the same
     * list object goes into each notification, so observers holding it see its contents replaced
     * by the next response.
     */
    ArrayList<ContactActivityImpl> contactActivities = new ArrayList<ContactActivityImpl>();

    public DefaultRemoteAccess() {
    }

    @Override
    public final void init(Context context, int flags) {

        if (debugLogging) Log.d(CoreConfig.TAG, "DefaultRemoteAccess - init"); //$NON-NLS-1$


        // update the context
        this.context = context;

        // create a new observerList
        this.observerList = new RemoteAccessObserverList();
    }

    @Override
    public final ApiInstanceKey getApiInstanceKey() {
        return ApiInstanceKey.REMOTE_ACCESS;
    }

    // Observer register part

    @Override
    public final void registerObserver(RemoteAccessObserver observer)
            throws RemoteAccessException {

        if (debugLogging) Log.d(CoreConfig.TAG, "DefaultRemoteAccess - registerObserver"); //$NON-NLS-1$

        // check the parameter
        if (observer == null) {
            throw new RemoteAccessException(3);
        }

        this.observerList.add(observer);
    }

    @Override
    public final void unregisterObserver(
            RemoteAccessObserver observer) throws RemoteAccessException {

        if (debugLogging) Log.d(CoreConfig.TAG, "DefaultRemoteAccess - unregisterObserver"); //$NON-NLS-1$

        // check the parameter
        if (observer == null) {
            throw new RemoteAccessException(3);
        }

        // nothing registered any more
        if (this.observerList.isEmpty()) {
            throw new RemoteAccessException(4);
        }

        this.observerList.remove(observer);
    }

    @Override
    protected final void close() {

        if (debugLogging) Log.d(CoreConfig.TAG, "DefaultRemoteAccess - close"); //$NON-NLS-1$

        connection.connected = false;

        // clear actual observers
        if(this.observerList != null) this.observerList.clear();
    }

	// IReceiverEvent IMPL

	@Override
	public final void onReceiveEvent(Intent intent) {
		if (debugLogging)
			Log.d(CoreConfig.TAG, "DefaultRemoteAccess - RemoteAccessReceiver - onReceiveEvent");

		// Work moves off the caller's thread; each event gets its own thread, and because the
		// handler is synchronized, events are processed one at a time but not necessarily in
		// arrival order.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// handle the action
				handleReceivedIntent(intent);
			}
		}).start();

	}

    /**
     * Observers are notified only when the error code is 0 or 5 and a non-empty activity list is
     * present; a missing error code defaults to -1 and, like any other code, is dropped without
     * notice. Synchronized so concurrent event threads cannot interleave clearing and refilling
     * contactActivities.
     */
    private synchronized void handleReceivedIntent(Intent intent) {

        Map<RemoteAccessStateKey, Object> eventProperties = new HashMap<RemoteAccessStateKey, Object>();

        int errorCode = intent.getIntExtra("RemoteAccess_error_code", -1);

        if (errorCode == 0 || errorCode == 5) {

            // A missing state defaults to -1 and is converted only after the list has been copied.
            int stateValue = intent.getIntExtra("RemoteAccess_state", -1);

            if (intent.hasExtra("RemoteAccess_reponsevalue_list")) {

                ArrayList<RemoteAccessContactActivity> responseList = intent
                        .getParcelableArrayListExtra("RemoteAccess_reponsevalue_list");

                if (responseList != null && !responseList.isEmpty()) {

                    // The previous entries are discarded only once a non-empty list arrives, so an
                    // empty or missing list leaves the old activities in place.
                    this.contactActivities.clear();

                    for (RemoteAccessContactActivity activity : responseList) {
                        this.contactActivities.add(new ContactActivityImpl(
                                activity.contactId, activity.activityType,
                                activity.activityValue));
                    }

                    // The parcelled list is emptied after copying; each copy keeps only contactId,
                    // activityType and activityValue.
                    responseList.clear();

                    if (debugLogging) Log.d(CoreConfig.TAG, "DefaultRemoteAccess - notifyIntent - onReceiveEvent  "); //$NON-NLS-1$

                    eventProperties.put(RemoteAccessStateKey.RESPONSE_VALUE, this.contactActivities);
                    // The raw code, only 0 or 5 at this point, is converted before it is stored.
                    eventProperties.put(RemoteAccessStateKey.ERROR_CODE, RemoteAccessApiTools.toRetCode(errorCode));

                    try {
                        RemoteAccessState state = RemoteAccessApiTools.toState(stateValue);

                        if (debugLogging) Log.d(CoreConfig.TAG, "DefaultRemoteAccess - notifyState - State=" + state); //$NON-NLS-1$

                        // A state that does not convert is reported by throwing code 3, which the
                        // catch below logs, so no observer is notified even though
                        // contactActivities has already been refilled.
                        if (state == null) {
                            Log.e(CoreConfig.TAG, "DefaultRemoteAccess - notifyState invalid parameter"); //$NON-NLS-1$
                            throw new RemoteAccessException(3);
                        }

                        this.observerList.notifyState(state, eventProperties);
                    } catch (RemoteAccessException e) {
                        Log.e(CoreConfig.TAG, "DefaultRemoteAccess - onReceiveEvent", e); //$NON-NLS-1$
                    }
                } else if (CoreConfig.DEBUG) {
                    Log.d(CoreConfig.TAG, "DefaultRemoteAccess - notifyIntent empty OUTPUT_PARAM_RESPONSE_VALUE_LIST"); //$NON-NLS-1$
                }
            } else if (CoreConfig.DEBUG) {
                Log.d(CoreConfig.TAG, "DefaultRemoteAccess - notifyIntent no OUTPUT_PARAM_RESPONSE_VALUE_LIST"); //$NON-NLS-1$
            }
        }
    }

    @Override
    public void onServiceStarted() {
        if (debugLogging) Log.d(CoreConfig.TAG, "DefaultRemoteAccess - onServiceStarted"); //$NON-NLS-1$

        if (debugLogging) Log.d(CoreConfig.TAG, "DefaultRemoteAccess - onServiceStartedAndInitialized "); //$NON-NLS-1$

        // Passes the service-start signal to the connection; with no connection nothing happens.
        if (connection != null) {
            connection.onConnected();
        }
    }

    @Override
    public final void refreshContactsActivity() {

        if (debugLogging) Log.d(CoreConfig.TAG, "DefaultRemoteAccess - refreshContactsActivity "); //$NON-NLS-1$

        Intent serviceIntent = new Intent().putExtra(
                "com.vallevel.service.command",
                "service.impl.RemoteAccessManager.command.refreshcontactactivity");

        // One calendar is moved backwards in steps: PERIOD1 is now, PERIOD2 is 7 days earlier and
        // PERIOD3 a further 23, i.e. 30 days before now; e.g. on day 100 the three dates fall on
        // days 100, 93 and 70.
        Calendar lCalendarDateRenew = Calendar.getInstance();

        lCalendarDateRenew.setTimeInMillis(System.currentTimeMillis());
        serviceIntent.putExtra(
                " INPUT_PARAM_DATE_PERIOD1", DateTools.formatDate( lCalendarDateRenew.getTimeInMillis())); //$NON-NLS-1$

        // Calendar is lenient by default, so a day-of-year below 1 rolls back into the previous
        // year; e.g. day 5 minus 7 gives day -2, normalized to late in the prior year.
        lCalendarDateRenew.set(Calendar.DAY_OF_YEAR,
                lCalendarDateRenew.get(Calendar.DAY_OF_YEAR) - 7);
        serviceIntent.putExtra(
                " INPUT_PARAM_DATE_PERIOD2", DateTools.formatDate( lCalendarDateRenew.getTimeInMillis())); //$NON-NLS-1$

        lCalendarDateRenew.set(Calendar.DAY_OF_YEAR,
                lCalendarDateRenew.get(Calendar.DAY_OF_YEAR) - 23);
        serviceIntent.putExtra(
                " INPUT_PARAM_DATE_PERIOD3", DateTools.formatDate( lCalendarDateRenew.getTimeInMillis())); //$NON-NLS-1$


        // Nothing is returned here; contactActivities changes only when handleReceivedIntent later
        // processes a response intent.
        DeviceServiceApi.sendCommand(this.context,
                "RemoteAccessManager", serviceIntent);
    }
    

}
