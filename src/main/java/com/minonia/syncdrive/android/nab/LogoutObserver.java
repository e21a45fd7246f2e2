/*
 * Wakes the thread that resetApp blocks on this observer and logs whether the logout ended with
 * code 0.
 */
package com.minonia.syncdrive.android.nab;

import com.minonia.syncdrive.android.nab.api.IOperationObserver;
import com.minonia.syncdrive.android.nab.api.OperationResult;

class LogoutObserver implements IOperationObserver {
	final NabManager manager;

	LogoutObserver(NabManager manager) {
		this.manager = manager;
	}

	@Override
	public void onEnd(OperationResult result) {
		synchronized (this) {
			this.notifyAll();
			// Any code other than 0 is logged as a failure; the waiter has already been notified
			// either way.
			if (result.getResultCode() == 0) {
				this.manager.log.debug(NabManager.logTag, "resetApp, completed");
			} else {
				this.manager.log.debug(NabManager.logTag, "resetApp, failed");
			}
		}
	}
}
