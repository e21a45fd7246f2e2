/*
 * Owns the nab service session: it creates proxies from the service factory, logs in and out
 * through them, and tracks the loggedIn and authenticated flags. Each operation creates a proxy,
 * waits up to 10000 ms for it to connect, calls the service and releases the proxy. Login blocks
 * up to 30000 ms on a LoginObserver, then refreshes sync and remote-access state. Registered auth
 * listeners are woken and dropped whenever a login ends or connecting fails. A push token that
 * arrives before authentication is kept and sent after the next successful login.
 */
package com.minonia.syncdrive.android.nab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bridato.syncdrive.android.model.nab.NabResultHandlerEx;
import com.bridato.syncdrive.android.model.nab.exceptions.NabException;
import com.minonia.syncdrive.android.nab.api.IOperationObserver;
import com.minonia.syncdrive.android.nab.api.NabExternalAuth;
import com.minonia.syncdrive.android.nab.api.NabExternalBattery;
import com.minonia.syncdrive.android.nab.api.OperationResult;
import com.minonia.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class NabManager {
	static final String logTag = NabManager.class.getSimpleName();
	private final NabServiceFactory serviceFactory;
	private final Context context;
	final Log log;
	private NabRemoteAccess remoteAccess;
	/**
	 * Waiters are woken once by notifyAuthListeners and then dropped; addAuthListener skips
	 * duplicates.
	 */
	private ArrayList<AuthListener> authListeners;
	private INabParameter parameters;
	private String pushToken = null;
	private boolean loggedIn;
	private boolean authenticated;
	NabSyncManager syncManager;
	NabExternalAuth externalAuth;
	/**
	 * Set when a non-empty push token arrives before authentication; loginWithParams then resends
	 * the token.
	 */
	private boolean pendingGcmToken;

	public NabManager(Context context, Log log, NabServiceFactory serviceFactory,
			NabExternalAuth externalAuth, NabExternalBattery battery,
			INabParameter parameters) {
		this.context = context;
		this.log = log;
		this.serviceFactory = serviceFactory;
		this.authListeners = new ArrayList();
		this.externalAuth = externalAuth;
		this.parameters = parameters;
		// Without a service factory there is no sync manager and no remote access, and createProxy
		// returns null, so most operations log and return.
		if (this.serviceFactory != null) {
			this.syncManager = new NabSyncManager(context, log, this, battery,
					this.parameters);
			this.remoteAccess = new NabRemoteAccess(context, log, this);
		}
	}

	public final NabProxy createProxy() {
		return this.serviceFactory != null ? new NabProxy(this.context,
				this.log, this.serviceFactory.create()) : null;
	}

	public final void addAuthListener(AuthListener listener) {
		if (!this.authListeners.contains(listener)) {
			this.authListeners.add(listener);
		}
	}

	public final void importSimContacts(Map<String, Object> params, NabResultHandlerEx handler) {
		NabImportManager importmanager = new NabImportManager(this.context,
				this.log, this);
		importmanager.importSimContacts(params, handler);
	}

	public final NabSyncManager getSyncManager() {
		return this.syncManager;
	}

	public final NabRemoteAccess getRemoteAccess() {
		return this.remoteAccess;
	}

	public final boolean isLoggedIn() {
		return this.loggedIn;
	}

	public final boolean isAuthenticated() {
		return this.authenticated;
	}

	public final void onNewGcmRegistrationId(String registrationId) {
		log.debug(logTag, "onNewGcmRegistrationId : " + registrationId);
		this.pushToken = registrationId;
		this.pendingGcmToken = false;
		// Before authentication the token is only stored; after it, the token is sent through a
		// fresh proxy that is released when setPushToken ends.
		if (!this.authenticated) {
			log.debug(logTag, "onNewGcmRegistrationId : will be done during doAuth");
			if (!TextUtils.isEmpty(this.pushToken)) {
				this.pendingGcmToken = true;
			}
		} else {
			try {
				NabProxy proxy = this.createProxy();
				if (proxy == null) {
					log.debug(logTag, "onNewGcmRegistrationId, no service nab");
					return;
				}

				try {
					// A connect failure releases the proxy and rethrows to the outer catch, which
					// only logs.
					this.tryToConnect(proxy);
				} catch (NabException ex) {
					proxy.release();
					throw ex;
				}
				IOperationObserver op = new IOperationObserver() {
					@Override
					public void onEnd(OperationResult result) {
						proxy.release();
					}
				};
				proxy.getSettings().setPushToken(this.pushToken, op);
			} catch (NabException ex) {
				log.error(logTag, "onNewGcmRegistrationId : exception " + ex);
			}
		}
	}

	public final void onNewGcmPushReceived(Bundle bundle) {
		log.debug(logTag, "onNewGcmPushReceived");
		if (bundle == null) {
			log.error(logTag, "onNewGcmPushReceived invalid parameter");
			return;
		}

		try {
			NabProxy proxy = this.createProxy();
			if (proxy == null) {
				log.debug(logTag, "onNewGcmPushReceived, no service nab");
				return;
			}

			try {
				this.tryToConnect(proxy);
			} catch (NabException ex) {
				proxy.release();
				throw ex;
			}
			// GcmPushObserver releases this proxy once handlePush ends.
			GcmPushObserver cb = new GcmPushObserver(this, proxy);

			proxy.getService().getPushNotification().handlePush(bundle, cb);
		} catch (NabException ex) {
			log.error(logTag, "onNewGcmPushReceived : exception " + ex);
		}
	}

	/**
	 * Trigger the login services with current user credentials and synchronize
	 * with the back-end.
	 * 
	 * @throws NabException
	 */
	public final void doAuth(String msisdnHash, String authToken)
			throws NabException {
		log.debug(logTag, "doAuth");
		// Both values are required; if either is missing, the method logs and returns without
		// logging in.
		if (TextUtils.isEmpty(authToken)) {
			log.error(logTag, "doAuth no authentication token");
			return;
		}

		if (TextUtils.isEmpty(msisdnHash)) {
			log.error(logTag, "doAuth no NabUrl");
			return;
		}

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("nab_auth_token", authToken);
		params.put("nab_url", msisdnHash);
		params.put("nab_push_token", this.pushToken);

		// If both header names are equal, the first header's value wins, because it is put last.
		if (this.parameters != null) {
			Map headers = new HashMap<String, String>();
			headers.put(this.parameters.getSecondHeaderName(), this.parameters.getSecondHeaderValue());
			headers.put(this.parameters.getFirstHeaderName(), this.parameters.getFirstHeaderValue());
			params.put("nab_http_headers", headers);
		}

		this.loginWithParams(params);
	}

	void loginWithParams(Map<String, Object> params) throws NabException {
		log.debug(logTag, "doAuth : ");
		// Returns at once when already authenticated, so a fresh login needs resetAuth first, as
		// SyncAndLoadTask does.
		if (this.authenticated) {
			log.debug(logTag, "doAuth already authenticated");
			return;
		}

		NabProxy proxy = this.createProxy();
		if (proxy == null) {
			log.debug(logTag, "doAuth, no service nab");
			return;
		}

		try {
			this.tryToConnect(proxy);
		} catch (NabException ex) {
			proxy.release();
			throw ex;
		}
		LoginObserver obs = new LoginObserver(this);
		// Waits at most 30000 ms for LoginObserver. The flags below are set only when the login
		// answered with code 0; a failed or timed-out login leaves them false.
		synchronized (obs) {
			// login is called while this thread holds obs's monitor, so LoginObserver.onEnd cannot
			// notify until wait releases it, and the result is not missed.
			proxy.getService().login(params, obs);
			try {
				obs.wait(30000);
			} catch (InterruptedException ex) {
				log.debug(logTag, "doAuth", ex);
			}
			// On failure or timeout the proxy is released and both flags stay false; on success
			// the proxy is kept for the sync refresh below.
			if (obs.result == null || obs.result.getResultCode() != 0) {
				proxy.release();
				return;
			}
		}

		this.loggedIn = true;
		this.authenticated = true;
		// The pending token is sent now that authenticated is true, so it takes the send branch
		// through its own proxy.
		if (this.pendingGcmToken) {
			this.onNewGcmRegistrationId(this.pushToken);
		}
		// syncManager and remoteAccess exist here, because a non-null proxy implies a service
		// factory.
		this.syncManager.refreshFromService(proxy);
		proxy.release();
		this.remoteAccess.refreshActivity();
		log.debug(logTag, "end doAuth");
	}

	/**
	 * Perform a hard reset by deleting all data.
	 * 
	 * @throws NabException
	 */
	public final void resetApp() throws NabException {
		NabProxy proxy = this.createProxy();
		if (proxy == null) {
			log.debug(logTag, "resetApp, no service nab");
			return;
		}

		// Both flags are cleared before logging out, so they stay false even if connecting or
		// logout fails.
		if ((this.loggedIn) || (this.authenticated)) {
			log.debug(logTag, "resetApp");
			this.loggedIn = false;
			this.authenticated = false;
			try {
				this.tryToConnect(proxy);
			} catch (NabException ex) {
				proxy.release();
				throw ex;
			}
			LogoutObserver obs = new LogoutObserver(this);
			synchronized (obs) {
				// Holding obs's monitor keeps LogoutObserver's notify from firing before the wait
				// begins; the wait lasts at most 10000 ms, and its outcome is not checked.
				proxy.getService().logout(null, obs);
				try {
					obs.wait(10000);
				} catch (InterruptedException ex) {
					log.debug(logTag, "resetApp", ex);
				}
			}

			proxy.release();
			log.debug(logTag, "end resetApp");
		} else {
			log.debug(logTag, "resetApp already logout");
			proxy.release();
		}
	}

	/**
	 * Unlike NabImportManager.tryToConnect, a failed connection wakes the auth listeners with code
	 * 3 and throws NabException 101. When connect returns true, the check is skipped, and a null
	 * proxy only logs.
	 */
	private void tryToConnect(NabProxy proxy) throws NabException {
		if (proxy != null) {
			IOperationObserver obs = new IOperationObserver() {
				@Override
				public void onEnd(OperationResult status) {
					synchronized (this) {
						this.notifyAll();
					}
				}
			};

			boolean first = proxy.connect(obs);
			if (!first) {
				synchronized (obs) {
					try {
						obs.wait(10000);
					} catch (InterruptedException ex) {
						log.debug(logTag, "tryToConnect first use", ex);
					}
				}

				if (!proxy.isConnected()) {
					log.error(logTag,
							"tryToConnect cannot connect to the nab service");
					OperationResult result = new OperationResult();
					result.setResultCode(3);
					this.notifyAuthListeners(result);
					throw new NabException(101);
				}
			}
		} else {
			log.error(logTag, "tryToConnect invalid parameter");
		}

	}

	/**
	 * Each listener is woken, then the list is cleared, so each registration is woken at most
	 * once; the result is only logged.
	 */
	void notifyAuthListeners(OperationResult result) {
		log.debug(logTag, "notifyAuthListener code " + result.getResultCode());

		for (Iterator listeners = this.authListeners.iterator(); listeners
				.hasNext();) {
			AuthListener listener = (AuthListener) listeners.next();
			listener.wakeWaiters();
		}

		this.authListeners.clear();
	}

	/**
	 * Clears both flags, so the next loginWithParams performs a real login.
	 */
	final synchronized void resetAuth() {
		log.debug(logTag, "resetAuth");
		this.loggedIn = false;
		this.authenticated = false;
	}

	/**
	 * Implemented by NabImportManager, whose wakeWaiters ends its authentication wait.
	 */
	static interface AuthListener {
		void wakeWaiters();
	}
}
