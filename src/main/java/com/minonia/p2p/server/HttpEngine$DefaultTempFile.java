package com.minonia.p2p.server;

import java.io.File;
import java.io.IOException;

/**
 * A temporary file of the HTTP engine, removed with delete.
 */
public class HttpEngine$DefaultTempFile {
	private final File file;

	public HttpEngine$DefaultTempFile(File directory) throws IOException {
		file = File.createTempFile("HttpEngine-", "", directory);
	}

	public final void delete() {
		file.delete();
	}
}
