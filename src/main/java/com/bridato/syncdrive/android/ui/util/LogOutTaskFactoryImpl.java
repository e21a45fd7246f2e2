/*
 * Supplies tasks that do no background work and then send result code 0 with null data to the
 * given receiver; context and wipeData are ignored.
 */
package com.bridato.syncdrive.android.ui.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.ResultReceiver;

import javax.inject.Inject;

public class LogOutTaskFactoryImpl implements LogOutTaskFactory {

    @Inject
    public LogOutTaskFactoryImpl() {
    }

    /** Sign-in stand-in: there is no session to end, so the task only reports completion. */
    @Override
    public AsyncTask<Void, Void, Void> create(Context context, boolean wipeData, final ResultReceiver resultReceiver) {
        // The task is returned without being started, so the caller must execute it before the
        // receiver hears anything.
        return new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // onPostExecute runs on the main thread after doInBackground returns, so the
                // receiver is signalled from there.
                resultReceiver.send(0, null);
            }
        };
    }
}
