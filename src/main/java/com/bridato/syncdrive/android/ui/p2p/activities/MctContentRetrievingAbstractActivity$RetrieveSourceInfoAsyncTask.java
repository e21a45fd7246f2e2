/*
 * Runs in the background to ask the owning activity's service interface for the value stored under
 * id 2000, logs it, and parses it as JSON into a SourceInfo. It uses the activity passed to the
 * constructor for its service interface and both logs. downloadSourceInfo2 in the activity starts
 * this task and waits for its result with a timeout.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import android.os.AsyncTask;

import com.minonia.p2p.events.SourceInfo;

import org.json.JSONObject;

public class MctContentRetrievingAbstractActivity$RetrieveSourceInfoAsyncTask extends
        AsyncTask<Void, Void, SourceInfo> {

    final MctContentRetrievingAbstractActivity activity;

    public MctContentRetrievingAbstractActivity$RetrieveSourceInfoAsyncTask(
            final MctContentRetrievingAbstractActivity activity) {
        super();
        this.activity = activity;
        activity.mLog.v("MctContentRetrievingAbstractActivity", "P2P-FLOW-TARGET: RetrieveSourceInfoAsyncTask");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected SourceInfo doInBackground(final Void... arg0) {
        return this.fetchSourceInfo();
    }

    private SourceInfo fetchSourceInfo() {
        // A default-constructed SourceInfo is returned when the service interface is null, the
        // value is null, or the remote call or the JSON parse throws, so the result is never null.
        SourceInfo sourceInfo = new SourceInfo();

        try {
            if (this.activity.serviceInterface != null) {
                final String sourceData = this.activity.serviceInterface
                        .getValueById(2000);
                this.activity.mLog.d(
                        "MctContentRetrievingAbstractActivity",
                        "RetrieveSourceInfoAsyncTask: SOURCE-INFO-DATA: "
                                + sourceData);
                this.activity.writeSpecialLog("RetrieveSourceInfoAsyncTask: SOURCE-INFO-DATA="
                        + sourceData);
                if (sourceData != null) {
                    JSONObject json = new JSONObject(sourceData);
                    sourceInfo = new SourceInfo(json);
                }
            }
        } catch (final Exception e) {
            this.activity.mLog.e("MctContentRetrievingAbstractActivity",
                    "ERROR downloadSourceInfo()", e);
            e.printStackTrace();
        }

        return sourceInfo;
    }
}
