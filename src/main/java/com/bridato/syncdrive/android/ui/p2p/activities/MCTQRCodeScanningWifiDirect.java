/*
 * Tries to reach the source device over Wi-Fi Direct after a QR code scan, and falls back to the
 * plain Wi-Fi address carried in the scanned code. configureContentPairing supplies the target's
 * P2P ID, fetching it from the source over a socket when the base class has none. onScanReady and
 * setupScanner2 request the peer list, and analyzePeerList connects once to the peer whose device
 * name equals that ID. onPeerConnected then runs a line-based handshake with the group owner and
 * downloads over the Wi-Fi Direct address on success. Every download path first checks the
 * inherited connectionTimer and nulls it, so only the first path to find it non-null starts a
 * download.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.net.wifi.p2p.WifiP2pManager.ActionListener;
import android.net.wifi.p2p.WifiP2pManager.PeerListListener;
import android.os.AsyncTask;
import android.os.Bundle;

import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.p2p.wifidirect.WiFiClientBroadcastReceiver;
import com.bridato.syncdrive.android.ui.util.MctConnectionHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MCTQRCodeScanningWifiDirect extends MCTQRCodeScanning {
	/**
	 * Lists the P2P and Wi-Fi broadcasts the receiver registered in onCreate is subscribed to.
	 */
	private IntentFilter intentFilter;
	private Intent receiverIntent;	
	private WifiP2pManager p2pManager;
	private WifiP2pManager.Channel p2pChannel;
	private WifiP2pDevice targetDevice;	
	/**
	 * Filled by onPeerConnected or onPeerConnectFailed; its groupOwnerAddress is the host the
	 * handshake and speed test tasks connect to, so it must be set before either task runs.
	 */
	WifiP2pInfo connectionInfo;
	private BroadcastReceiver wifiDirectReceiver;
	private boolean failedToConnect = false;
	/**
	 * Set when setupScanner2 issues a peer request and cleared at the end of a full
	 * analyzePeerList pass, so setupScanner2 cannot stack a second request on one still in flight.
	 */
	private boolean peerSearchPending = false;
	/**
	 * Makes onPeerConnected start the handshake task only for the first connection report; later
	 * reports are ignored.
	 */
	boolean connectedToPeer = false;
	/**
	 * Once set by analyzePeerList it is never cleared in this class, so at most one connect
	 * request is issued per activity instance.
	 */
	boolean connectAttempted = false;	
	/**
	 * Set by the handshake task once the protocol exchange succeeds; from then on peer searches
	 * and connect attempts stop.
	 */
	boolean targetActive;
	/**
	 * Group owner address as a string, stored by the handshake task and used as the download host
	 * when the handshake succeeds.
	 */
	String wifiDirectIp;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Initializing");

		// The channel is bound to the main looper, so peer-list and action listener callbacks
		// arrive on the UI thread alongside the AsyncTask post-execute steps.
		p2pManager = (WifiP2pManager) getSystemService(Context.WIFI_P2P_SERVICE);
		p2pChannel = p2pManager.initialize(this, getMainLooper(), null);
		// The receiver gets the same manager and channel plus this activity, so it works with the
		// same P2P session as the calls made here.
		wifiDirectReceiver = new WiFiClientBroadcastReceiver(p2pManager, p2pChannel, this, mLog);
	
		// actions handled by the wifi direct receiver
		intentFilter = new IntentFilter();
		intentFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
		intentFilter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
		intentFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
		// Plain Wi-Fi supplicant and network-state changes are delivered to the same receiver as
		// the P2P events.
		intentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);

		// get latest wifi connected information
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only logs whether plain Wi-Fi is up; the result does not affect the flow.
		NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (networkInfo.isConnected()) {
			mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: WiFi is connected");
		} else {
			mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: WiFi is NOT connected");
		}

		// State is reset before the receiver is registered, so any broadcast delivered right after
		// registration sees no target, no connection info and an inactive target.
		receiverIntent = null;
		targetDevice = null;
		connectionInfo = null;
		targetActive = false;
		wifiDirectIp = null;
		// Registered here and unregistered in onDestroy, so the receiver lives for the whole
		// activity lifetime rather than only while resumed.
		registerReceiver(wifiDirectReceiver, intentFilter);
		
	}
	
	/**
	 * Starts a peer-list request only when no connect was tried, no request is pending, the target
	 * is not active and a non-empty P2P ID is known; otherwise it does nothing.
	 */
	public final void setupScanner2() {
		// Each call with no stored ID also launches a background fetch of the ID, so the condition
		// below fails now and a later call or the fetch task's own onScanReady picks it up.
		String currentP2pId = configureContentPairing();	
		if (!connectAttempted && !peerSearchPending && !targetActive && currentP2pId != null && !currentP2pId.isEmpty()) {     
			peerSearchPending = true;
			mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Peer List Changed, look for p2pId " + currentP2pId);
			// requestPeers answers asynchronously with the current peer list; the result is handed
			// to analyzePeerList, which clears peerSearchPending when it finishes its full pass.
			p2pManager.requestPeers(p2pChannel, new PeerListListener() {
				@Override
				public void onPeersAvailable(WifiP2pDeviceList peers) {
					analyzePeerList(peers);
				}
			});
	    }			
	}
	
	/**
	 * Looks for the peer whose device name equals the P2P ID and sends one connect request to it;
	 * if no match is found it starts a fresh discovery, whose results come back through the
	 * peers-changed broadcast.
	 */
	public final void analyzePeerList(WifiP2pDeviceList peers) {
		String currentP2pId = configureContentPairing();
		WifiP2pDevice device = null; 
		// With an active target there is nothing to search for; without an ID, discovery is
		// restarted so a later peer list can be checked once the ID arrives.
		if (targetActive || currentP2pId == null || currentP2pId.isEmpty()) {
			if (!targetActive) {
				mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Did NOT Search Peer " + currentP2pId + ", Try to discover peers again");
				// The null listener means the outcome of starting discovery is not observed here.
				p2pManager.discoverPeers(p2pChannel, null); 
			}
			return;
		}		
		mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Analyzing Peer List for " + currentP2pId);
		ArrayList<String> refreshedPeers = new ArrayList<String>();
		for( WifiP2pDevice peer : peers.getDeviceList() ) {
			refreshedPeers.add(peer.deviceName);
		}					
		
		// Find the device with the P2p ID
		for( WifiP2pDevice peer : peers.getDeviceList() ) {
			if (peer.deviceName.equals(currentP2pId)) {
				device = peer;
			}		
		}

		// connect to the P2p target
		if (device != null) {
			mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Found Peer " + currentP2pId + ", Perform Connection Attempt");
			if (targetActive) {
				mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: connectToPeer= " + device.deviceAddress + " Target Already Active");
			} else {
				// Only the first matching peer list leads to a connect call; later lists that
				// still contain the device only log.
				if (!connectAttempted) {
					connectAttempted = true;
					targetDevice = device;
					final WifiP2pDevice peerDevice = device;
					// Only the MAC address is set, so group owner intent and other settings keep
					// their defaults.
					WifiP2pConfig config = new WifiP2pConfig();
					config.deviceAddress = device.deviceAddress;
					mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: connectToPeer= " + device.deviceAddress );
					// onSuccess only means the framework accepted the request; the actual
					// connection result arrives later as a connection-changed broadcast.
					p2pManager.connect(p2pChannel, config, new ActionListener() {
						@Override
						public void onSuccess() {	
							mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: connectToPeer= " + peerDevice.deviceAddress + " SUCCESS");
						}
						@Override
						public void onFailure(int reasonCode) {		
							mLog.info("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: connectToPeer= " + peerDevice.deviceAddress + " FAILED");	
							// Fallback gate: if the timer is still pending, no other path has
							// started a download yet, so it is cancelled, nulled and the QR code's
							// Wi-Fi IP and port are used; a null timer means a transfer already
							// started.
							if (connectionTimer != null) {
								connectionTimer.cancel();
								connectionTimer = null;
								mLog.info("MCTQRCodeScanning", "P2P-FLOW-TARGET: NO-WIFIDIRECT : DSC : Peer connect Failure so using Original Wifi IP " + qrCode.getIpAddress());
								writeSpecialLog("DSC : Peer connect Failure so using Original Wifi IP " + qrCode.getIpAddress());
								downloadServerContent(qrCode.getIpAddress(), qrCode.getPort(), qrCode.getTransferMode(), qrCode.getTransferInfo());
							} else {
								mLog.info("MCTQRCodeScanning", "P2P-FLOW-TARGET: NO-WIFIDIRECT : DSC : Peer connect Failure  but transfer already running so not starting download");
								writeSpecialLog("DSC : Peer connect Failure  but transfer already running so not starting download");
							}
						}
					});
				} else {
					mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: connectToPeer= " + device.deviceAddress + " Already Attempted" );	
				}
			}
		} else {
			// we did not find the correct peer, initiate another discovery
			mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Did NOT Find Peer " + currentP2pId + ", Try to discover peers again");
			p2pManager.discoverPeers(p2pChannel, null);
		}
		// Reached only after a full pass, not on the early return above, so a pending flag set by
		// setupScanner2 stays set when no ID or an active target caused that return.
		peerSearchPending = false;
		

	}
	
	/**
	 * Does not start a timer: it records the Wi-Fi Direct failure and, through the same timer gate
	 * as the connect failure path, downloads over the QR code's Wi-Fi address. The P2P ID fetch
	 * task calls it from its background thread when the fetch fails.
	 */
	public final void startCountdownTimer() {
		failedToConnect = true;
		mLog.info("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: DSC : setFailedToConnectWifiDirect()");					
		if (connectionTimer != null) {
			connectionTimer.cancel();
			connectionTimer = null;
			mLog.info("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: DSC : Wifi Direct connect failed so fallback to using Original Wifi IP " + qrCode.getIpAddress());
			writeSpecialLog("DSC : Wifi Direct connect failed so fallback to using Original Wifi IP " + qrCode.getIpAddress());
			downloadServerContent(qrCode.getIpAddress(), qrCode.getPort(), qrCode.getTransferMode(), qrCode.getTransferInfo());	
		} else {
			mLog.info("MCTQRCodeScanning", "P2P-FLOW-TARGET: NO-WIFIDIRECT : DSC : Wifi Direct connect failed but transfer already running so not starting download");
			writeSpecialLog("DSC : Wifi Direct connect failed but transfer already running so not starting download");
		}	
	}
	
	/**
	 * The parameters shadow the fields, hence the explicit this; the first call stores them and
	 * launches the handshake, which reads connectionInfo.groupOwnerAddress.
	 */
	public final void onPeerConnected(WifiP2pInfo connectionInfo, WifiP2pDevice p2pDevice) {		
		if (connectedToPeer == false) {
			connectedToPeer = true;
			mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Connected to Peer!");
			this.connectionInfo = connectionInfo;
			this.targetDevice = p2pDevice;
			new MCTQRCodeScanningWifiDirect.wifiDirectHandshakeAsyncTask(this).execute();
		}
	}
	
	/**
	 * Stores the reported info and device, then withdraws the pending invitation so the framework
	 * is not left waiting on it; connectAttempted stays set, so no new connect follows.
	 */
	public final void onPeerConnectFailed(WifiP2pInfo connectionInfo, WifiP2pDevice p2pDevice) {	
		mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: NOT Connected to Peer!");
		this.connectionInfo = connectionInfo;
		this.targetDevice = p2pDevice;
		//when the invitation fails, cancel the original P2p invitation
		p2pManager.cancelConnect(p2pChannel, null);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
		// unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
		// and that case is ignored so teardown can finish.
		try {
	      unregisterReceiver(wifiDirectReceiver);
		} catch (IllegalArgumentException e) {
	        // do nothing
	    }
	  }
	
	@Override
	public final String configureContentPairing() {
		mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Someone Requested the P2P ID");
		String currentSsid = super.configureContentPairing();
		if (currentSsid == null || currentSsid.isEmpty()) {
			mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: No P2P ID - Check Source Device - START");
			// execute returns without waiting, so the second read below usually returns the same
			// empty value; the fetched ID enters the flow when the task's onPostExecute calls
			// onScanReady. Every call made while the ID is empty launches another fetch task.
			new MCTQRCodeScanningWifiDirect.wifiDirectGetP2pIdAsyncTask(this).execute();
			mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: No P2P ID - Check Source Device - END");
		}
		
		currentSsid = super.configureContentPairing();
		mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Current P2P ID from Source: " + currentSsid);
		return currentSsid;
	}

	@Override
	public final void onScanReady() {
		mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: searchForPeerConnection()");
		
		// A boolean resource gates an optional diagnostic that analyzes the current SSID and one
		// fixed SSID name and logs the Ssid and InterferenceQoE of each result.
		if (getResources().getBoolean(R.bool.aQ)) {
			ArrayList<String> networkList = new ArrayList<String>();
			networkList.add(this.getCurrentSsid2());
			networkList.add("DIRECT-JP-Android_8e3b");
			JSONArray results = MctConnectionHelper.analyzeConnections(this, networkList);
			try {
				for (int i = 0; i < results.length(); i++) {
					JSONObject object = results.getJSONObject(i);
					mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: analyzeConnection SSID: " + object.get("Ssid") + " qoe: " + object.get("InterferenceQoE"));
				} 
			} catch (JSONException e) {
				mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: analyzeConnection JSON exception " + e.getMessage());
			} 
		} 
		
		
		String currentP2pId = configureContentPairing();			
		// Unlike setupScanner2, this path does not check or set peerSearchPending or
		// connectAttempted; analyzePeerList still guards the connect itself.
		if (targetActive || currentP2pId == null || currentP2pId.isEmpty()) {
			return;
		}
		mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Searching for Peer List for " + currentP2pId);
		p2pManager.requestPeers(p2pChannel, new PeerListListener() {
			@Override
			public void onPeersAvailable(WifiP2pDeviceList peers) {
				analyzePeerList(peers);
			}
		});
	}
	
	/**
	 * Runs the handshake with the group owner on a background thread and then, on the UI thread,
	 * picks the download host through the shared timer gate. As an inner class it also reads the
	 * outer instance's connectionInfo, qrCode and wifiDirectIp directly.
	 */
	public class wifiDirectHandshakeAsyncTask extends AsyncTask<Void, Void, String> {
		final MCTQRCodeScanningWifiDirect wifiDirect;

		public wifiDirectHandshakeAsyncTask(MCTQRCodeScanningWifiDirect wifiDirect) {
			this.wifiDirect = wifiDirect;
			wifiDirect.mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Handshake Task Created");
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The timer is cancelled but its reference is kept, so onPostExecute still finds it
			// non-null and is the path that starts the download, unless another fallback nulls it
			// first.
			if (wifiDirect.connectionTimer != null) {
				wifiDirect.mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Handshake Timer Canceled");
				wifiDirect.connectionTimer.cancel();
			}
		}

		/**
		 * Line protocol: send mct_client_hello and require exactly mct_server_hello, then send
		 * mct_client_prepare and require exactly mct_server_ready. Any mismatch or socket error
		 * becomes a failure string, and success returns a string containing Success, which
		 * onPostExecute tests.
		 */
		private String performHandshake() {
			InetAddress targetHost = connectionInfo.groupOwnerAddress;
			// The handshake port comes from an integer resource and differs from the content port
			// in the QR code, which is used for the ping below.
			int port = wifiDirect.getResources().getInteger(R.integer.s);

			try {
				wifiDirect.mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Handshake Attempt to IP Address: " + targetHost.toString());
				wifiDirect.mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Handshake Attempt to port: " + port);
				Socket socket = new Socket(targetHost, port);
			
				// Auto-flush is on, so each println reaches the socket before the following
				// readLine blocks for the reply.
				PrintWriter out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);
				InputStream in = socket.getInputStream();
				InputStreamReader isReader = new InputStreamReader(in);
				BufferedReader bufReader = new BufferedReader(isReader);
				String line;

				String hello = "mct_client_hello";
				wifiDirect.mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Handshake begin, sending hello: " + " " + hello);
				out.println(hello);
				line = bufReader.readLine();
				if (!line.equals("mct_server_hello")) {
					wifiDirect.mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Throwing Invalid protocol message hello!");
					throw new IOException("Invalid protocol message hello");
				}
				wifiDirect.mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Handshake progress: hello received: " + line);

				String prepare = "mct_client_prepare";
				wifiDirect.mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Handshake progress, sending prepare: " + prepare);
				out.println(prepare);
				line = bufReader.readLine();
				if (!line.equals("mct_server_ready")) {
					wifiDirect.mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Throwing Invalid protocol message ready!");
					throw new IOException("Invalid protocol message ready");
				}
				wifiDirect.mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Handshake progress: ready received: " + line);

				wifiDirect.mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Handshake complete");
				bufReader.close();
				isReader.close();
				in.close();
				out.close();
				socket.close();

				wifiDirect.mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Pinging on new connection");
				// The target is marked active before the ping, so peer searches stop even if the
				// ping then fails.
				targetActive = true;
				//rather than using the original IP obtained from wifi, we use the new one accessible from wifidirect
				wifiDirectIp = targetHost.getHostAddress();
				// A reachable server returns success; an unreachable one returns a failure string,
				// and onPostExecute then falls back to the original Wi-Fi IP.
				if (pingSource(wifiDirectIp, qrCode.getPort())) { // use the port obtained from the connection string
					wifiDirect.mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Server is reachable");
				} else {
					wifiDirect.mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Server Handshake Failure : Not Reachable");
					return "Server Handshake Failure : Not Reachable";
				}
		

			} catch (IOException e) {
				wifiDirect.mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Server Handshake IO Failure " + e.toString());
				return "Server Handshake IO Failure " + e.toString();
			} catch (Exception e) {
				wifiDirect.mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Server Handshake Failure " + e.toString());
				return "Server Handshake Failure " + e.toString();
			}

			wifiDirect.mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Server Handshake Success!");
			return "Server Handshake Success";
		}

	    @Override
	    protected String doInBackground(Void... arg0) {
	        // Runs on the AsyncTask worker thread, so the socket I/O and the blocking readLine
	        // calls stay off the UI thread.
	        return performHandshake();
	    }

	    @Override
	    protected void onPostExecute(String result) {
	        super.onPostExecute(result);
	        wifiDirect.mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Server Handshake result= " + result);
	        // if connectivity to source was successful, let's kick off the download
	        if (wifiDirect.connectionTimer != null) {
				wifiDirect.connectionTimer.cancel();
				wifiDirect.connectionTimer = null;
				if (result.contains("Success")) {
				  wifiDirect.mLog.info("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT : DSC : WiFi-Direct Success so Using Wifi Direct IP " + wifiDirectIp);
				  writeSpecialLog("DSC : WiFi-Direct Success so Using Wifi Direct IP " + wifiDirectIp);
				  downloadServerContent(wifiDirectIp, qrCode.getPort(), qrCode.getTransferMode(), qrCode.getTransferInfo());
			    } else {
			      // we couldn't connect to Source after connecting via WiFi Direct so falling back to original scheme of using plain wifi
				  if (wifiDirect.qrCode != null) {
					  mLog.info("MCTQRCodeScanning", "P2P-FLOW-TARGET: NO-WIFIDIRECT : DSC : WiFi-Direct Server Handshake Failure so Using Original Wifi IP " + qrCode.getIpAddress());
					  writeSpecialLog("DSC : WiFi-Direct Server Handshake Failure so Using Original Wifi IP " + qrCode.getIpAddress());
					  downloadServerContent(wifiDirect.qrCode.getIpAddress(), wifiDirect.qrCode.getPort(), wifiDirect.qrCode.getTransferMode(), wifiDirect.qrCode.getTransferInfo());
				  } else {
					  // error trace
					  if (wifiDirect.qrCode == null) {
						  mLog.debug("MCTQRCodeScanning", "Error - no QR Code or QR Code is null");
					  }
				  }
			    }
	        } else {
	  	      mLog.info("MCTQRCodeScanning", "P2P-FLOW-TARGET: NO-WIFIDIRECT : DSC : WiFi-Direct Server Handshake Failure but transfer already running so not starting download");
	    	  writeSpecialLog("DSC : WiFi-Direct Server Handshake Failure but transfer already running so not starting download");
	        }
	    }
	}
	
	/**
	 * Asks the source device for its P2P ID over the plain network and passes it to
	 * connectPreferredNetwork. On success onPostExecute starts the peer search; on failure it
	 * passes an empty ID and startCountdownTimer falls back to a plain Wi-Fi download.
	 */
	public class wifiDirectGetP2pIdAsyncTask extends AsyncTask<Void, Void, String> {
		final MCTQRCodeScanningWifiDirect wifiDirect;

		public wifiDirectGetP2pIdAsyncTask(MCTQRCodeScanningWifiDirect wifiDirect) {
			this.wifiDirect = wifiDirect;
			wifiDirect.mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Get P2P ID Task Created");
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		private String fetchP2pId() {
			String connectionIP = "";
			try {
				// The host is the address string returned by isContentRetrieved2, resolved here; a
				// resolution failure is handled by the catch blocks like any socket error.
				connectionIP = wifiDirect.isContentRetrieved2();
				InetAddress targetHost = InetAddress.getByName(connectionIP);
				int port = wifiDirect.getResources().getInteger(R.integer.s);

				wifiDirect.mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Retrieve P2P ID Attempt to " + connectionIP);
				wifiDirect.mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Retrieve P2P ID Attempt to " + targetHost.toString());
				wifiDirect.mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Retrieve P2P ID Attempt to port: " + port);
				Socket socket = new Socket(targetHost, port);
				
				PrintWriter out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);
				InputStream in = socket.getInputStream();
				InputStreamReader isReader = new InputStreamReader(in);
				BufferedReader bufReader = new BufferedReader(isReader);
				String line;

				String hello = "mct_client_hello";
				wifiDirect.mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Retrieve P2P ID begin, sending hello: " + " " + hello);
				out.println(hello);
				line = bufReader.readLine();
				if (!line.equals("mct_server_hello")) {
					wifiDirect.mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Throwing Invalid protocol message hello!");
					throw new IOException("Invalid protocol message hello");
				}
				wifiDirect.mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Retrieve P2P ID progress: hello received: " + line);

				String p2pId_request = "mct_client_p2pid";
				wifiDirect.mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Retrieve P2P ID progress, sending prepare: " + p2pId_request);
				out.println(p2pId_request);
				line = bufReader.readLine();
				// Unlike the handshake, the reply only needs to contain the marker, so extra text
				// before it is accepted.
				if (!line.contains("mct_server_p2pid=")) {
					wifiDirect.mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Throwing Invalid protocol message p2pid!");
					throw new IOException("Invalid protocol message p2pid");
				}
				wifiDirect.mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Retrieve P2P ID progress: p2pid received: " + line);
				// Keeps everything after the last equals sign: for example
				// mct_server_p2pid=Phone_1 yields Phone_1, and a reply ending in the equals sign
				// yields an empty ID.
				String p2pId_response = line.substring(line.lastIndexOf("=") + 1);
				// Called on the background thread before the socket is closed; a later close
				// failure still falls into the catch blocks and triggers the fallback.
				wifiDirect.connectPreferredNetwork(p2pId_response);

				wifiDirect.mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Retrieve P2P ID complete");
				bufReader.close();
				isReader.close();
				in.close();
				out.close();
				socket.close();

			} catch (IOException e) {
				wifiDirect.mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Retrieve P2P ID IO Failure " + e.toString());
				// Either failure triggers the plain Wi-Fi fallback at once from this thread,
				// before onPostExecute runs.
				wifiDirect.startCountdownTimer();
				return "Server P2P ID IO Failure " + e.toString();
			} catch (Exception e) {
				wifiDirect.mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Retrieve P2P ID Failure " + e.toString());
				wifiDirect.startCountdownTimer();
				return "Server P2P ID Failure " + e.toString();
			}
			wifiDirect.mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Retrieve P2P ID Success!");
			return "Server P2P ID Success";
		}

	    @Override
	    protected String doInBackground(Void... arg0) {
	        return fetchP2pId();
	    }

	    @Override
	    protected void onPostExecute(String result) {
	        super.onPostExecute(result);
	        wifiDirect.mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Server P2P ID result= " + result);
	        // if the P2P ID was retrieved, start the scan, else fall back to an empty P2P ID
			if (result.contains("Success")) {
				wifiDirect.mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Using Source device P2P ID " + wifiDirect.configureContentPairing());
				wifiDirect.onScanReady(); // start the scan immediately
			} else {
				String p2pId = "";
				// Passing an empty ID means later configureContentPairing calls see no ID, so they
				// launch another fetch and skip the peer search.
				wifiDirect.connectPreferredNetwork(p2pId);
				mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: possible error so Using Empty P2P ID ");
			}  
	    }
	}

	/**
	 * Measures throughput over the P2P link and then, whatever the outcome, hands over to the
	 * handshake task.
	 */
	public class wifiDirectDoSpeedAsyncTask extends AsyncTask<Void, Void, String> {
	
		final MCTQRCodeScanningWifiDirect wifiDirect;

		public wifiDirectDoSpeedAsyncTask(MCTQRCodeScanningWifiDirect wifiDirect) {
			this.wifiDirect = wifiDirect;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Two passes: the first goes to the group owner address, the second to the address from
		 * isContentRetrieved2. Any exception returns at once, so the second pass runs only after
		 * the first finishes cleanly.
		 */
		private String runSpeedTest() {
			InetAddress targetHost = connectionInfo.groupOwnerAddress;
			int port = getResources().getInteger(R.integer.s);

			for (int i = 1; i <= 2; i++) {
				try {
					if (i == 1) {
						targetHost = connectionInfo.groupOwnerAddress;
					} else {
						// try using original wifi IP address
						String connectionIP = isContentRetrieved2();
						targetHost = InetAddress.getByName(connectionIP);
						mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Speedtest Attempt to " + connectionIP);
					}
					mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Speedtest Attempt to " + targetHost.toString());
					Socket socket = new Socket(targetHost, port);
					
					PrintWriter out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);
					InputStream in = socket.getInputStream();
					InputStreamReader isReader = new InputStreamReader(in);
					BufferedReader bufReader = new BufferedReader(isReader);
					String line;
	
					String hello = "mct_client_hello";
					mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT:Speedtest begin, sending hello: " + " " + hello);
					out.println(hello);
					line = bufReader.readLine();
					if (!line.equals("mct_server_hello")) {
						mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Throwing Invalid protocol message hello!");
						throw new IOException("Invalid protocol message hello");
					}
					mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Speedtest progress: hello received: " + line);
	
					String prepare = "mct_client_speedtest";
					mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Speedtest progress, sending prepare: " + prepare);
					out.println(prepare);
					line = bufReader.readLine();
					if (!line.contains("mct_server_speedtest_go")) {
						mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Throwing Invalid protocol message speedtest!");
						throw new IOException("Invalid protocol message speedtest");
					}
					mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Speedtest progress: speedtest go received: " + line);
	
					Integer TotalSent = 0;
					// Writes the same payload one million times; TotalSent counts payload
					// characters only, not the line separator println adds after each.
					for (Integer sum = 0; sum < 1000000; sum++) {
						String payload = "0123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789";
						out.println(payload);
						TotalSent = TotalSent + payload.length();
					}
	
					// After the data the server must send a stop line and then a transfer-size
					// line, in that order.
					line = bufReader.readLine();
					if (!line.contains("mct_server_speedtest_stop")) {
						mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Throwing Invalid protocol message speedtest!");
						throw new IOException("Invalid protocol message speedtest");
					}
					mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Speedtest progress: speedtest stop received: " + line);
	
					line = bufReader.readLine();
					if (!line.contains("mct_server_speedtest_transfer_size=")) {
						mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Throwing Invalid protocol message speedtest!");
						throw new IOException("Invalid protocol message speedtest");
					}
					mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Speedtest progress: speedtest transfer size received: " + line);
					// The acknowledged size is the text after the last equals sign; it and
					// TotalSent are only logged, never compared.
					String TotalAcknowleged = line.substring(line.lastIndexOf("=") + 1);
	
					mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Speedtest progress: speedtest total sent: " + TotalSent);
					mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Speedtest progress: speedtest total ack: " + TotalAcknowleged);
					
					mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Speedtest complete");
					bufReader.close();
					isReader.close();
					in.close();
					out.close();
					socket.close();
				} catch (IOException e) {
					mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Speedtest IO Failure " + e.toString());
					return "Speedtest IO Failure " + e.toString();
				} catch (Exception e) {
					mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Speedtest Failure " + e.toString());
					return "Speedtest Failure " + e.toString();
				}
			}

			mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Speedtest Success!");
			return "Speedtest Success";
		}

	    @Override
	    protected String doInBackground(Void... arg0) {
	        return runSpeedTest();
	    }

	    @Override
	    protected void onPostExecute(String result) {
	        super.onPostExecute(result);
	        wifiDirect.mLog.debug("MCTQRCodeScanning", "P2P-FLOW-TARGET: WIFIDIRECT: Speedtest result= " + result);
	        // Both branches start the handshake, so the speed test result only affects the log.
	        if (result.contains("Success")) {
				new wifiDirectHandshakeAsyncTask(wifiDirect).execute();
			} else {
				// if speed test failed, we still continue with the handshake
				new wifiDirectHandshakeAsyncTask(wifiDirect).execute();
			}	
	    }
	}
}
