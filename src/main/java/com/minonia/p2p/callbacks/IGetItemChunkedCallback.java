package com.minonia.p2p.callbacks;

import java.io.InputStream;

/**
 * Result of /getItemContentChunked: the stream of the byte range start..end.
 */
public interface IGetItemChunkedCallback extends IClientRequestCallback {
	void onContent(InputStream inputStream, long start, long end);

	void onAuthError();
}
