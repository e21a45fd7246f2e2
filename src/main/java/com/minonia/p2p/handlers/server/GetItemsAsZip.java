/*
 * Packs several items, named by the comma-separated ids parameter, into one ItemContainerStream
 * built over the server callback, and sends it with unknown length.
 */
package com.minonia.p2p.handlers.server;

import com.minonia.p2p.callbacks.IServerCallback;
import com.minonia.p2p.common.IConfiguration;
import com.minonia.p2p.common.ILogging;
import com.minonia.p2p.helpers.Encryption;
import com.minonia.p2p.io.ItemContainerStream;
import com.minonia.p2p.server.HttpEngine.Response;
import com.minonia.p2p.server.HttpStatus;

import java.util.Arrays;
import java.util.Map;

/**
 * /getItemsZipped?ids=a,b: several items in one container stream (ItemContainerStream).
 */
public class GetItemsAsZip extends ResponseHandler {

	/**
	 * Marks content callbacks for this endpoint; it adds nothing to IContentCallback.
	 */
	public interface IGetItemsAsZipCallback extends IContentCallback {
	}

	public GetItemsAsZip(ILogging logger, IConfiguration configuration, IServerCallback callback, String token, Encryption encryption,
			Map<String, String> parms, Map<String, String> header) {
		super(logger, configuration, callback, token, encryption, parms, header);
	}

	@Override
	protected Response handle() throws Exception {
		String ids = parms.get("ids");
		// A missing or empty ids parameter yields NO_CONTENT.
		if (ids == null || ids.length() == 0)
			return status(HttpStatus.NO_CONTENT);
		// split drops trailing empty pieces, so a,b, gives [a, b], while ,a keeps a leading empty
		// id. The length -1 makes content chunk the body whenever chunkSize is positive.
		return content(new ItemContainerStream(Arrays.asList(ids.split(",")), callback), -1, "application/octet-stream");
	}
}
