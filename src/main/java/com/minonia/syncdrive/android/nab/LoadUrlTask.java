/*
 * Runs a synchronization off the UI thread after clearing the manager's login flags, then reads
 * the external auth URL. If there is no URL, it wakes the pending auth listeners with a code-0
 * result. The URL is returned, but onPostExecute ignores it.
 */
package com.minonia.syncdrive.android.nab;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.bridato.syncdrive.android.model.nab.NabResultHandler;
import com.minonia.syncdrive.android.nab.api.OperationResult;

import java.util.Map;

class LoadUrlTask extends AsyncTask<Void, Void, String> {

	final Map params;
	final NabManager manager;
	final NabResultHandler handler;

	LoadUrlTask(NabManager manager, Map params, NabResultHandler handler) {
		this.manager = manager;
		this.params = params;
		this.handler = handler;
	}

	@Override
	protected String doInBackground(Void... arg0) {
		return loadUrl();
	}
	
	@Override
	protected void onPostExecute(String result) {
	}

	private String loadUrl() {
		String authUrl = null;
		// With no sync manager, which happens when NabManager got no service factory, nothing is
		// reset and null is returned.
		if (this.manager.syncManager != null) {
			this.manager.resetAuth();
			this.manager.syncManager.synchronize(this.params, this.handler);
			authUrl = this.manager.externalAuth.getAuthUrl();
			// Without an auth url the waiting auth listeners are released right away.
			if (TextUtils.isEmpty(authUrl)) {
				OperationResult result = new OperationResult();
				result.setResultCode(0);
				this.manager.notifyAuthListeners(result);
			}
		}
		return authUrl;
	}
}
