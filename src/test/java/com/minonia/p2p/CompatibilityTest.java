/*
 * Runs Compatibility.filterSyncClasses on one inventory, once for a client older than 14.3 and
 * once for a client as new. The older client gets sms.sync and mms.sync merged into one
 * messages.sync and loses wifi. The newer client keeps all five classes.
 */
package com.minonia.p2p;

import static org.junit.Assert.assertEquals;

import com.minonia.p2p.utilities.Compatibility;
import com.minonia.p2p.utilities.Version;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** An older client gets the standard classes in the form it knows. */
public class CompatibilityTest {
	/**
	 * sms.sync is given as a full item with count 4 and the rest as bare counts, so the merged
	 * messages.sync is 4 + 2 = 6.
	 */
	private static final String INVENTORY = "{\"standardClasses\":[{\"sms.sync\":{\"id\":\"sms.sync\",\"path\":\"\",\"size\":0,\"count\":4}},"
			+ "{\"mms.sync\":2},{\"calllogs.sync\":9},{\"contacts.sync\":7},{\"wifi\":1}]}";

	@Test
	public void olderClientGetsMergedMessagesAndNoNewClasses() throws Exception {
		JSONObject json = new Compatibility(new Version("14.2.9.9"), new Version("14.3.0.0")).filterSyncClasses(new JSONObject(INVENTORY));
		JSONArray classes = json.getJSONArray("standardClasses");
		// Three classes are left, in the order calllogs, contacts, messages: messages comes last
		// and wifi is removed.
		assertEquals(3, classes.length());
		assertEquals(9, classes.getJSONObject(0).getInt("calllogs.sync"));
		assertEquals(7, classes.getJSONObject(1).getInt("contacts.sync"));
		assertEquals(6, classes.getJSONObject(2).getInt("messages.sync"));
	}

	@Test
	public void sameOrNewerClientIsLeftAlone() throws Exception {
		// only major.minor count: 14.3.5 is as new as 14.3.0
		JSONObject json = new Compatibility(new Version("14.3.5.0"), new Version("14.3.0.0")).filterSyncClasses(new JSONObject(INVENTORY));
		assertEquals(5, json.getJSONArray("standardClasses").length());
	}
}
