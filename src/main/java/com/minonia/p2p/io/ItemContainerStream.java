/*
 * Packs several items into one byte stream and splits that stream apart again. On the sending
 * side, the constructor taking item types builds a 4-byte length, a JSON array describing the
 * items, and then each item's file bytes in the same order; read simply passes this sequence
 * through. On the receiving side, the constructor taking a stream reads that header at once. The
 * caller then calls nextItem and reads until -1 for each item in turn, because read stops at the
 * current item's size.
 */
package com.minonia.p2p.io;

import com.minonia.p2p.callbacks.IServerCallback;
import com.minonia.p2p.containers.Item;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;

public class ItemContainerStream extends InputStream{

	/**
	 * Metadata of the items listed in the received header, in the same order as their bytes
	 * follow.
	 */
	private List<Item> items;
	private InputStream source;
	Iterator<Item> itemIterator;
	Item currentItem;
	int currentItemOffset = 0;
	private long itemBytesRead = 0;

	public ItemContainerStream(InputStream source ) throws IOException, JSONException {
		this.source = source;
		readItemList();
		this.itemIterator = items != null ? items.iterator() : null;
	}

	public ItemContainerStream(List<String> itemTypes, IServerCallback callback) throws IOException, JSONException {
		this.buildSourceStream(itemTypes, callback);
	}

	private void buildSourceStream(List<String> keys, IServerCallback callback) throws IOException, JSONException {
		Vector<InputStream> streams = new Vector<InputStream>();
		JSONArray array = new JSONArray();
		for (String key : keys) {
			try {
				// An item the callback returns as null, or whose file cannot be opened, is left
				// out of both the header and the body, so the list and the bytes stay aligned.
				Item item = callback.getItem(key);
				if (  item != null ) {
					streams.add(new FileInputStream(item.getPath()));
					array.put(item.toJson());
				}
			}
			catch (FileNotFoundException e) {
				// skip this one and continue
			}
		}

		if ( array.length() > 0 ) {
			byte[] buff = array.toString().getBytes();
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream dataStream = new DataOutputStream(byteStream);
			dataStream.writeInt(buff.length);
			byteStream.write(buff);
			// writeInt writes the length in big-endian order, and the JSON uses the platform
			// default charset, which readItemList decodes the same way. The header goes first so
			// the receiver can read it before any item bytes.
			streams.insertElementAt(new ByteArrayInputStream(byteStream.toByteArray()), 0);
			source = new SequenceInputStream(streams.elements());
		}

		else {
			throw new IOException("No Items To Send");
		}

	}

	private void readItemList() throws IOException, JSONException {
		if ( source != null ) {
			DataInputStream stream = new DataInputStream(source);
			int len =stream.readInt();
			if ( len < 0 ) {
				throw new IOException("Invalid item list length");
			}

			ByteArrayOutputStream listStream = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			// A single read may return fewer bytes than asked, so the loop keeps reading until
			// exactly len bytes are collected, never asking for more than remain. This leaves the
			// first item's first byte as the next byte in source.
			while ( listStream.size() < len ) {
				int n = stream.read(chunk, 0, Math.min(chunk.length, len - listStream.size()));
				if ( n < 0 ) {
					throw new IOException("Unexpected end of item list");
				}
				listStream.write(chunk, 0, n);
			}
			byte[] buff = listStream.toByteArray();
			JSONArray array = new JSONArray(new String(buff));
			items = new ArrayList<Item>(array.length());
			for ( int i = 0; i < array.length(); i++ ) {
				items.add(new Item(array.getJSONObject(i)));
			}
			itemIterator = items != null ? items.iterator() : null;
		}
	}

	/**
	 * Selects the next item of a received container; read then gives its bytes and -1 at its end.
	 * Null when no item is left.
	 */
	public Item nextItem() {
		currentItem = itemIterator != null && itemIterator.hasNext() ? itemIterator.next() : null;
		currentItemOffset = 0;
		itemBytesRead = 0;
		return currentItem;
	}

	@Override
	public void close() throws IOException {
		if ( source != null ) {
			source.close();
		}
	}

	@Override
    public int read() throws IOException {
	    return source != null ? source.read() : -1;
    }

	@Override
	public int read(byte[] buff, int offset, int len) throws IOException {

		if ( source == null ){
			throw new IOException("Underlying stream is null");
		}

		int read = -1;
		// A SequenceInputStream marks the sending side, where bytes pass through with no item
		// limits.
		if ( source instanceof SequenceInputStream ) {
			read = source.read(buff, offset, len);
		}
		else {

			if ( currentItem == null ) {
				throw new IOException("A current item must be selected", new IllegalStateException());
			}

			else {
				long remaining = currentItem.getSize() - itemBytesRead;
				if ( remaining > 0 ) {
					// For a 10000-byte item and len 4096, successive calls read up to 4096, 4096
					// and then 1808 bytes. After that remaining is 0, so -1 is returned until
					// nextItem moves on.
					int toRead = len < remaining ? len : (int) remaining;
					read = source.read(buff, offset, toRead);
					currentItemOffset += read;
					itemBytesRead += read;
				}
			}
		}
		return read;
	}
}
