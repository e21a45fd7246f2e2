/*
 * Serves a contact cards file from disk: the server callback names the file's path and the card
 * count. The body is streamed through Responder.stream with the file's length, and the count goes
 * out in a response header.
 */
package com.minonia.p2p.handlers.server;

import com.minonia.p2p.callbacks.GetContactsInfo;
import com.minonia.p2p.callbacks.IServerCallback;
import com.minonia.p2p.common.IConfiguration;
import com.minonia.p2p.common.ILogging;
import com.minonia.p2p.helpers.Encryption;
import com.minonia.p2p.server.HttpEngine.Response;
import com.minonia.p2p.server.HttpStatus;

import java.io.File;
import java.io.FileInputStream;
import java.util.Map;

/**
 * /getContactsCards: the contact cards file, with the card count in the count header.
 */
public class GetContactCards extends ResponseHandler {

	public GetContactCards(ILogging logger, IConfiguration configuration, IServerCallback callback, String token, Encryption encryption,
			Map<String, String> parms) {
		super(logger, configuration, callback, token, encryption, parms, null);
	}

	@Override
	protected Response handle() throws Exception {
		// A null info, or a path that is not a regular file (missing, or a directory), yields an
		// empty NO_CONTENT rather than an error.
		GetContactsInfo info = callback.getContactsInfo();
		File file = info == null ? null : new File(info.getPath());
		if (file == null || !file.isFile())
			return status(HttpStatus.NO_CONTENT);
		// The stream is opened only after the isFile check; if opening still fails, the exception
		// reaches process, which answers INTERNAL_ERROR.
		Response response = stream(HttpStatus.OK, "text/x-vcard", new FileInputStream(file), file.length());
		response.addHeader("count", String.valueOf(info.getCount()));
		return response;
	}
}
