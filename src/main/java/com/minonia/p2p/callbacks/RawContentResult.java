package com.minonia.p2p.callbacks;

import java.io.InputStream;

/**
 * Raw content the server sends for /getRawContent; a negative length is sent chunked.
 */
public class RawContentResult {
	private final InputStream stream;
	private final long length;

	public RawContentResult(InputStream stream, long length) {
		this.stream = stream;
		this.length = length;
	}

	public final InputStream getStream() {
		return stream;
	}

	public final long getLength() {
		return length;
	}
}
