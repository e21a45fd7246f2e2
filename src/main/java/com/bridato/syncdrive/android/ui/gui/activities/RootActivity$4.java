/*
 * A background task that refetches the API configuration and then runs the activity's mandatory
 * update check when the resulting change type is CLIENT or CARRIER_AND_CLIENT. onPreExecute
 * records and logs the change type before the refetch, and doInBackground calls refetchConfig2.
 * onPostExecute then reads the type again to decide whether to call checkUpdate.
 */
package com.bridato.syncdrive.android.ui.gui.activities;

import com.bridato.syncdrive.android.model.configuration.ApiConfigUpdater$ConfigChangedType;
import com.bridato.syncdrive.android.model.util.AsyncTask;
import com.minonia.util.Log;

class RootActivity$4 extends AsyncTask {

    /**
     * Change type <code>ApiConfigUpdater.ConfigChangedType</code> of the last config update
     */
    private ApiConfigUpdater$ConfigChangedType mLastChangeType;

    final RootActivity mActivity;

    RootActivity$4(RootActivity activity, Log log) {
        super(log);
        mActivity = activity;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        mLog.d("RootActivity.task refreshConfig", "> re-fetchConfig()");
        mActivity.mApiConfigManager.refetchConfig2();
        mLog.d("RootActivity.task refreshConfig", "< re-fetchConfig()");
        // This is always null, so the Void cast in onPostExecute cannot fail.
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute((Void) result);
        ApiConfigUpdater$ConfigChangedType currentChangeType = mActivity.mApiConfigManager.getConfigChangeType();
        mLog.d("RootActivity.task refreshConfig", "onPostExecute() current client config change type :%s", currentChangeType);
        if (currentChangeType == ApiConfigUpdater$ConfigChangedType.CLIENT
                || currentChangeType == ApiConfigUpdater$ConfigChangedType.CARRIER_AND_CLIENT) {
            mLog.d("RootActivity.task refreshConfig", "onPostExecute() client config changed calling check update");
            // checkUpdate may start the upgrade screen and finish the activity when a mandatory
            // version is required.
            mActivity.checkUpdate();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // This snapshot of the change type is taken before the refetch, so the log can be compared
        // with the value read in onPostExecute.
        mLastChangeType = mActivity.mApiConfigManager.getConfigChangeType();
        mLog.d("RootActivity.task refreshConfig", "onPreExecute() client config change type : %s", mLastChangeType);
    }
}
