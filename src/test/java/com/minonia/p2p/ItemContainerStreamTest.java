/*
 * Builds a frame of two item bodies and reads it back through ItemContainerStream. nextItem
 * returns each item's metadata, read returns that item's bytes and then -1 at its size, and
 * nextItem gives null after the last item. The input is limited to 5 bytes a read and drained with
 * a 2-byte buffer, so the length, the list and the bodies all arrive split across calls.
 */
package com.minonia.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.minonia.p2p.containers.Item;
import com.minonia.p2p.io.ItemContainerStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.junit.Test;

/** Zipped items: an int length, a JSON array of the items, then their bytes one after another. */
public class ItemContainerStreamTest {

	@Test
	public void itemsAreSplitByTheirSizes() throws Exception {
		// a network stream hands over a few bytes a read
		ItemContainerStream container = new ItemContainerStream(new FilterInputStream(new ByteArrayInputStream(frame("ab", "cde"))) {
			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				// Caps each underlying read at 5 bytes, so the JSON list and the 4-byte length
				// around it take several reads.
				return super.read(b, off, Math.min(len, 5));
			}
		});
		assertEquals("i0", container.nextItem().getId());
		assertEquals("ab", readItem(container));
		assertEquals("i1", container.nextItem().getId());
		assertEquals("cde", readItem(container));
		assertNull(container.nextItem());
	}

	private static byte[] frame(String... bodies) throws Exception {
		JSONArray items = new JSONArray();
		for (int i = 0; i < bodies.length; i++)
			items.put(new Item("i" + i, "/f" + i, null, "pending", bodies[i].length(), null).toJson());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		byte[] list = items.toString().getBytes();
		// The length prefix is the JSON's byte count, written big-endian by DataOutputStream.
		out.writeInt(list.length);
		out.write(list);
		for (String body : bodies)
			out.write(body.getBytes());
		return bytes.toByteArray();
	}

	private static String readItem(ItemContainerStream container) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[2];
		// -1 here marks the end of the current item, not the end of the stream.
		for (int n; (n = container.read(buffer, 0, buffer.length)) != -1;)
			out.write(buffer, 0, n);
		return out.toString();
	}
}
