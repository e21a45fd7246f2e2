/*
 * Answers HTTP requests from paired devices. serve matches the HTTP method and then the path,
 * ignoring case, builds one server handler per request from the logging, configuration,
 * IServerCallback, current token and encryption, and returns whatever that handler's
 * process(compatibilityCallback) yields. The three content routes also get a content callback that
 * forwards the stream to one of two IServerCallback methods, chosen by the static sdkVersion.
 * Pairing spans two requests that share state: generatePin stores the pin in a field, and a later
 * successful auth makes that pin the session token that the other handlers receive. startServer
 * must run first, because it supplies the callback that every handler uses.
 */
package com.minonia.p2p;

import com.minonia.p2p.callbacks.IServerCallback;
import com.minonia.p2p.common.IConfiguration;
import com.minonia.p2p.common.ILogging;
import com.minonia.p2p.common.P2PException;
import com.minonia.p2p.handlers.server.Authenticate;
import com.minonia.p2p.handlers.server.GeneratePin;
import com.minonia.p2p.handlers.server.GetAggregatedContacts;
import com.minonia.p2p.handlers.server.GetCalls;
import com.minonia.p2p.handlers.server.GetCapabilities;
import com.minonia.p2p.handlers.server.GetContactCards;
import com.minonia.p2p.handlers.server.GetContacts;
import com.minonia.p2p.handlers.server.GetDataCollection;
import com.minonia.p2p.handlers.server.GetDeviceInfo;
import com.minonia.p2p.handlers.server.GetFeedbackScore;
import com.minonia.p2p.handlers.server.GetGlobalStatus;
import com.minonia.p2p.handlers.server.GetItemContent;
import com.minonia.p2p.handlers.server.GetItemContentChunked;
import com.minonia.p2p.handlers.server.GetItemThumb;
import com.minonia.p2p.handlers.server.GetItems;
import com.minonia.p2p.handlers.server.GetItemsAsZip;
import com.minonia.p2p.handlers.server.GetMessageAttachments;
import com.minonia.p2p.handlers.server.GetMessages;
import com.minonia.p2p.handlers.server.GetPing;
import com.minonia.p2p.handlers.server.GetRawContent;
import com.minonia.p2p.handlers.server.GetRawStream;
import com.minonia.p2p.handlers.server.GetSettings;
import com.minonia.p2p.handlers.server.GetSourceInfo;
import com.minonia.p2p.handlers.server.GetStorageSpace;
import com.minonia.p2p.handlers.server.GetVCards;
import com.minonia.p2p.handlers.server.Responder;
import com.minonia.p2p.handlers.server.ResponseHandler;
import com.minonia.p2p.handlers.server.SetGlobalStatus;
import com.minonia.p2p.handlers.server.SetInventoryFilter;
import com.minonia.p2p.server.HttpStatus;

import java.io.InputStream;
import java.util.Map;

/** 
 * <code>Server</code> class, P2P Server
 * 
 * This class implements a P2P server
 * 
 * @see		Engine
 * @see		IServerCallback	
 */
public class Server extends Engine {
	/** Version of this engine, reported in the source info */
	public static final String VERSION = "1.0.0.0";
	/** PIN, used to authenticate the device */
	 String pin;
	 /**
	  * Set only by startServer, before the listener starts; every handler and content callback
	  * gets it.
	  */
	 IServerCallback callback;
	 /**
	  * 1024*1024 = 1,048,576. This value goes to setContentCallback for item content, thumbnails
	  * and zipped items.
	  */
	 long chunkSize = 1024*1024;
	/**
	 * Static, so it is shared by every Server in the process. It starts at 0, which sends content
	 * through onSendItemContent until it is set to 21 or higher.
	 */
	public static int sdkVersion;
	 /**
	  * Passed to GetItems on each /getitems request.
	  */
	 private boolean enabled;
	 
	 /**
	  * Returns an empty string while serverSocket is null. Otherwise it returns the toString form
	  * of the socket's local address.
	  */
	 public final String getAddress() {
		 if ( (serverSocket == null) )
			 return ("");
		 else
			 return (serverSocket.getLocalSocketAddress().toString());
	 }	 
	 /**
	 * Constructor
	 * 
	 * @param configuration P2P IConfiguration object
	 * @param logging P2P ILogging object
	 */
	public Server(IConfiguration configuration, ILogging logging) {
		 // Engine's constructor throws IllegalArgumentException on a null configuration or
		 // logging, so the debug call below always has a logger.
		 super(configuration, logging);

		 logging.debug("Server.Server()");
	}	

	/**
	 * The callback is checked and stored before the listener starts, so a request that arrives as
	 * soon as the port opens already finds it. Any exception from start is wrapped in
	 * P2PException.
	 */
	public final void startServer(int port, IServerCallback callback) throws P2PException {
		if (callback == null)
			throw new IllegalArgumentException("callback cannot be null");
	
		this.callback = callback;
		
		this.logging.info("Server.start()");
		super.setPort(port);
		try {
			super.start();
		} catch (Exception e) {
			throw new P2PException(e);
		}
	}
	
	/*
	 * Stops the P2P server
	 */
	@Override
	public final void stop() {
		// The stop is logged before HttpEngine shuts down.
		this.logging.info("Server.stop()");
		super.stop();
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
		// Stays null when no route matches, which leads to the notFound reply at the end.
		Response response = null;
		
		try {
			// Runs for every request, including unknown paths and failing ones, so getLastCallTime
			// reflects the last request of any kind.
			super.updateTimestamp();
			
			// Only GET and POST are routed. Any other method falls through to notFound.
			if (method == com.minonia.p2p.server.HttpEngine.Method.GET) {
				if (path.compareToIgnoreCase("/getitems") == 0)
					response = new GetItems(this.logging, this.configuration, this.callback, super.getToken(), this.encryption, this.enabled, parms, header).process(this.compatibilityCallback);
				
				else if (path.compareToIgnoreCase("/getfeedbackscore") == 0)
					response = new GetFeedbackScore(this.logging, this.configuration, this.callback, super.getToken(), this.encryption, parms, header).process(this.compatibilityCallback);				
				
				else if (path.compareToIgnoreCase("/getItemContent") == 0) {
					 // The handler is built first because it needs a content callback before
					 // process runs.
					 GetItemContent temp = new GetItemContent(this.logging, this.configuration, this.callback, super.getToken(), this.encryption, parms, header);
					 // With sdkVersion 21 or higher the stream goes to onSendItemOutputStream;
					 // below that, for example at the default 0, it goes to onSendItemContent. The
					 // thumbnail and zip routes make the same choice.
					 if (sdkVersion >= 21){
						 temp.setContentCallback(this.chunkSize, new GetItemContent.IGetItemContentCallback() {
							 @Override
							 public final void send(final InputStream inputStream, final long contentLength, final String contentType) {
								 callback.onSendItemOutputStream(inputStream, contentLength, contentType);
							 }
						 });

					 }	
					 else{
						 temp.setContentCallback(this.chunkSize, new GetItemContent.IGetItemContentCallback() {
							 @Override
							 public final void send(final InputStream inputStream, final long contentLength, final String contentType) {
								 callback.onSendItemContent(inputStream, contentLength, contentType);
							 }
						 });					 					 
					 }
					// process runs after setContentCallback, so the handler already has the
					// callback that streams the content.
					response = temp.process(this.compatibilityCallback);				
				}
				
				else if (path.compareToIgnoreCase("/getItemContentChunked") == 0)
					response = new GetItemContentChunked(this.logging, this.configuration, this.callback, super.getToken(), this.encryption, parms, header).process(this.compatibilityCallback);				
				
				else if (path.compareToIgnoreCase("/getItemThumb") == 0) {
					 GetItemThumb temp = new GetItemThumb(this.logging, this.configuration, this.callback, super.getToken(), this.encryption, parms, header);
					 if (sdkVersion >= 21){
						 temp.setContentCallback(this.chunkSize, new GetItemThumb.IGetItemThumbCallback() {
							 @Override
							 public final void send(final InputStream inputStream, final long contentLength, final String contentType) {
								 callback.onSendItemOutputStream(inputStream, contentLength, contentType);
							 }
						 });

					 }	
					 else{
						 temp.setContentCallback(this.chunkSize, new GetItemThumb.IGetItemThumbCallback() {
							 @Override
							 public final void send(final InputStream inputStream, final long contentLength, final String contentType) {
								 callback.onSendItemContent(inputStream, contentLength, contentType);
							 }
						 });					 					 
					 }
					response = temp.process(this.compatibilityCallback);
				}				
				
				else if (path.compareToIgnoreCase("/ping") == 0)
					response = new GetPing(this.logging, this.configuration, this.callback, super.getToken(), this.encryption, parms, header).process(this.compatibilityCallback);

				else if (path.compareToIgnoreCase("/generatePin") == 0)
					response = generatePinResponse(parms, header);
								
				else if (path.compareToIgnoreCase("/auth") == 0) {
					// Authenticate receives the request header map here, not the query parameters,
					// even though the parameter of authenticateResponse is named parms.
					response = authenticateResponse(header);
				}

				else if (path.compareToIgnoreCase("/getContacts") == 0)
					response = new GetContacts(this.logging, this.configuration, this.callback, super.getToken(), this.encryption, parms).process(this.compatibilityCallback);
				
				else if (path.compareToIgnoreCase("/getContactsCards") == 0)
					response = new GetContactCards(this.logging, this.configuration, this.callback, super.getToken(), this.encryption, parms).process(this.compatibilityCallback);
								
				else if (path.compareToIgnoreCase("/getCalls") == 0)
					response = new GetCalls(this.logging, this.configuration, this.callback, super.getToken(), this.encryption, parms).process(this.compatibilityCallback);

				else if (path.compareToIgnoreCase("/getdeviceinfo") == 0)
					response = new GetDeviceInfo(this.logging, this.configuration, this.callback, super.getToken(), this.encryption, parms).process(this.compatibilityCallback);

				else if (path.compareToIgnoreCase("/getsourceinfo") == 0)
					response = new GetSourceInfo(this.logging, this.configuration, this.callback, super.getToken(), this.encryption, parms).process(this.compatibilityCallback);
												
				else if (path.compareToIgnoreCase("/getmessages") == 0)
					response = new GetMessages(this.logging, this.configuration, this.callback, super.getToken(), this.encryption, parms).process(this.compatibilityCallback);
		
				else if (path.compareToIgnoreCase("/getmessageattachments") == 0)
					response = new GetMessageAttachments(this.logging, this.configuration, this.callback, super.getToken(), this.encryption, parms).process(this.compatibilityCallback);
				
				else if (path.compareToIgnoreCase("/getRawContent") == 0)
					response = new GetRawContent(this.logging, this.configuration, this.callback, super.getToken(), this.encryption, parms, header).process(this.compatibilityCallback);
				
				else if (path.compareToIgnoreCase("/getvcards") == 0)
					response = new GetVCards(this.logging, this.configuration, this.callback, super.getToken(), this.encryption, parms).process(this.compatibilityCallback);
				
				else if (path.compareToIgnoreCase("/getdatacollection") == 0)
					response = new GetDataCollection(this.logging, this.configuration, this.callback, super.getToken(), this.encryption, parms, header).process(this.compatibilityCallback);
				
				else if (path.compareToIgnoreCase("/getglobalstatus") == 0)
					response = new GetGlobalStatus(this.logging, this.configuration, this.callback, super.getToken(), this.encryption, parms, header).process(this.compatibilityCallback);
				
				else if (path.compareToIgnoreCase("/getaggregatedcontacts") == 0)
					response = new GetAggregatedContacts(this.logging, this.configuration, this.callback, super.getToken(), this.encryption, parms).process(this.compatibilityCallback);

				else if (path.compareToIgnoreCase("/getStorageSpace") == 0)
					response = new GetStorageSpace(this.logging, this.configuration, this.callback, super.getToken(), this.encryption, parms).process(this.compatibilityCallback);

				else if (path.compareToIgnoreCase("/getSettings") == 0)
					response = new GetSettings(this.logging, this.configuration, this.callback, super.getToken(), this.encryption, parms, header).process(this.compatibilityCallback);
				
				else if (path.compareToIgnoreCase("/getItemsZipped") == 0) {
					// Declared as ResponseHandler rather than GetItemsAsZip; setContentCallback is
					// called through that type.
					ResponseHandler temp = new GetItemsAsZip(this.logging, this.configuration, this.callback, super.getToken(), this.encryption, parms, header);
					if (sdkVersion >= 21){
						 temp.setContentCallback(this.chunkSize, new GetItemsAsZip.IGetItemsAsZipCallback() {
							
							@Override
							public void send(InputStream inputStream, long contentLength, String contentType) {
								callback.onSendItemOutputStream(inputStream, contentLength, contentType);
							}
						});

					 }	
					 else{
						 temp.setContentCallback(this.chunkSize, new GetItemsAsZip.IGetItemsAsZipCallback() {
							 @Override
							 public final void send(final InputStream inputStream, final long contentLength, final String contentType) {
								 callback.onSendItemContent(inputStream, contentLength, contentType);
							 }
						 });					 					 
					 }
					response = temp.process(this.compatibilityCallback);					
				}
				else if (path.compareToIgnoreCase("/getRawStream") == 0)
					response = new GetRawStream(this.logging, this.configuration, this.callback, super.getToken(), this.encryption, parms, header).process(this.compatibilityCallback);
				
				else if (path.compareToIgnoreCase("/getCapabilities") == 0)
					response = new GetCapabilities(this.logging, this.configuration, this.callback, super.getToken(), this.encryption, parms, header).process(this.compatibilityCallback);
				
			} else if (method == com.minonia.p2p.server.HttpEngine.Method.POST) {
				// /generatePin and /auth also exist under GET and share the same helpers, so
				// pairing behaves the same for both methods.
				if (path.compareToIgnoreCase("/generatePin") == 0)
					response = generatePinResponse(parms, header);

				else if (path.compareToIgnoreCase("/auth") == 0)
					response = authenticateResponse(header);

				else if  (path.compareToIgnoreCase("/setglobalstatus") == 0)
					response = new SetGlobalStatus(this.logging, this.configuration, this.callback, super.getToken(), this.encryption, parms).process(this.compatibilityCallback);
				
				else if  (path.compareToIgnoreCase("/setInventoryFilter") == 0)
					response = new SetInventoryFilter(this.logging, this.configuration, this.callback, super.getToken(), this.encryption, parms).process(this.compatibilityCallback);
				
			}
	
			// A handler that returns null is treated like an unknown path and gets notFound.
			if ( response != null)
				return (response);	
		} catch (Exception e) {			
			// Any exception from routing or from a handler becomes an internal-error reply without
			// the exception's details.
			return (new Responder(this.logging, this.configuration, this.callback, super.getToken(), this.encryption).internalError());
		}
		// The path is echoed in the message; for example, "/foo" gives "Method /foo not found".
		return (new Responder(this.logging, this.configuration, this.callback, super.getToken(), this.encryption).notFound("Method " + path + " not found"));
	}

	/*
	 * Generate PIN
	 * params:
	 * - parms: list of parameters list
	 * - header: header information
	 * return: HTTP Response object
	 */
	private Response generatePinResponse(Map<String, String> parms, Map<String, String> header) {
		// Built without the session token, so a device can request a pin before it is paired.
		GeneratePin pinGenerator = new GeneratePin(this.logging, this.configuration, this.callback, this.encryption, parms, header);
		Response r = pinGenerator.process(this.compatibilityCallback);
		// Keeps the most recently generated pin for authenticateResponse. A new generatePin
		// request replaces whatever pin an earlier one handed out; the session token changes only
		// when a device authenticates with it.
		this.pin = pinGenerator.getPin();
		return (r);
	}

	/*
	 * Authenticate call
	 * params:
	 * - parms: list of parameters list
	 * return: HTTP Response object
	 */
	private Response authenticateResponse(Map<String, String> parms) {
		// Passes the pin stored by the latest generatePin request. If none has run yet, that pin
		// is null. An accepted pin becomes the session token.
		Response r = new Authenticate(this.logging, this.configuration, this.callback, this.encryption, this.pin, parms).process(this.compatibilityCallback);
		// Only an OK status changes the token. Any other status leaves the earlier token, if any,
		// in place, so devices that paired before keep working.
		if (r.getStatus() == HttpStatus.OK)
			super.setToken(this.pin);
		return (r);
	}

}
