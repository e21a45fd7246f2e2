/*
 * Turns the callback's contacts into a JSON array, one element per contact, and sends it through
 * Responder.json.
 */
package com.minonia.p2p.handlers.server;

import com.minonia.p2p.callbacks.IServerCallback;
import com.minonia.p2p.common.IConfiguration;
import com.minonia.p2p.common.ILogging;
import com.minonia.p2p.containers.Contact;
import com.minonia.p2p.helpers.Encryption;
import com.minonia.p2p.helpers.JSONHelper;
import com.minonia.p2p.server.HttpEngine.Response;
import com.minonia.p2p.server.HttpStatus;

import java.util.Map;

import org.json.JSONArray;

/**
 * /getContacts: the contacts as a JSON array.
 */
public class GetContacts extends ResponseHandler {

	public GetContacts(ILogging logger, IConfiguration configuration, IServerCallback callback, String token, Encryption encryption,
			Map<String, String> parms) {
		super(logger, configuration, callback, token, encryption, parms, null);
	}

	@Override
	protected Response handle() throws Exception {
		// Only a null array means NO_CONTENT; an empty array is sent as [] with OK.
		Contact[] contacts = callback.getContacts();
		if (contacts == null)
			return status(HttpStatus.NO_CONTENT);
		JSONHelper helper = new JSONHelper();
		JSONArray array = new JSONArray();
		// Elements keep the callback's order, and one helper converts every contact.
		for (Contact contact : contacts)
			array.put(helper.contactToJson(contact));
		return json(array);
	}
}
