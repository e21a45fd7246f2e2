package com.minonia.p2p.containers;

import java.io.InputStream;

/**
 * A body the server sends (a thumbnail); a negative length is sent chunked.
 */
public class Content {
	private final InputStream stream;
	private final long length;
	private final String mimeType;

	public Content(InputStream stream, long length, String mimeType) {
		this.stream = stream;
		this.length = length;
		this.mimeType = mimeType;
	}

	public final InputStream getStream() {
		return stream;
	}

	public final long getLength() {
		return length;
	}

	public final String getMimeType() {
		return mimeType;
	}
}
