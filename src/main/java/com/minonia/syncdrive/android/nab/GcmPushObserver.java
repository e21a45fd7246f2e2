/*
 * Completes a push-handling call: when the result code is 0, the data is the Integer 1 and auto
 * sync is on, it marks syncing and refreshes sync state.
 */
package com.minonia.syncdrive.android.nab;

import com.minonia.syncdrive.android.nab.api.IOperationObserver;
import com.minonia.syncdrive.android.nab.api.OperationResult;

class GcmPushObserver implements IOperationObserver {
	final NabManager manager;
	final NabProxy proxy;

	GcmPushObserver(NabManager manager, NabProxy proxy) {
		this.manager = manager;
		this.proxy = proxy;
	}

	@Override
	public void onEnd(OperationResult result) {
		if (result != null && result.getResultCode() == 0) {
			if (result.getData() != null
					&& ((Integer) result.getData()).intValue() == 1) {
				if (this.manager.syncManager.isAutoSyncEnabled()) {
					this.manager.syncManager.setSyncing(true);
					this.manager.syncManager.refreshState();
				}
			}
		}

		// Reached for null, failed and non-matching results alike, so the proxy opened for the
		// push is given back.
		this.proxy.release();
	}
}
