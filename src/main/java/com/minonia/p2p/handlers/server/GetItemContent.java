/*
 * Serves one item's file: the server callback looks up the item by the id parameter, and the file
 * goes out through ResponseHandler.content with its length and the item's MIME type.
 */
package com.minonia.p2p.handlers.server;

import com.minonia.p2p.callbacks.IServerCallback;
import com.minonia.p2p.common.IConfiguration;
import com.minonia.p2p.common.ILogging;
import com.minonia.p2p.containers.Item;
import com.minonia.p2p.helpers.Encryption;
import com.minonia.p2p.server.HttpEngine.Response;

import java.io.File;
import java.io.FileInputStream;
import java.util.Map;

/**
 * /getItemContent?id=: the file of one item.
 */
public class GetItemContent extends ResponseHandler {

	/**
	 * Marks content callbacks for this endpoint; it adds nothing to IContentCallback.
	 */
	public interface IGetItemContentCallback extends IContentCallback {
	}

	public GetItemContent(ILogging logger, IConfiguration configuration, IServerCallback callback, String token, Encryption encryption,
			Map<String, String> parms, Map<String, String> header) {
		super(logger, configuration, callback, token, encryption, parms, header);
	}

	@Override
	protected Response handle() throws Exception {
		// A missing id reaches the callback as null, and a null item gives NOT_FOUND with the
		// message No item null.
		Item item = callback.getItem(parms.get("id"));
		if (item == null)
			return notFound("No item " + parms.get("id"));
		File file = new File(item.getPath());
		// If the path names no readable file, FileInputStream throws and process answers
		// INTERNAL_ERROR instead of NOT_FOUND.
		return content(new FileInputStream(file), file.length(), item.getMimeType());
	}
}
