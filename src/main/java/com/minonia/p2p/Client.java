/*
 * Sends requests from the device side of a P2P link. Each public request method builds one client
 * handler, gives it the logging, configuration, current peer, stored token and encryption held by
 * Engine, along with the callback passed in, and runs it with process(compatibilityCallback).
 * setPeer should run before any request, because each handler gets the peer field as it is at that
 * moment. generatePin and authenticate are the pairing steps and the only requests built without a
 * token; authenticate also stores the pin as the token that later requests carry. The version
 * getters read the shared Compatibility object that Engine creates.
 */
package com.minonia.p2p;

import com.minonia.p2p.callbacks.IAuthCallback;
import com.minonia.p2p.callbacks.IFeedbackScoreCallback;
import com.minonia.p2p.callbacks.IGeneratePinCallback;
import com.minonia.p2p.callbacks.IGetCallsCallback;
import com.minonia.p2p.callbacks.IGetContactsCardsCallback;
import com.minonia.p2p.callbacks.IGetDataCollectorCallback;
import com.minonia.p2p.callbacks.IGetItemCallback;
import com.minonia.p2p.callbacks.IGetMessageAttachmentsCallback;
import com.minonia.p2p.callbacks.IGetMessagesCallback;
import com.minonia.p2p.callbacks.IGetSettingsCallback;
import com.minonia.p2p.callbacks.IGetSourceInfoCallback;
import com.minonia.p2p.callbacks.IItemCollectionCallback;
import com.minonia.p2p.callbacks.IMessageCallback;
import com.minonia.p2p.callbacks.IRequestCallback;
import com.minonia.p2p.common.IConfiguration;
import com.minonia.p2p.common.ILogging;
import com.minonia.p2p.common.IPeer;
import com.minonia.p2p.containers.Item;
import com.minonia.p2p.containers.Status;
import com.minonia.p2p.handlers.client.Authenticate;
import com.minonia.p2p.handlers.client.GeneratePin;
import com.minonia.p2p.handlers.client.GetCalls;
import com.minonia.p2p.handlers.client.GetContactsCards;
import com.minonia.p2p.handlers.client.GetDataCollection;
import com.minonia.p2p.handlers.client.GetFeedbackScore;
import com.minonia.p2p.handlers.client.GetItem;
import com.minonia.p2p.handlers.client.GetItems;
import com.minonia.p2p.handlers.client.GetMessageAttachments;
import com.minonia.p2p.handlers.client.GetMessages;
import com.minonia.p2p.handlers.client.GetSettings;
import com.minonia.p2p.handlers.client.GetSourceInfo;
import com.minonia.p2p.handlers.client.Ping;
import com.minonia.p2p.handlers.client.SetGlobalStatus;
import com.minonia.p2p.utilities.Version;

import java.util.Map;

/** 
 * <code>Client</code> class, P2P client
 * 
 * This class implements a P2P client
 * 
 * @see		Engine
 * @see		IDownloadable	
 */
public class Client extends Engine implements IDownloadable {
	/**
	 * The target of every request. It is null until setPeer runs, and each request method reads it
	 * again, so a later setPeer affects only requests started after it.
	 */
	IPeer peer = null;
	
	/*======================================================
	 * Constructor
	 * params:
	 * - configuration: IConfiguration
	 * - logging: ILogging
	 *  ====================================================*/
	public Client(IConfiguration configuration, ILogging logging) {
		super(configuration, logging);
		logging.debug("Client.Client()");
		// These are JVM-wide properties read by the JDK's HttpURLConnection. Constructing a Client
		// therefore turns on keep-alive and limits kept-alive connections per destination to 5 for
		// the whole process, not only for this instance.
		System.setProperty("http.keepAlive", "true");
		System.setProperty("http.maxConnections", "5");
	}
	
	/**
	 * There is no null check here; setting null makes isConnected return false again.
	 */
	public final void setPeer(IPeer peer) {
		this.peer = peer;
	}
	
	public final void getFeedbackScore(int timeoutMillis, IFeedbackScoreCallback feedbackScoreCallback) {
	    // The token is read under Engine's lock when the request is built. A token set by
	    // authenticate after that point does not reach a handler that already exists.
	    new GetFeedbackScore(this.logging, this.configuration, this.peer, super.getToken(), this.encryption, timeoutMillis, feedbackScoreCallback).process(this.compatibilityCallback);
	}

	public final void getItems(int continuationId, String syncToken, int timeoutMillis, boolean synchronizeOnly, IItemCollectionCallback itemCallback) {
		new GetItems(this.logging, this.configuration, this.peer, super.getToken(), encryption, continuationId, syncToken, timeoutMillis, synchronizeOnly, itemCallback).process(this.compatibilityCallback);
	}

	public final void ping(int timeoutMillis, int buffersize, String device, IRequestCallback requestCallback) {
		// The handler takes its arguments in a different order from this method: requestCallback
		// comes before buffersize and device, so keep the two orders in step when editing.
		new Ping(this.logging, this.configuration, this.peer, super.getToken(), encryption, timeoutMillis, requestCallback, buffersize, device).process(this.compatibilityCallback);
	}

	public final void generatePin(int timeoutMillis, String device, IGeneratePinCallback generatePinCallback) {
	    new GeneratePin(this.logging, this.configuration, this.peer, this.encryption, timeoutMillis, device, generatePinCallback).process(this.compatibilityCallback);		
	}

	public final void authenticate(int timeoutMillis, String pin, IAuthCallback authCallback) {
    	// The pin becomes the stored token before the request runs, whatever the outcome, so every
    	// later request carries it. On the Server side, authenticateResponse makes an accepted pin
    	// the session token, so both sides then hold the same value.
    	setToken(pin);
    	new Authenticate(this.logging, this.configuration, this.peer, this.encryption, timeoutMillis, pin, authCallback).process(this.compatibilityCallback);
	}
		
    public final void getItem(Item item, int timeoutMillis, IGetItemCallback getItemCallback) {
	    new GetItem(this.logging, this.configuration, this.peer, super.getToken(), null, this.encryption, timeoutMillis, item, getItemCallback).process(this.compatibilityCallback);		
	}

    public final void getContactsCards(int timeoutMillis, IGetContactsCardsCallback getContactsCardsCallback) {
    	new GetContactsCards(this.logging, this.configuration, this.peer, super.getToken(), this.encryption, timeoutMillis, getContactsCardsCallback).process(this.compatibilityCallback);
    }

    public final void getCalls(int limit, int timeoutMillis, IGetCallsCallback getCallsCallback) {
    	new GetCalls(this.logging, this.configuration, this.peer, super.getToken(), this.encryption, timeoutMillis, -1, getCallsCallback).process(this.compatibilityCallback);
    }
        
    public final void setGlobalStatus(Status globalStatus, int timeoutMillis, IMessageCallback callback) {
    	new SetGlobalStatus(this.logging, this.configuration, this.peer, super.getToken(), this.encryption, timeoutMillis, globalStatus, callback).process(this.compatibilityCallback);
    }
        
    public final void getSourceInfo(int timeoutMillis, IGetSourceInfoCallback getSourceInfoCallback) {
    	new GetSourceInfo(this.logging, this.configuration, this.peer, super.getToken(), this.encryption, timeoutMillis, getSourceInfoCallback).process(this.compatibilityCallback);
    }        

    /**
     * Unlike most requests here, getMessages and getMessageAttachments take no timeout argument,
     * so none is passed to their handlers.
     */
    public final void getMessages(int continuationId, String sourceUuid, IGetMessagesCallback getMessagesCallback) {
    	new GetMessages(this.logging, this.configuration, this.peer, super.getToken(), this.encryption, continuationId, sourceUuid, getMessagesCallback).process(this.compatibilityCallback);
    }

    public final void getMessageAttachments(int continuationId, IGetMessageAttachmentsCallback getMessageAttachmentsCallback) {
       	new GetMessageAttachments(this.logging, this.configuration, this.peer, super.getToken(), this.encryption, continuationId, getMessageAttachmentsCallback).process(this.compatibilityCallback);
    }

	public final void getDataCollection(int timeoutMillis, IGetDataCollectorCallback getDataCollectorCallback) {
		// GetDataCollection and GetSettings take the callback before the timeout, the reverse of
		// the other handlers in this class.
		new GetDataCollection(this.logging, this.configuration, this.peer, super.getToken(), this.encryption, getDataCollectorCallback, timeoutMillis).process(this.compatibilityCallback);
	}

	public final void getSettings(int timeoutMillis, IGetSettingsCallback getSettingsCallback) {
		new GetSettings(this.logging, this.configuration, this.peer, super.getToken(), this.encryption, getSettingsCallback, timeoutMillis).process(this.compatibilityCallback);
	}

	/** Paired: a peer is set and authenticate has given the session token. */
	public final boolean isConnected() {
		return peer != null && getToken() != null;
	}

	/** The peer's version, from its responses or setMinimumVersion. */
	public final synchronized Version getServerVersion() {
		return compatibility.getServerVersion();
	}

	public final synchronized Version getClientVersion() {
		return compatibility.getClientVersion();
	}

	/*======================================================
	 * Process HTTP requests
	 * params:
	 * - path: method to be called
	 * - method: HTTP Method
	 * - parms: list of parameters list
	 * - header: header information
	 * return: HTTP Response object
	 *  ====================================================*/
	@Override
	protected final Response serve(String path, Method method, Map<String, String> parms, Map<String, String> header) {
		  // Every incoming path and method gets null here. This class does its work in the
		  // outgoing request methods above.
		  return null;
	}


}
