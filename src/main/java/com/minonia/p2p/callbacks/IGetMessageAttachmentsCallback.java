/*
 * Callback for /getmessageattachments: the attachments arrive as a raw stream, or authentication
 * fails.
 */
package com.minonia.p2p.callbacks;

import java.io.InputStream;

/**
 * Result of /getmessageattachments.
 */
public interface IGetMessageAttachmentsCallback extends IClientRequestCallback {
	void onAttachments(InputStream inputStream);

	void onAuthError();
}
