/*
 * Binder stub through which callers drive the transfer service. It keeps no state of its own
 * besides its wrapper reference, and each call reads or writes fields on that ServiceWrapper. It
 * creates and stops the P2P server (setFlagForId, pauseAll) and client (registerItem). It forwards
 * requests to the client with callback objects that write their results back onto the wrapper. It
 * also builds, reuses or replaces the TransferHandler in startSession. Several request methods
 * clear a wrapper field, issue the client call, and then return whatever that field holds.
 */
package com.minonia.mct.sdk.content.transfer.utilities;

import android.content.Intent;
import android.text.TextUtils;

import com.minonia.mct.sdk.Mct;
import com.minonia.mct.sdk.content.transfer.db.DB;
import com.minonia.mct.sdk.interfaces.RemoteStorageManager;
import com.minonia.mct.sdk.transfer.PeerToPeerRemoteStorageManager;
import com.minonia.p2p.Client;
import com.minonia.p2p.Engine;
import com.minonia.p2p.Server;
import com.minonia.p2p.common.P2PException;
import com.minonia.p2p.containers.Status;
import com.minonia.p2p.containers.Status$Statuses;
import com.minonia.p2p.containers.datacollector.DataCollection;
import com.minonia.p2p.discovery.Identity;
import com.minonia.p2p.utilities.Version;
import com.minonia.p2p.utilities.WireStatistic;

import java.net.InetSocketAddress;

import org.json.JSONObject;

class ServiceWrapper$1 extends TransferServiceRemoteInterface$Stub {

	ServiceWrapper$1(final ServiceWrapper aWrapper) {
		wrapper = aWrapper;
	}

	final ServiceWrapper wrapper;
	@Override
	public void startTransfer(int cookie, String id, String nick, String product, String ip, int port) {
		// Connects the pairing to ip:port and identifies the peer with all five values; the cookie
		// is passed through unchanged.
		wrapper.pairing.connect(new InetSocketAddress(ip, port), new Identity(id, nick, product, ip, port), cookie);
	}

	@Override
	public void setTimestamp(long alarmTimer) {
		// Stored in milliseconds as the base inactivity timeout. ServiceWrapper multiplies it by a
		// weight when it schedules the inactivity timer, and replaces zero or less with 10000.
		wrapper.inactivityTimeout = alarmTimer;
		Logging.info("mobileContentTransfer_Service", "setClientInActivityTimeOut (MS) : " + String.valueOf(wrapper.inactivityTimeout));
	}

	@Override
	public boolean isReady() {
		// True once a feedback reply, an error or an unavailable notice has arrived since the last
		// reset; a timeout does not set it.
		return wrapper.feedbackReceived;
	}

	@Override
	public void reset() {
		// Cleared before the request so isReady reports false until the new reply comes in; with
		// no client the flag stays false.
		wrapper.feedbackReceived = false;
		Logging.info("mobileContentTransfer_Service", "client has initiated a feedback score request");
		if(wrapper.client != null) {
			wrapper.client.getFeedbackScore(10000, new ServiceWrapper$1$1(this));
		}
	}

	@Override
	public String getNameById(int mode) {
		// Cleared first so that a collection from an earlier call, or one stored by setAccount, is
		// not returned for this request.
		wrapper.dataCollection = null;
		try {
			if(wrapper.client != null) {
				wrapper.client.getDataCollection(mode, new ServiceWrapper$1$2(this));
				// A null collection makes toJson throw; the exception is logged below and an empty
				// string is returned, the same result as when there is no client.
				return wrapper.dataCollection.toJson().toString();
			}
		}catch (Exception e){
			Logging.error("mobileContentTransfer_Service", "getDataCollection", e);
		}
		return "";
	}

	@Override
	public void setAccount(String pkg) {
		Logging.debug("mobileContentTransfer_Service", "setDataCollection begin");
		try {
			Logging.debug("mobileContentTransfer_Service", "setDataCollection: Converting string to jsonobject: " + pkg);
			// Parses the string as a JSON object and builds the collection from it. Malformed
			// input is logged and leaves the previous collection in place.
			JSONObject jsonobject = new JSONObject(pkg);
			Logging.debug("mobileContentTransfer_Service", "setDataCollection: jsonobject: " + jsonobject.toString());
			wrapper.dataCollection = new DataCollection(jsonobject);
			Logging.debug("mobileContentTransfer_Service", "setDataCollection: mDataCollection: " + wrapper.dataCollection.toString());
		}catch (Exception e){
			Logging.error("mobileContentTransfer_Service", "setDataCollection", e);
		}
		Logging.debug("mobileContentTransfer_Service", "setDataCollection end");
	}

	@Override
	public boolean isEnabled() {
		// False both when no handler exists and when one exists but is not running.
		return wrapper.transferHandler != null && wrapper.transferHandler.isRunning();
	}

	@Override
	public void queueTransfer(int cookie, String id, String name, String product, String host, final String action) {
		// Builds a three-value identity (name, product, host) for discovery; the callback
		// broadcasts each discovered peer under the given action.
		wrapper.pairing.discover(new Identity(name, product, host), cookie, new ServiceWrapper$1$3(this, action));
	}

	@Override
	public void clearAll() {
		// Stops only the pairing; the server, the client and the transfer handler are left as they
		// are.
		wrapper.pairing.stop();
	}

	@Override
	public boolean setFlagForId(int aPort, boolean isSeccured) {
		// A server is started only when none exists, so a second call returns true without using
		// the new port or security flag.
		if(wrapper.server == null) {
			Logging.info("mobileContentTransfer_Service", "Starting Server...");
			wrapper.server = new Server(wrapper.createConfiguration(isSeccured), wrapper.createLogging());
			Version maximumVersion = new Version(wrapper.clientVersion);
			wrapper.server.setMaximumVersion(maximumVersion);
			wrapper.server.setObserver(new ServiceWrapper$3(wrapper));
			Logging.info("mobileContentTransfer_Service", "Starting Server...Success");
			try {
				// The server callback object answers the peer's requests from the local database
				// and from wrapper fields.
				wrapper.server.startServer(aPort, new ServiceWrapper$6(wrapper));
			} catch (P2PException e) {
				Logging.error("mobileContentTransfer_Service", "cannot start server", e);
				// Clearing the field on failure lets a later call try to start the server again.
				wrapper.server = null;
				return false;
			}
		}
		return true;
	}

	@Override
	public void pauseAll() {
		if(wrapper.server != null) {
			Logging.info("mobileContentTransfer_Service", "Stopping server...");
			// Nulling the field after stop lets setFlagForId create a fresh server next time;
			// until then getCount returns 0 and getCurrentName returns null.
			wrapper.server.stop();
			wrapper.server = null;
			Logging.info("mobileContentTransfer_Service", "Stopping server...Success");
		}
	}

	@Override
	public void registerItem(String anHttpType, final String aVersion, final int aPort, boolean aSecurity) {
		// Only the exact string p2p sets up a client. Any other value, including null, drops the
		// current client, which makes startSession choose the cloud storage manager.
		if("p2p".equals(anHttpType)) {
			if(wrapper.client == null) {
				// The client is created once and then reused; later calls only replace its peer,
				// so a new security flag does not reach an existing client.
				wrapper.client = new Client(wrapper.createConfiguration(aSecurity), wrapper.createLogging());
				// Version limits are applied only when they have been set; an empty clientVersion
				// or engineVersion leaves the client's limits untouched.
				if(!TextUtils.isEmpty(wrapper.clientVersion))
					wrapper.client.setMaximumVersion(new Version(wrapper.clientVersion));
				if(!TextUtils.isEmpty(wrapper.engineVersion))
					((Engine) wrapper.client).setMinimumVersion(new Version(wrapper.engineVersion));
			}
			wrapper.client.setPeer(new ServiceWrapper$1$4(this, aVersion, aPort));

			// Ringtone entries are marked pending on every p2p registration, even when the client
			// already existed.
			DB db = new DB(wrapper.context, true);
			db.markRingtonesPending();
			db.close();

		} else {
			wrapper.client = null;
		}
	}

	/**
	 * Broadcasts an intent whose action is the first argument, carrying the boolean second
	 * argument as its result extra.
	 */
	void sendBooleanBroadcast(String aHttpType, boolean aVersion) {
		Intent stateIntent = new Intent(aHttpType);
		stateIntent.putExtra("result", aVersion);
		wrapper.context.sendBroadcast(stateIntent);
	}

	@Override
	public void updatePair(int aBitmap, final String aC2sNonce, final String aTotalItems) {
		// Runs the PIN request on a new thread so this call returns at once; the runnable calls
		// generatePin with the nonce and a 10000 timeout.
		new Thread(new ServiceWrapper$1$5(this, aC2sNonce, aTotalItems)).start();
	}

	@Override
	public boolean isRunning() {
		// Reports inventoryDone, which updateEntry clears and the inventory callback sets after it
		// saves a collection.
		return wrapper.inventoryDone;
	}

	@Override
	public void updateEntry(int aBitmap, final String aPath, int aBorder, final boolean aOtherTemp) {
		// Both values are reset before the request, even when there is no client, so a count or
		// done flag from an earlier inventory cannot carry into this one.
		wrapper.contactCount = 0;
		wrapper.inventoryDone = false;
		// With the defaults this allows up to 24 requests, and each progress report pauses the
		// callback's thread for 5 seconds.
		int attempts = wrapper.retryCount;
		int delaySeconds = wrapper.retryDelay;
		// A one-element array lets the callback object set the flag that the loop reads.
		final boolean[] ok = new boolean[1];
		if(wrapper.client == null)
			return;
		// The flag is checked right after each getItems call returns. A request whose callback has
		// not set it by then counts as not done and is repeated. A retryCount of zero or less
		// makes no request at all.
		for(int i = 0; i < attempts; i++) {
			// Request the inventory
			wrapper.client.getItems(aBitmap, aPath, aBorder, aOtherTemp, new ServiceWrapper$1$6(this, ok, delaySeconds));

			// All good.
			if(ok[0])
				break;
		}

	}

	@Override
	public boolean hasItem(int kind) {
		// Returns true only if the settings callback has saved the settings by the time
		// getSettings returns; without a client it returns false.
		final boolean[] ok = {false};
		if(wrapper.client != null) {
			wrapper.client.getSettings(kind, new ServiceWrapper$1$7(this, ok));
		}
		return ok[0];
	}

	@Override
	public void setIntValue(int aVersion, int aKey) {}

	@Override
	public void setNameForId(int aKey, String aTempFile) {
		// Cleared before authenticating so isPaused reports false until the success callback runs.
		wrapper.authenticated = false;
		if(wrapper.client != null) {
			wrapper.client.authenticate(aKey, aTempFile, new ServiceWrapper$1$8(this));
		}
	}

	@Override
	public boolean isPaused() {
		return wrapper.authenticated;
	}

	@Override
	public int getCount() {
		// Returns the server's port, or 0 while no server runs.
		if(wrapper.server == null) {
			return 0;
		}
		return wrapper.server.getPort();
	}
	@Override
	public String getCurrentName() {
		if(wrapper.server == null) {
			return null;
		}
		return wrapper.server.getAddress();
	}
	@Override
	public void attachValue(int aCB, final String anEngineType) {
		if(wrapper.client != null) {
			// Sends a ping with a 10000 timeout; the callback discards the result.
			wrapper.client.ping(10000, aCB, anEngineType, new ServiceWrapper$1$9(this));
		}
	}

	@Override
	public void setDeadline(long aWireWindow) {
		// The window is read only when startSession builds a new handler's WireStatistic, so a
		// later change does not affect an existing handler.
		wrapper.wireWindow = aWireWindow;
	}
	@Override
	public long getTotalSize() {
		return wrapper.wireWindow;
	}
	@Override
	public void startSession(final String source, final String storedLocationFull, final String configDirectory, final int delayBetweenRequests, boolean useDataCollection, boolean startOption) {
		// The storage type depends on whether registerItem left a client: p2p with a client, cloud
		// without. The manager for that key is then looked up in the SDK singleton's map.
		String storageManagerType = wrapper.client == null ? "cloud" : "p2p";
		RemoteStorageManager storageManager = (RemoteStorageManager) Mct.getInstance().getRemoteStorageManagers().get(storageManagerType);
		if(wrapper.transferHandler != null) {
			// The current handler is kept only when its storage type matches and its isP2p value
			// equals useDataCollection. In that case this call's path, directory and delay
			// arguments are not used.
			if(storageManagerType.equals(wrapper.transferHandler.getStorageType()) &&
					useDataCollection == wrapper.transferHandler.isP2p()) {
				// same storage type and mode: keep the current handler
			} else {
				// A running handler is cancelled before it is replaced.
				if(wrapper.transferHandler.isRunning()) {
					wrapper.transferHandler.cancel();
				}
				wrapper.transferHandler = new TransferHandler(wrapper.context, Mct.getInstance().getLog(), wrapper.client, storageManager, Mct.getInstance().getMessagesUtil(), storedLocationFull, configDirectory, delayBetweenRequests, useDataCollection);
				// Restore starts paused when the last inventory reported contacts. For example, a
				// contact count of 120 gives paused true and 120 restore threads.
				wrapper.transferHandler.setRestorePaused(wrapper.contactCount > 0);
				wrapper.transferHandler.setRestoreThreads(wrapper.contactCount);
				wrapper.transferHandler.setWireStatistic(new WireStatistic(1000L, wrapper.wireWindow));
			}
		} else {
			// First session: the handler is built the same way as in the replacement branch above.
			wrapper.transferHandler = new TransferHandler(wrapper.context, Mct.getInstance().getLog(), wrapper.client, storageManager, Mct.getInstance().getMessagesUtil(), storedLocationFull, configDirectory, delayBetweenRequests, useDataCollection);
			wrapper.transferHandler.setRestorePaused(wrapper.contactCount > 0);
			wrapper.transferHandler.setRestoreThreads(wrapper.contactCount);
			wrapper.transferHandler.setWireStatistic(new WireStatistic(1000L, wrapper.wireWindow));
		}

		// A stored collection, such as one from setAccount, replaces the handler's own; a null one
		// leaves the handler's value as it is.
		if(wrapper.dataCollection != null) {
			wrapper.transferHandler.dataCollection = wrapper.dataCollection;
		}

		// Only an idle handler is initialised and started; calling again while it runs changes
		// nothing beyond the collection assignment above.
		if(!wrapper.transferHandler.isRunning()) {
			if(storageManager instanceof PeerToPeerRemoteStorageManager) {
				if(wrapper.client == null) {
					throw new NullPointerException("ERROR client is null, have you called prepareTransfer(MobileContentTransfer.REMOTE_STORAGE_MANAGER_TAG_P2P, ip, port) method?");
				}
				((PeerToPeerRemoteStorageManager)storageManager).initialize(wrapper.client, new LocalStorage(source), 10000, new byte[4194304]);
			}
			wrapper.transferHandler.start(startOption);
		}
	}
	@Override
	public void startAll() {
		// Cancels the transfer. With a client, it first sends a cancelled global status, and
		// ServiceWrapper$8 then runs the handler's afterTransfer whatever the reply.
		if(wrapper.transferHandler != null) {
			// Make sure that the engine stops its processing as well
			if(wrapper.client != null) {
				wrapper.client.setGlobalStatus(new Status(Status$Statuses.cancelled), 10000, new ServiceWrapper$8(wrapper));
			}

			wrapper.transferHandler.cancel();
		}
	}
	@Override
	public void stopAll() {
		if(wrapper.transferHandler != null) {
			// Only signals user finished to an existing handler; nothing else is stopped.
			wrapper.transferHandler.sendUserFinished();
		}
	}
	@Override
	public long getElapsedTime() {
		if(wrapper.transferHandler == null) {
			return 0;
		}
		// Elapsed milliseconds of the current handler, or 0 before the first session.
		return wrapper.transferHandler.elapsedMillis;
	}
	@Override
	public boolean isComplete() {
		return wrapper.isClientConnected();
	}
	@Override
	public void setBinder(int aSlot, int aBinderNumber) {

	}
	@Override
	public int findIndex(final int aNo, final String anAccount) {
		// Starts at -1, so a missing client, a failed request or a failed file copy all return -1.
		// On success it holds the number of cards written to anAccount, which is used as the file
		// path.
		final int col[] = {-1};
		if(wrapper.client != null) {
			wrapper.client.getContactsCards(aNo, new ServiceWrapper$1$12(this, anAccount, col));
		}
		return col[0];
	}
	@Override
	public String getValueById(int byType) {
		// Cleared first so an earlier source info is not returned. The result is the JSON text
		// indented by 1, or an empty string when nothing arrived or serialising fails.
		wrapper.sourceInfo = null;
		if(wrapper.client != null) {
			wrapper.client.getSourceInfo(byType, new ServiceWrapper$1$10(this));
		}
		try {
			if(wrapper.sourceInfo != null) {
				return wrapper.sourceInfo.asJson().toString(1);
			}
		} catch (Exception e) {}
		return "";
	}
	@Override
	public void dropItem(String aVersion) {
		// dropItem, deleteName and pauseName only store strings, which getLastError, getStatus and
		// getDeviceInfo return unchanged.
		wrapper.deviceId = aVersion;
	}
	@Override
	public void deleteName(String aUrl) {
		wrapper.deviceModel = aUrl;
	}
	@Override
	public void removeById(int aTimeout) {
		// removeById and pauseById set the retry count and the pause in seconds that updateEntry
		// uses; getProgress and getErrorCode read them back.
		wrapper.retryCount = aTimeout;
	}
	@Override
	public void pauseById(int aRefresh) {
		wrapper.retryDelay = aRefresh;
	}
	@Override
	public void pauseName(String aDeviceInfo) {
		wrapper.deviceInfo = aDeviceInfo;
	}
	@Override
	public String getLastError() {
		return wrapper.deviceId;
	}
	@Override
	public String getStatus() {
		return wrapper.deviceModel;
	}
	@Override
	public String getDeviceInfo() {
		return wrapper.deviceInfo;
	}
	@Override
	public void resumeName(String aClientVersion) {
		// Stored so that a client or server created later picks it up, and pushed at once to any
		// that already exist.
		wrapper.clientVersion = aClientVersion;
		if(wrapper.client != null) {
			wrapper.client.setMaximumVersion(new Version(aClientVersion));
		}
		if(wrapper.server != null) {
			wrapper.server.setMaximumVersion(new Version(aClientVersion));
		}
	}

	@Override
	public String getRemoteId() {
		return wrapper.clientVersion;
	}

	@Override
	public void stopName(String anEngineVersion) {
		// The minimum version is applied to the client only; the server is not changed here.
		wrapper.engineVersion = anEngineVersion;
		if(wrapper.client != null) {
			((Engine) wrapper.client).setMinimumVersion(new Version(wrapper.engineVersion));
		}
	}
	@Override
	public void setActive(boolean anIsServer) {
		// The configuration objects given to the server and client report this flag from their
		// isEnabled.
		wrapper.enabled = anIsServer;
	}
	@Override
	public boolean isConnected() {
		return wrapper.enabled;
	}
	@Override
	public int getProgress() {
		return wrapper.retryCount;
	}
	@Override
	public int getErrorCode() {
		return wrapper.retryDelay;
	}
	@Override
	public void removeItem(String anApp) {
		// Sets the same encryption key on whichever of server and client exist; the key is not
		// stored, so engines created later do not get it.
		if(wrapper.server != null) {
			((Engine) wrapper.server).setEncryptionKey(anApp);
		}
		if(wrapper.client != null) {
			((Engine) wrapper.client).setEncryptionKey(anApp);
		}
	}
}
