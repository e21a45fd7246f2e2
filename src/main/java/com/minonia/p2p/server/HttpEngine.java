/*
 * Runs a listener thread that accepts sockets and gives each one its own thread, which loops in
 * handle over the requests on that connection. For each request, handle reads the request line and
 * headers, reads the body, decodes query and form parameters, calls the subclass's serve, and
 * writes the returned Response. The connections set is shared by the listener, the connection
 * threads and stop, always under its own lock, so stop can close every open socket. getPort
 * reports the bound port only while serverSocket is set.
 */
package com.minonia.p2p.server;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A small HTTP/1.1 server. Each connection runs on its own thread and may carry several requests
 * (keep-alive). Query and form parameters reach serve as parms; a request body also arrives whole
 * as the parm "postData". Header names are given in lower case.
 */
public abstract class HttpEngine {
	/**
	 * Used for the chunk framing in sendChunked; chunk sizes are hex digits, so this gives one
	 * byte per character.
	 */
	private static final Charset ASCII = Charset.forName("ISO-8859-1");
	private static final Charset UTF8 = Charset.forName("UTF-8");
	/** How long an idle keep-alive connection waits for its next request. */
	private static final int IDLE_TIMEOUT = 30000;

	public enum Method {
		GET, PUT, POST, DELETE, HEAD, OPTIONS
	}

	/**
	 * A response: status, headers and a body from a string or a stream. A stream of unknown length
	 * (negative) is sent chunked, as is any body after setChunked.
	 */
	public static class Response {
		private final HttpStatus status;
		private final String mimeType;
		private final InputStream data;
		private final long length;
		/**
		 * Zero means a Content-Length body; a positive value switches on chunked framing and is
		 * also the read buffer size in sendChunked.
		 */
		private int chunkSize;
		private final Map<String, String> headers = new LinkedHashMap<String, String>();

		public Response(HttpStatus status, String mimeType, String text) {
			// A null text becomes an empty body, sent with Content-Length: 0.
			this(status, mimeType, (text == null ? "" : text).getBytes(UTF8));
		}

		private Response(HttpStatus status, String mimeType, byte[] data) {
			this(status, mimeType, new ByteArrayInputStream(data), data.length);
		}

		public Response(HttpStatus status, String mimeType, InputStream data, long length) {
			this.status = status;
			this.mimeType = mimeType;
			this.data = data;
			this.length = length;
			// A negative length means the length is unknown, so the body goes chunked in 64 KiB
			// reads; e.g. a stream given length -1 is sent with Transfer-Encoding: chunked.
			if (length < 0)
				chunkSize = 64 * 1024;
		}

		public final HttpStatus getStatus() {
			return status;
		}

		public final void addHeader(String name, String value) {
			// The LinkedHashMap keeps headers in the order they were added, and adding the same
			// name again replaces the value instead of sending two lines.
			headers.put(name, value);
		}

		public final void setChunked(int chunkSize) {
			// A positive size forces chunked framing even when the length is known, because send
			// tests only chunkSize > 0.
			this.chunkSize = chunkSize;
		}

		/**
		 * Writes the head and then the body, unless withBody is false (a HEAD request) or the
		 * status is 204. The data stream is closed in every case, even when a write throws, so the
		 * Response owns the stream it was given.
		 */
		final void send(OutputStream out, boolean withBody, boolean keepAlive) throws IOException {
			try {
				// A 204 gets no Content-Type, no length header and no body.
				boolean hasBody = status != HttpStatus.NO_CONTENT;
				StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status.getRequestStatus()).append(' ')
						.append(status.getDescription()).append("\r\n");
				if (mimeType != null && hasBody)
					head.append("Content-Type: ").append(mimeType).append("\r\n");
				for (Map.Entry<String, String> header : headers.entrySet())
					head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
				// This carries handle's keep-alive decision for this request back to the client.
				head.append("Connection: ").append(keepAlive ? "keep-alive" : "close").append("\r\n");
				if (hasBody)
					head.append(chunkSize > 0 ? "Transfer-Encoding: chunked" : "Content-Length: " + length).append("\r\n");
				// The head is written the same way with or without a body, so a HEAD reply still
				// carries the length or framing that the GET would have.
				out.write(head.append("\r\n").toString().getBytes(UTF8));
				if (withBody && hasBody && chunkSize > 0)
					sendChunked(out);
				else if (withBody && hasBody)
					sendFixed(out);
				// handle wraps the socket in a BufferedOutputStream, so without this flush a
				// keep-alive reply could stay in the buffer.
				out.flush();
			} finally {
				if (data != null)
					data.close();
			}
		}

		private void sendChunked(OutputStream out) throws IOException {
			byte[] buffer = new byte[chunkSize];
			int n;
			while (data != null && (n = data.read(buffer)) != -1) {
				// A zero-byte read is skipped, because a chunk of size 0 would end the body early.
				if (n == 0)
					continue;
				// Each chunk is its size in hex, CR LF, the bytes, then CR LF; e.g. 300 bytes are
				// preceded by "12c".
				out.write((Integer.toHexString(n) + "\r\n").getBytes(ASCII));
				out.write(buffer, 0, n);
				out.write("\r\n".getBytes(ASCII));
			}
			// The zero-size chunk and the empty trailer end the body.
			out.write("0\r\n\r\n".getBytes(ASCII));
		}

		/** Exactly length bytes; a stream that ends early fails the connection. */
		private void sendFixed(OutputStream out) throws IOException {
			byte[] buffer = new byte[64 * 1024];
			long left = length;
			while (left > 0) {
				// Reads at most what is left, so length 100000 goes out as 65536 and then 34464
				// bytes, and nothing past length is read.
				int n = data.read(buffer, 0, (int) Math.min(buffer.length, left));
				if (n < 0)
					throw new EOFException("Body shorter than its Content-Length");
				out.write(buffer, 0, n);
				left -= n;
			}
		}
	}

	/** Bound by start; null while stopped. */
	protected ServerSocket serverSocket;
	/**
	 * The requested port; 0 lets the system choose one, which getPort then reads from
	 * serverSocket.
	 */
	private int port;
	private IServerObserver observer;
	/**
	 * Guarded by its own monitor, because the listener, the connection threads and stop all change
	 * it.
	 */
	private final Set<Socket> connections = new HashSet<Socket>();

	public HttpEngine(int port) {
		this.port = port;
	}

	public final void setPort(int port) {
		this.port = port;
	}

	/** The listening port: the bound one once started (port 0 picks a free one). */
	public final int getPort() {
		// Read once into a local, because stop may null the field between the check and the call.
		ServerSocket socket = serverSocket;
		return socket != null ? socket.getLocalPort() : port;
	}

	public final void setObserver(IServerObserver observer) {
		this.observer = observer;
	}

	protected abstract Response serve(String uri, Method method, Map<String, String> parms, Map<String, String> header);

	public void start() throws IOException {
		final ServerSocket socket = new ServerSocket();
		// Address reuse lets a restart bind the port again while old sockets are still in
		// TIME_WAIT.
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(port));
		// Set only after bind succeeds, so a failed start leaves serverSocket null.
		serverSocket = socket;
		Thread listener = new Thread(new Runnable() {
			@Override
			public void run() {
				// The loop ends when stop closes the socket: accept then throws and isClosed
				// becomes true.
				while (!socket.isClosed()) {
					try {
						final Socket connection = socket.accept();
						synchronized (connections) {
							connections.add(connection);
						}
						new Thread(new Runnable() {
							@Override
							public void run() {
								handle(connection);
							}
						}, "HttpEngine connection").start();
					} catch (IOException e) {
						// closed by stop
					}
				}
			}
		}, "HttpEngine");
		// As a daemon, the listener does not keep the JVM running; threads it creates inherit
		// daemon status.
		listener.setDaemon(true);
		listener.start();
	}

	public void stop() {
		try {
			if (serverSocket != null)
				serverSocket.close();
		} catch (IOException e) {
			// already closed
		}
		// Nulled after closing, so getPort falls back to the configured port.
		serverSocket = null;
		synchronized (connections) {
			// Closing a socket makes its blocked read throw, so its handle exits; that handle's
			// removal waits for this lock and finds the set already cleared.
			for (Socket connection : connections)
				closeQuietly(connection);
			connections.clear();
		}
	}

	private void handle(Socket connection) {
		try {
			// The timeout covers every read, so a connection idle for 30 s between requests throws
			// a SocketTimeoutException, an IOException, and is closed.
			connection.setSoTimeout(IDLE_TIMEOUT);
			InputStream in = new BufferedInputStream(connection.getInputStream());
			OutputStream out = new BufferedOutputStream(connection.getOutputStream());
			boolean keepAlive = true;
			while (keepAlive) {
				// null means the peer closed the connection; a blank line between requests is
				// skipped.
				String requestLine = readLine(in);
				if (requestLine == null)
					break;
				if (requestLine.length() == 0)
					continue;
				String[] request = requestLine.split(" ");
				Map<String, String> header = new HashMap<String, String>();
				// Headers end at the first empty line or at end of stream. A repeated name keeps
				// its last value, and a line with no colon, or with the colon first, is dropped.
				for (String line = readLine(in); line != null && line.length() > 0; line = readLine(in)) {
					int colon = line.indexOf(':');
					if (colon > 0)
						header.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
				}
				String connectionHeader = header.get("connection");
				// HTTP/1.1 keeps the connection unless it sends Connection: close; any other
				// version, or none, closes it unless it sends Connection: keep-alive. E.g. "GET /
				// HTTP/1.0" with no Connection header gives false.
				keepAlive = request.length > 2 && "HTTP/1.1".equals(request[2]) ? !"close".equalsIgnoreCase(connectionHeader)
						: "keep-alive".equalsIgnoreCase(connectionHeader);
				Method method = null;
				try {
					// Names are matched case-sensitively, so "get" leaves method null and serve
					// receives null.
					method = Method.valueOf(request[0]);
				} catch (IllegalArgumentException e) {
					// unknown method: serve answers not found
				}
				Response response;
				// A request line without a URI gets a 400; no body is read for it, so the
				// connection is closed after the reply.
				if (request.length < 2) {
					response = new Response(HttpStatus.BAD_REQUEST, "text/plain", "Bad request line");
					keepAlive = false;
				} else {
					Map<String, String> parms = new HashMap<String, String>();
					String uri = request[1];
					int query = uri.indexOf('?');
					if (query >= 0) {
						// Query parameters go in first, so form fields of the same name in the
						// body replace them.
						decodeParms(uri.substring(query + 1), parms);
						uri = uri.substring(0, query);
					}
					// The body is read before serve even for GET, so the next request on this
					// connection starts at the right byte.
					byte[] body = readBody(in, header);
					if (body.length > 0) {
						String text = new String(body, UTF8);
						// The raw body is always stored under postData, but a form field named
						// postData, decoded after it, replaces it.
						parms.put("postData", text);
						String type = header.get("content-type");
						if (type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded"))
							decodeParms(text, parms);
					}
					// URLDecoder turns + into a space, so a literal plus is escaped first; e.g.
					// "/a+b%20c" becomes "/a+b c".
					uri = decode(uri.replace("+", "%2B"));
					if (observer != null)
						observer.onRequest(uri);
					response = serve(uri, method, parms, header);
					// A null from serve becomes a 500, so the client always gets a reply.
					if (response == null)
						response = new Response(HttpStatus.INTERNAL_ERROR, "text/plain", "No response");
				}
				// Only HEAD drops the body; a null method still gets one.
				response.send(out, method != Method.HEAD, keepAlive);
			}
		} catch (IOException e) {
			// the peer closed or timed out
		} finally {
			// This runs on every exit, including after stop's close, so the set does not keep dead
			// sockets.
			closeQuietly(connection);
			synchronized (connections) {
				connections.remove(connection);
			}
		}
	}

	/** The body by Content-Length or chunked framing; empty when there is neither. */
	private static byte[] readBody(InputStream in, Map<String, String> header) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if ("chunked".equalsIgnoreCase(header.get("transfer-encoding"))) {
			// Each chunk-size line is hex with optional ;extensions, e.g. "1a;x=y" gives 26. The
			// update step reads the CR LF that follows each chunk's data, and a zero size ends the
			// loop.
			for (int size; (size = Integer.parseInt(requireLine(in).split(";")[0].trim(), 16)) > 0; requireLine(in))
				copy(in, size, body);
			// Trailer lines are read and dropped up to the blank line that ends the message.
			while (requireLine(in).length() > 0) {
				// trailers
			}
		} else if (header.containsKey("content-length")) {
			// Content-Length applies only when the body is not chunked; with neither header the
			// body is empty.
			copy(in, Long.parseLong(header.get("content-length")), body);
		}
		return body.toByteArray();
	}

	private static void copy(InputStream in, long count, ByteArrayOutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		while (count > 0) {
			// Never reads past count, so bytes of the next request stay in the buffered stream.
			int n = in.read(buffer, 0, (int) Math.min(buffer.length, count));
			// A stream that ends before count bytes throws here; handle's IOException catch then
			// closes the connection.
			if (n < 0)
				throw new EOFException();
			out.write(buffer, 0, n);
			count -= n;
		}
	}

	/** One line without its CR LF; null at the end of the stream. */
	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		// LF ends a line and every CR is dropped wherever it appears. At end of stream a partial
		// line is still returned; only an empty one gives null.
		while ((c = in.read()) != '\n') {
			if (c == -1)
				return line.size() > 0 ? line.toString("ISO-8859-1") : null;
			if (c != '\r')
				line.write(c);
		}
		// ISO-8859-1 maps each byte to one char, so no header byte is rejected.
		return line.toString("ISO-8859-1");
	}

	/**
	 * Used inside chunked bodies, where end of stream means a cut-off message, not an idle
	 * connection that closed.
	 */
	private static String requireLine(InputStream in) throws IOException {
		String line = readLine(in);
		if (line == null)
			throw new EOFException();
		return line;
	}

	private static void decodeParms(String query, Map<String, String> parms) {
		// Empty pairs, as in "a=1&&b=2", are skipped. A name with no "=" gets an empty value, and
		// a later duplicate name replaces an earlier one.
		for (String pair : query.split("&")) {
			if (pair.length() == 0)
				continue;
			int equals = pair.indexOf('=');
			parms.put(decode(equals < 0 ? pair : pair.substring(0, equals)), equals < 0 ? "" : decode(pair.substring(equals + 1)));
		}
	}

	private static String decode(String text) {
		try {
			// Malformed escapes such as "%zz" make URLDecoder throw IllegalArgumentException, and
			// the text is then returned undecoded.
			return URLDecoder.decode(text, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return text;
		}
	}

	private static void closeQuietly(Socket socket) {
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
