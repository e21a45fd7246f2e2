package com.minonia.p2p.helpers.downloads;

import com.minonia.p2p.containers.Item;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies an item's bytes from the peer to output through buffer; error keeps the failure.
 */
public abstract class DownloadHelper {
	byte[] buffer;
	OutputStream output;
	Item item;
	Exception error;

	abstract boolean copyStream(InputStream is);
}
