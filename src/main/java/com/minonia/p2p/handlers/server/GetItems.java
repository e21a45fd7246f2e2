/*
 * Reports the item inventory in three states read from the callback's query result. No result
 * gives MULTI_STATUS, and a result holding a collection gives that collection's JSON. A result
 * still without a collection gives PARTIAL_CONTENT with the result's item count in the
 * progress-percentage header.
 */
package com.minonia.p2p.handlers.server;

import com.minonia.p2p.callbacks.IGetItemCollectionResult;
import com.minonia.p2p.callbacks.IServerCallback;
import com.minonia.p2p.common.IConfiguration;
import com.minonia.p2p.common.ILogging;
import com.minonia.p2p.containers.ItemCollection;
import com.minonia.p2p.helpers.Encryption;
import com.minonia.p2p.helpers.JSONHelper;
import com.minonia.p2p.server.HttpEngine.Response;
import com.minonia.p2p.server.HttpStatus;

import java.util.Map;

/**
 * /getitems?refresh=&limit=&folder=: the inventory as JSON once it is ready. Until then
 * PARTIAL_CONTENT with the progress-percentage header, or MULTI_STATUS when the callback has no
 * answer at all.
 */
public class GetItems extends ResponseHandler {
	/**
	 * Only logged; it does not change the answer.
	 */
	private final boolean enabled;

	public GetItems(ILogging logger, IConfiguration configuration, IServerCallback callback, String token, Encryption encryption,
			boolean enabled, Map<String, String> parms, Map<String, String> header) {
		super(logger, configuration, callback, token, encryption, parms, header);
		this.enabled = enabled;
	}

	@Override
	protected Response handle() throws Exception {
		logger.info("SERVER/getitems requested, enabled=" + enabled);
		// The request parameters and headers go to the callback unchanged, so refresh, limit and
		// folder are interpreted there.
		IGetItemCollectionResult result = callback.queryItemCollection(parms, header);
		if (result == null)
			return status(HttpStatus.MULTI_STATUS);
		ItemCollection collection = result.getItemCollection();
		if (collection != null)
			return json(new JSONHelper().toJson(collection));
		// Example: a result with no collection and getItemCount() of 40 yields an empty
		// PARTIAL_CONTENT whose progress-percentage header reads 40.
		Response response = status(HttpStatus.PARTIAL_CONTENT);
		response.addHeader("progress-percentage", String.valueOf(result.getItemCount()));
		return response;
	}
}
