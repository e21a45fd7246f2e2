package com.minonia.p2p.handlers.server;

import java.io.InputStream;

/**
 * A byte range start..end (inclusive) of an item, as /getItemContentChunked sends it.
 */
public class ChunkedResponse {
	private final InputStream stream;
	private final long start;
	private final long end;

	public ChunkedResponse(InputStream stream, long start, long end) {
		this.stream = stream;
		this.start = start;
		this.end = end;
	}

	public final InputStream getStream() {
		return stream;
	}

	public final long getStart() {
		return start;
	}

	public final long getEnd() {
		return end;
	}
}
