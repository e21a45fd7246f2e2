/*
 * Round-trips the JSON forms through their parsers: an ItemCollection through JSONHelper, a Status
 * with and without categories, Settings sections, and a FeedbackScore. Each test writes an object
 * to JSON, turns it into a string, parses it back and checks field values, so a change on either
 * side of the wire shows up here. It also checks that a bare standard-class count parses into a
 * pending item and that an unknown status string is rejected.
 */
package com.minonia.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.minonia.p2p.common.P2PException;
import com.minonia.p2p.containers.FeedbackScore;
import com.minonia.p2p.containers.Item;
import com.minonia.p2p.containers.ItemCategory;
import com.minonia.p2p.containers.ItemCollection;
import com.minonia.p2p.containers.Status;
import com.minonia.p2p.containers.Status$Statuses;
import com.minonia.p2p.containers.settings.Settings;
import com.minonia.p2p.helpers.JSONHelper;

import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;

/** The JSON forms client and server exchange: inventory, status, settings, feedback score. */
public class JsonFormsTest {

	@Test
	public void itemCollectionSurvivesTheWire() throws Exception {
		ItemCollection sent = new ItemCollection();
		// The millisecond part means the Date has to survive to the millisecond to compare equal.
		Date modified = new Date(1500000000123L);
		sent.addItem(new Item("p1", "/sdcard/a.jpg", "image/jpeg", "pending", 42, modified), "photos");
		// Standard classes are stored by key, and their count (3 here) comes back through
		// getItemByKey.
		sent.putItem("calllogs.sync", new Item("calllogs.sync", "/calls", "pending", 10, 3));
		// Only a count is given, and it comes back as contacts.sync with count 7.
		sent.putPendingItem("contacts.sync", 7);
		sent.getAdditional().getMap().put("Music", "folder");

		// Turned into a string and parsed again, so the round trip goes through text.
		String wire = new JSONHelper().toJson(sent).toString();
		ItemCollection got = JSONHelper.itemCollectionFromJson(new JSONObject(wire));

		Item photo = got.getCategory("photos").get("p1");
		assertEquals("/sdcard/a.jpg", photo.getPath());
		assertEquals("image/jpeg", photo.getMimeType());
		assertEquals(42, photo.getSize());
		assertEquals(modified, photo.getModified());
		assertEquals(3, got.getItemByKey("calllogs.sync").getCount());
		assertEquals(7, got.getItemByKey("contacts.sync").getCount());
		assertEquals("folder", got.getAdditional().getMap().get("Music"));
		// Only the photo is counted: the standard classes and the additional map are left out of
		// getItemCount.
		assertEquals(1, got.getItemCount());
		// a standard class sent as a bare count becomes a pending item
		ItemCollection counts = JSONHelper.itemCollectionFromJson(new JSONObject("{\"standardClasses\":[{\"sms.sync\":5}]}"));
		assertEquals("pending", counts.getItemByKey("sms.sync").getStatus());
		assertEquals(5, counts.getItemByKey("sms.sync").getCount());
	}

	@Test
	public void statusCarriesCategoriesOnlyWhenInProgress() throws Exception {
		// Four completed files, one error file and 400 completed bytes are checked after the round
		// trip.
		ItemCategory[] categories = { new ItemCategory("photos", 10, 4, 1, 1000L, 400L) };
		JSONObject json = new Status(Status.PROGRESS, categories, "photos", 90).asJson();
		Status got = Status.fromJson(new JSONObject(json.toString()));
		assertEquals(Status$Statuses.progress, got.getStatus());
		assertEquals("photos", got.getCurrentClass());
		assertEquals(90, got.getEta());
		ItemCategory category = got.getCategories()[0];
		assertEquals(4, category.getCompletedFiles());
		assertEquals(1, category.getErrorFiles());
		assertEquals(400L, category.getCompletedBytes());

		JSONObject done = new Status(Status$Statuses.userFinished).asJson();
		// A status other than progress carries no payload, so its categories come back null.
		assertFalse(done.has("payload"));
		assertNull(Status.fromJson(done).getCategories());
		try {
			// finished is not a status name that fromJson accepts, so it must throw P2PException.
			Status.fromJson(new JSONObject("{\"status\":\"finished\"}"));
			// Reached only if parsing accepted the unknown status.
			throw new AssertionError("unknown status accepted");
		} catch (P2PException expected) {
		}
	}

	@Test
	public void settingsKeepTheirSections() throws Exception {
		String sent = "{\"bookmarks\":[{\"url\":\"http://a\"}],\"wifis\":[{\"ssid\":\"home\"},{\"ssid\":\"work\"}]}";
		// Settings are built straight from the received JSON.
		Settings settings = new Settings(new JSONObject(sent));
		assertEquals(2, settings.getWifis().getItems().size());
		JSONObject back = settings.toJson();
		assertEquals("http://a", back.getJSONArray("bookmarks").getJSONObject(0).getString("url"));
		assertEquals("work", back.getJSONArray("wifis").getJSONObject(1).getString("ssid"));
		// Sections absent from the input are not added on output.
		assertFalse(back.has("ringtones"));
	}

	@Test
	public void feedbackScoreRoundTrip() throws Exception {
		FeedbackScore score = new FeedbackScore();
		score.setValue("score", 8);
		// Setting isAppCrashed to true is read back through hasAppCrashedAtLeastOnce.
		score.setValue("isAppCrashed", true);
		FeedbackScore got = JSONHelper.feedbackScoreFromJson(new JSONObject(JSONHelper.feedbackScoreToJson(score).toString()));
		assertEquals(8, got.getValue("score"));
		assertTrue(got.hasAppCrashedAtLeastOnce());
	}
}
