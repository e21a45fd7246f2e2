package com.minonia.p2p.handlers;

import com.minonia.p2p.common.IConfiguration;
import com.minonia.p2p.common.ILogging;
import com.minonia.p2p.common.IPeer;
import com.minonia.p2p.common.P2PAuthException;
import com.minonia.p2p.containers.Os;
import com.minonia.p2p.helpers.Encryption;
import com.minonia.p2p.helpers.SNCRCipherInputStream$Callback;
import com.minonia.p2p.helpers.SNCRCipherInputStreamCpp$Callback;
import com.minonia.p2p.server.HttpStatus;
import com.minonia.p2p.utilities.Compatibility;
import com.minonia.p2p.utilities.Version;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public abstract class BaseHandler {
	/**
	 * The server is protected with a token. Some of the commands don't need it.
	 * When present, the token is set in the header of every request.
	 */

	public static int sdkVersion;

	/**
	 * Read by openConnection2 without a null check, so it must be set before a connection is
	 * opened.
	 */
	protected IConfiguration configuration;
	protected final String token;
	/**
	 * Used by openConnection2 for the address and port; the four-argument constructor leaves it
	 * null.
	 */
	protected final IPeer peer;
	/**
	 * Used as both the connect and the read timeout in milliseconds; the 0 passed by the short
	 * constructor means no timeout for HttpURLConnection.
	 */
	protected final int timeout;
	protected HttpURLConnection connection = null;
	/**
	 * Page size handed to the encrypting and decrypting streams: 64 × 1024 = 65536 bytes.
	 */
	static final int pageSize = 1024 * 64;
	/**
	 * Shared by both callback variants; each call to setCipherCallback overwrites it.
	 */
	long nonce;
	SNCRCipherInputStream$Callback callback;
	SNCRCipherInputStreamCpp$Callback cppCallback;
	protected final Encryption encryption;
	protected BaseHandler$ICompatibilityCallback compatibilityCallback;
	public final ILogging logger;

	protected BaseHandler(ILogging logger, IConfiguration configuration, String token, Encryption encryption,
	        IPeer remote, int timeout) {

		this.logger = logger;
		this.configuration = configuration;
		this.token = token;
		this.encryption = encryption;
		peer = remote;
		this.timeout = timeout;
	}


	protected BaseHandler(ILogging logger, IConfiguration configuration, String token, Encryption encryption) {
		this(logger, configuration, token, encryption, null, 0);
	}

	/**
	 * Returns the input unchanged when encryption is null. Otherwise sdkVersion picks the callback
	 * type: for example 21 passes callback and 19 passes cppCallback. If the matching callback was
	 * never set, null is passed on.
	 */
	protected final InputStream encryptStream(InputStream is) {
		InputStream stream = is;
		// 21 is Android Lollipop
		if (sdkVersion >= 21) {
			if (encryption != null)
				stream = Encryption.newEncryptingStream(is, BaseHandler.pageSize, nonce, this.logger, callback);
		} else {
			if (encryption != null)
				stream = Encryption.newEncryptingStream(is, BaseHandler.pageSize, nonce, this.logger, cppCallback);
		}
		return stream;
	}

	/**
	 * Mirror of encryptStream for incoming data, using the same nonce, page size and callback
	 * choice.
	 */
	protected final InputStream decryptStream(InputStream is) {
		InputStream stream = is;
		// 21 is Android Lollipop
		if (sdkVersion >= 21) {
			if (encryption != null)
				stream = Encryption.newDecryptingStream(is, BaseHandler.pageSize, nonce, this.logger, callback);
		} else {
			if (encryption != null)
				stream = Encryption.newDecryptingStream(is, BaseHandler.pageSize, nonce, this.logger, cppCallback);
		}
		return stream;
	}

	/**
	 * Each overload sets only its own callback, but both replace the nonce.
	 */
	public final void setCipherCallback(long nonce, SNCRCipherInputStream$Callback callback) {
		this.nonce = nonce;
		this.callback = callback;
	}

	public final void setCipherCallback(long nonce, SNCRCipherInputStreamCpp$Callback callback) {
		this.nonce = nonce;
		this.cppCallback = callback;
	}

	/**
	 * Ignores a null connection and prints any exception from disconnect instead of rethrowing it,
	 * so it can run in cleanup code.
	 */
	protected static void disconnectQuietly(HttpURLConnection conn) {
		if (conn != null) {
			try {
				conn.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected final void applyRequestVersion(Map<String, String> requestProperties) {
		if (compatibilityCallback == null)
			return;
		Compatibility compatibility = compatibilityCallback.getCompatibility();

		if(compatibility == null)
			return;

		Version headerVersion = null;

		for (Map.Entry<String, String> requestProperty : requestProperties.entrySet()) {
			if (requestProperty.getKey().compareToIgnoreCase("X-Application-Version") == 0) {
				headerVersion = new Version(requestProperty.getValue());
				break;
			} else if (requestProperty.getKey().compareToIgnoreCase("ADDRESS-BOOK-COMPATIBLITY") == 0) {
				headerVersion = requestProperty.getValue() != null && requestProperty.getValue().equals("1") ? new Version(
						"14.3.0.0") : new Version("");
				break;
			}
		}

		if (headerVersion != null && compatibility.getServerVersion().isEmpty())
			compatibility.setServerVersion(headerVersion);

	}

	/**
	 * Response-side version of applyRequestVersion. It skips header entries with a null key and
	 * reads only the first value of each header. An empty value list gives an empty version
	 * string.
	 */
	private void applyResponseVersion(Map<String, List<String>> headerFields) {
		if (compatibilityCallback == null)
			return;
		Compatibility compatibility = compatibilityCallback.getCompatibility();

		if(compatibility == null)
			return;

		Version headerVersion = null;

		if (headerFields != null)
			for (Map.Entry<String, List<String>> headerField: headerFields.entrySet()) {

				if (headerField.getKey() == null)
					continue;

				String headerName = headerField.getKey().toLowerCase();
				if (headerName.compareToIgnoreCase("X-Application-Version") == 0) {
					headerVersion = new Version(headerField.getValue().size() > 0 ? headerField.getValue().get(0) : "");
					break;
				} else if (headerName.compareToIgnoreCase("ADDRESS-BOOK-COMPATIBLITY") == 0) {
					headerVersion = headerField.getValue().size() > 0 && headerField.getValue().get(0).equals("1") ? new Version(
							"14.3.0.0") : new Version("");
					break;
				}
			}

		if (headerVersion != null && compatibility.getServerVersion().isEmpty())
			compatibility.setServerVersion(headerVersion);

	}

	protected final HttpURLConnection openConnection2(String uri) throws IOException {
		Compatibility compatibility = compatibilityCallback != null ? compatibilityCallback.getCompatibility() : null;
		StringBuilder action = new StringBuilder("http://");
		action.append(peer.getAddress());
		action.append(":");
		action.append(peer.getPort());
		if (uri != null)
			action.append(uri);
		URL url = new URL(action.toString());
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		// The compatibility headers are sent only when the callback supplies a Compatibility.
		if (compatibility != null) {
			connection.setRequestProperty("X-Application-Version", compatibility.getClientVersion().toString());
			connection.setRequestProperty("ADDRESS-BOOK-COMPATIBLITY", "1");
		}

			connection.setRequestProperty("ApiVersion", this.configuration.getApiVersion());
			// Each client info header is left out when its value is null, or when the OS is
			// unknown.
			if (this.configuration.getClientInfo() != null) {
				if (this.configuration.getClientInfo().getOs() != Os.unknown) {
					connection.setRequestProperty("os", this.configuration.getClientInfo().getOs().toString());
				}
				if (this.configuration.getClientInfo().getClientIdentifier() != null) {
					connection.setRequestProperty("client-identifier", this.configuration.getClientInfo().getClientIdentifier());
				}
				if (this.configuration.getClientInfo().getUserAgent() != null) {
					connection.setRequestProperty("user-agent", this.configuration.getClientInfo().getUserAgent());
				}
			}

		this.logger.debug("P2P-STREAM CONNECTION " + connection.toString());
		if (token != null) {
			connection.setRequestProperty("token", token);
		}

		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		return connection;
	}

	/**
	 * getResponseCode sends the request if it has not been sent yet. Response headers are applied
	 * to the compatibility data before the 401 check, so a version is recorded even when
	 * authorization fails. Every status other than 401 is returned to the caller.
	 */
	protected final int checkResponse(HttpURLConnection connection) throws P2PAuthException, IOException {
		if (token != null) {
			connection.setRequestProperty("token", token);
		}

		int responseCode = connection.getResponseCode();
		this.logger.debug("P2P-STREAM HTTP-REQUEST responseCode= " + responseCode);

		applyResponseVersion(connection.getHeaderFields());

		if (responseCode == HttpStatus.UNAUTHORIZED.getRequestStatus()) {
			throw new P2PAuthException();
		}

		return responseCode;
	}

	/**
	 * The caller owns the returned stream and must close it.
	 */
	protected final InputStream openInputStream(HttpURLConnection connection) throws IOException {
		return new DataInputStream(decryptStream(connection.getInputStream()));
	}



}
