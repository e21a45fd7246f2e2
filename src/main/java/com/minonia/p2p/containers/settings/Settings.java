/*
 * Holds the optional settings sections of a device and converts them to and from one JSON object
 * keyed by lowercase section names. The JSON constructor reads each key as an array and leaves
 * that section null when the key is missing or not an array. toJson writes back only the non-null
 * sections under the same keys, so parsing its output yields the same set of sections. toString
 * renders that JSON text. Each section exposes its entries through Listable.
 */
package com.minonia.p2p.containers.settings;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Aggregate data for all settings entity types
 */
public class Settings {


	/**
	 * Any section may be null, either passed in that way or left so by the JSON constructor, so
	 * callers of the getters must check for null.
	 */
	private final AlarmClocks alarmClocks;
	private final Bookmarks bookmarks;
	private final Ringtones ringtones;
	private final UserDictionary userDictionary;
	private final WallPapers wallPapers;
	private final Applications applications;
	private final Emails emails;
	private Wifis wifis;

	/**
	 * Stores the given sections as they are, nulls included; toJson later leaves out each null
	 * one.
	 */
	public Settings(AlarmClocks alarmClocks, Bookmarks bookmarks, Ringtones ringtones, UserDictionary userDictionary,
	        WallPapers wallPapers, Applications applications, Emails emails, Wifis wifis) {
		this.alarmClocks = alarmClocks;
		this.bookmarks = bookmarks;
		this.ringtones = ringtones;
		this.userDictionary = userDictionary;
		this.wallPapers = wallPapers;
		this.applications = applications;
		this.emails = emails;
		this.wifis = wifis;
	}

	/**
	 * Example: {"bookmarks":[...],"wifis":"x"} builds bookmarks from its array and leaves wifis
	 * null, because optJSONArray returns null for a value that is not an array. A JSONException
	 * thrown by a section constructor ends construction.
	 */
	public Settings(JSONObject json) throws JSONException {
		JSONArray arr = json.optJSONArray("alarmclocks");
		this.alarmClocks = arr != null ? new AlarmClocks(arr) : null;
		arr = json.optJSONArray("bookmarks");
		this.bookmarks = arr != null ? new Bookmarks(arr) : null;
		arr = json.optJSONArray("ringtones");
		this.ringtones = arr != null ? new Ringtones(arr) : null;
		arr = json.optJSONArray("userdictionary");
		this.userDictionary = arr != null ? new UserDictionary(arr) : null;
		arr = json.optJSONArray("wallpapers");
		this.wallPapers = arr != null ? new WallPapers(arr) : null;
		arr = json.optJSONArray("applications");
		this.applications = arr != null ? new Applications(arr) : null;
		arr = json.optJSONArray("emails");
		this.emails = arr != null ? new Emails(arr) : null;
		arr = json.optJSONArray("wifis");
		this.wifis = arr != null ? new Wifis(arr) : null;
	}

	/**
	 * An instance with every section null produces an empty object {}.
	 */
	public final JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		if (alarmClocks != null)
			json.put("alarmclocks", alarmClocks.toJson());

		if (bookmarks != null)
			json.put("bookmarks", bookmarks.toJson());

		if (ringtones != null)
			json.put("ringtones", ringtones.toJson());

		if (userDictionary != null)
			json.put("userdictionary", userDictionary.toJson());

		if (wallPapers != null)
			json.put("wallpapers", wallPapers.toJson());

		if (applications != null)
			json.put("applications", applications.toJson());

		if (emails != null)
			json.put("emails", emails.toJson());

		if (wifis != null)
			json.put("wifis", wifis.toJson());

		return json;
	}

	/**
	 * If serialization throws, falls back to the default Object text, so toString itself never
	 * throws JSONException.
	 */
	@Override
	public String toString() {
		String value;
		try {
			value = this.toJson().toString();
		} catch (JSONException e) {
			value = super.toString();
		}
		return value;
	}

	public final Bookmarks getBookmarks() {
		return this.bookmarks;
	}

	public final UserDictionary getUserDictionary() {
		return this.userDictionary;
	}

	public final WallPapers getWallPapers() {
		return this.wallPapers;
	}

	public final Ringtones getRingtones() {
		return this.ringtones;
	}

	public final Applications getApplications() {
		return this.applications;
	}

	public final Wifis getWifis() {
		return this.wifis;
	}

	/** A settings section: its entries. */
	public interface Listable<T> {
		/**
		 * Gives the entries of one section as a list, for code that handles every section the same
		 * way.
		 */
		List<T> getItems();
	}


}
