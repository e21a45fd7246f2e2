/*
 * Receives a login's result, stores it and wakes the thread waiting on this observer, which
 * loginWithParams does for up to 30000 ms. It then wakes and clears the manager's auth listeners.
 */
package com.minonia.syncdrive.android.nab;

import com.minonia.syncdrive.android.nab.api.IOperationObserver;
import com.minonia.syncdrive.android.nab.api.OperationResult;

class LoginObserver implements IOperationObserver {

	final NabManager manager;
	/** The login's result; null until it arrives. */
	OperationResult result;

	LoginObserver(NabManager manager) {
		this.manager = manager;
	}

	@Override
	public void onEnd(OperationResult result) {
		synchronized (this) {
			this.result = result;
			this.notifyAll();
			this.manager.notifyAuthListeners(result);
		}
	}
}
