/*
 * Forces a fresh login and then a synchronization on a background thread: it clears the auth
 * flags, marks syncing, logs in with an empty parameter map, then synchronizes. A NabException
 * from either step is kept, and on the UI thread it ends syncing and goes to the handler's
 * onNabCallFail.
 */
package com.minonia.syncdrive.android.nab;

import android.os.AsyncTask;

import com.bridato.syncdrive.android.model.nab.NabResultHandler;
import com.bridato.syncdrive.android.model.nab.exceptions.NabException;

import java.util.HashMap;
import java.util.Map;

class SyncAndLoadTask extends AsyncTask<Void, Void, Void> {

	final Map params;
	final NabManager manager;
	final NabResultHandler handler;
	/** The login or synchronize failure, reported to the handler in onPostExecute. */
	NabException error;

	SyncAndLoadTask(NabManager manager, Map params, NabResultHandler handler) {
		this.manager = manager;
		this.params = params;
		this.handler = handler;
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		try {
			if (this.manager.syncManager != null) {
				this.manager.resetAuth();
				this.manager.syncManager.setSyncing(true);
				// The empty map carries no token or URL entries; if login fails without throwing,
				// synchronize still runs.
				this.manager.loginWithParams(new HashMap());
				this.manager.syncManager.synchronize(this.params, this.handler);
			}
		} catch (NabException ex) {
			this.manager.log.error(NabManager.logTag, "Operation Result Code %d",
					ex.getErrorCode(), ex);
			this.error = ex;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (this.error != null) {
			this.manager.syncManager.setSyncing(false);
			if (this.handler != null) {
				this.handler.onNabCallFail(this.error);
			}
		}
	}
}
