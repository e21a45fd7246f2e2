/*
 * Callback for /getmessages, whose success hands over the messages as an unparsed stream.
 */
package com.minonia.p2p.callbacks;

import java.io.InputStream;

/**
 * Result of /getmessages.
 */
public interface IGetMessagesCallback extends IClientRequestCallback {
	void onMessages(InputStream inputStream);
}
