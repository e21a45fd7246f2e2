/*
 * Imports SIM contacts through the nab service on a background task. When not logged in, the task
 * registers this manager as an auth listener and waits up to 5000 ms until
 * NabManager.notifyAuthListeners calls wakeWaiters. Once authenticated, it creates a proxy, waits
 * for it to connect, and starts importSim with itself as both progress listener and end observer.
 * If the import cannot start, runImport returns a code-3 result, which onPostExecute routes to
 * onEnd; onEnd reports to the handler and releases the proxy.
 */
package com.minonia.syncdrive.android.nab;

import android.content.Context;
import android.os.AsyncTask;

import com.bridato.syncdrive.android.model.nab.NabResultHandlerEx;
import com.bridato.syncdrive.android.model.nab.exceptions.NabException;
import com.bridato.syncdrive.android.model.nab.util.NabActions;
import com.minonia.syncdrive.android.nab.api.IContactsImportProgressListener;
import com.minonia.syncdrive.android.nab.api.IOperationObserver;
import com.minonia.syncdrive.android.nab.api.OperationResult;
import com.minonia.util.Log;

import java.util.HashMap;
import java.util.Map;

public class NabImportManager implements NabManager.AuthListener {

	static final String logTag = NabImportManager.class.getSimpleName();
	private final Context context;
	final Log log;
	NabManager nabManager;
	/**
	 * Monitor shared by wakeWaiters and the authentication wait in runImport.
	 */
	Object lock = new Object();

	public NabImportManager(Context context, Log log, NabManager owner) {
		this.context = context;
		this.log = log;
		this.nabManager = owner;
	}

	@Override
	public final void wakeWaiters() {
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	public final void importSimContacts(Map<String, Object> params, NabResultHandlerEx callback) {
		log.debug(logTag, "importSim");
		NabActions action = NabActions.IMPORT_SIM_CONTACTS;
		log.debug(logTag, "makeServiceCall : " + action);
		new WsgImportAsyncTask(params, callback).execute();
	}

	class WsgImportAsyncTask extends AsyncTask<Void, Void, OperationResult> implements IContactsImportProgressListener,
			IOperationObserver {
		private NabResultHandlerEx resultHandler;
		private Map<String, Object> params;
		private NabProxy proxy;

		public WsgImportAsyncTask(Map<String, Object> params, NabResultHandlerEx resultHandler) {
			this.params = params;
			this.resultHandler = resultHandler;
			// A null map becomes an empty one, so importSim always receives a map.
			if (this.params == null) {
				this.params = new HashMap<String, Object>();
			}
		}

		private OperationResult runImport() {
			OperationResult operationResult = null;
			// The wait also ends on timeout or interrupt; in every case, the isAuthenticated check
			// below decides what happens next.
			if (!nabManager.isLoggedIn()) {
				// Wait until the ongoing authentication wakes this manager up.
				nabManager.addAuthListener(NabImportManager.this);
				synchronized (lock) {
					try {
						lock.wait(5000);
					} catch (InterruptedException ex) {
						log.debug(logTag, "waitAuthentication", ex);
					}
				}
			}

			if (nabManager.isAuthenticated()) {
				proxy = nabManager.createProxy();
				if (tryToConnect(proxy)) {
					try {
						// On success operationResult stays null, so onPostExecute does nothing,
						// and the service's later onEnd reports the outcome and releases the
						// proxy.
						proxy.getService().importSim(params, this, this);
					} catch (NabException e) {
						log.error(logTag, "Import Operation Result Code %d", e.getErrorCode(), e);
						operationResult = new OperationResult();
						// Code 3 marks an import that could not start; the proxy is released here
						// because no service onEnd will follow.
						operationResult.setResultCode(3);
						proxy.release();
						proxy = null;
					}
				} else {
					log.error(logTag, "cannot connect to the nab service");
					operationResult = new OperationResult();
					operationResult.setResultCode(3);
					if (proxy != null) {
						proxy.release();
						proxy = null;
					}
				}
			} else {
				operationResult = new OperationResult();
				operationResult.setResultCode(3);
			}

			return operationResult;
		}

		@Override
		protected OperationResult doInBackground(Void... arg0) {
			return this.runImport();
		}

		@Override
		protected void onPostExecute(OperationResult result) {
			// A result here means the import never started, so no onEnd follows.
			if (result != null) {
				onEnd(result);
			}
		}

		@Override
		public void onEnd(OperationResult result) {
			log.debug(logTag, "onEnd : IMPORT_SIM_CONTACTS");
			this.onActionEnd(NabActions.IMPORT_SIM_CONTACTS, result);

			if (proxy != null) {
				proxy.release();
				proxy = null;
			}
			// With the handler cleared, any later onEnd skips reporting in onActionEnd.
			resultHandler = null;
		}

		private void onActionEnd(NabActions action, OperationResult result) {
			if (resultHandler == null || result == null) {
				return;
			}

			try {
				log.debug(logTag, "Import Operation Result Code %d", result.getResultCode());
				int code = result.getResultCode();

				if (code == 0) {
					// Code 0 hands the result data to the handler as a HashMap; any other code
					// becomes a NabException carrying that code. Exceptions thrown from here, such
					// as a failed cast or a handler error, are logged and swallowed.
					resultHandler.onNabCallSuccess(action, (HashMap) result.getData());
				} else {
					log.error(logTag, "onNabCallFail ");
					resultHandler.onNabCallFail(new NabException(code));
				}
			} catch (Exception e) {
				log.debug(logTag, "onEnd ", e);
			}
		}

		@Override
		public final void onProgress(long progress, long total, String message) {
			this.resultHandler.onNabCallProgress(progress, total, message);
		}
	}

	/**
	 * Returns whether the proxy ends up connected. When connect returns false, it waits up to
	 * 10000 ms for the observer's onEnd before checking isConnected; when it returns true, it
	 * checks at once. A null proxy gives false.
	 */
	final boolean tryToConnect(NabProxy proxy) {
		boolean result = false;
		if (proxy != null) {
			IOperationObserver obs = new IOperationObserver() {

				@Override
				public void onEnd(OperationResult status) {
					synchronized (this) {
						this.notifyAll();
					}
				}
			};

			// Wait for the service binding when the proxy is not connected yet.
			boolean first = proxy.connect(obs);
			if (!first) {
				synchronized (obs) {
					try {
						obs.wait(10000);
					} catch (InterruptedException ex) {
						log.debug(logTag, "tryToConnect ", ex);
					}
				}
			}
			result = proxy.isConnected();

		} else {
			log.error(logTag, "tryToConnect invalid parameter");
		}

		return result;
	}
}
