/*
 * Represents a transfer state as a Status$Statuses value plus a current class, an eta and, for
 * progress, per-category details, and converts it to and from JSON. stringToStatus and
 * statusToString map between the wire strings and the enum values. Every string-based constructor
 * and fromJson go through stringToStatus, so an unknown string raises P2PException. The payload
 * key appears in the JSON only for the progress state.
 */
package com.minonia.p2p.containers;

import com.minonia.p2p.common.P2PException;
import com.minonia.p2p.helpers.JSONHelper;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Status implements Serializable {
	static final String PAYLOAD_KEY = "payload";

	/**
	 * Public wire strings for each state; stringToStatus matches them exactly and
	 * case-sensitively.
	 */
	public static final String COMPLETE = "complete";

	public static final String ERROR = "error";

	public static final String USER_FINISHED = "userFinished";

	public static final String PROGRESS = "progress";

	public static final String PAUSED = "paused";

	public static final String RESUMED = "resumed";

	public static final String STARTED = "started";

	public static final String CANCELLED = "cancelled";

	public static final String NONE = "none";

	static final String CURRENT_CLASS = "currentclass";

	static final String ETA = "eta";

	static final String STATUS_KEY = "status";

	/**
	 * Shortcut for a progress status with an empty current class and zero eta.
	 */
	public Status(ItemCategory[] categories) throws P2PException {
		this(PROGRESS, categories, "", 0);
	}

	public Status(String status) throws P2PException {
		this(status, null, "", 0);
	}

	public Status(String status, ItemCategory[] categories, String cc, long eta) throws P2PException {
		this.status = stringToStatus(status);
		this.categories = categories;
		this.currentClass = cc;
		this.eta = eta;
	}

	/**
	 * Skips string parsing so it cannot throw; categories stay null.
	 */
	public Status(Status$Statuses status) {
		this.status = status;
		this.currentClass = "";
		this.eta = 0;
	}

	Status$Statuses status;
	ItemCategory[] categories;
	final String currentClass;
	final long eta;

	public long getEta() {
		return eta;
	}

	public ItemCategory[] getCategories() {
		return categories;
	}

	public Status$Statuses getStatus() {
		return status;
	}

	public String getCurrentClass() {
		return currentClass;
	}

	/**
	 * compareTo == 0 means an exact match, so Progress or a padded string is rejected with
	 * P2PException rather than mapped.
	 */
	public static Status$Statuses stringToStatus(String status) throws P2PException {
		Status$Statuses result = null;
		if (ERROR.compareTo(status) == 0) {
			result = Status$Statuses.error;
		} else if (STARTED.compareTo(status) == 0) {
			result = Status$Statuses.started;
		} else if (PAUSED.compareTo(status) == 0) {
			result = Status$Statuses.paused;
		} else if (RESUMED.compareTo(status) == 0) {
			result = Status$Statuses.resumed;
		} else if (COMPLETE.compareTo(status) == 0) {
			result = Status$Statuses.complete;
		} else if (PROGRESS.compareTo(status) == 0) {
			result = Status$Statuses.progress;
		} else if (CANCELLED.compareTo(status) == 0) {
			result = Status$Statuses.cancelled;
		} else if (USER_FINISHED.compareTo(status) == 0) {
			result = Status$Statuses.userFinished;
		} else if (NONE.compareTo(status) == 0) {
			result = Status$Statuses.none;
		}

		else
			throw new P2PException("Invalid status");

		return result;
	}

	/**
	 * Inverse of stringToStatus: converting any value handled here and parsing the string gives
	 * the same enum value back.
	 */
	public static String statusToString(Status$Statuses status) throws P2PException {
		String result = null;
		switch (status) {
		case error:
			result = Status.ERROR;
			break;
		case started:
			result = Status.STARTED;
			break;
		case paused:
			result = Status.PAUSED;
			break;
		case resumed:
			result = Status.RESUMED;
			break;
		case complete:
			result = Status.COMPLETE;
			break;
		case progress:
			result = Status.PROGRESS;
			break;
		case cancelled:
			result = Status.CANCELLED;
			break;
		case userFinished:
			result = Status.USER_FINISHED;
			break;
		case none:
			result = Status.NONE;
			break;
		default:
			throw new P2PException("Invalid status");
		}

		return result;
	}

	/**
	 * Builds the base object with the status string, then adds current class and eta; categories
	 * go under payload only for progress, e.g. a paused status yields just status, currentclass
	 * and eta.
	 */
	public JSONObject asJson() throws P2PException, JSONException {

		
		JSONObject result = asJson(this.getStatus());
		
		result.put(CURRENT_CLASS, this.getCurrentClass());
		
		result.put(ETA, this.getEta());
		
		

		if (this.getStatus() == Status$Statuses.progress)
			result.put(PAYLOAD_KEY, new JSONHelper().categoriesToJson(this.getCategories()));
		return result;
	}

	/**
	 * Returns the default Object text if JSON building throws, so logging a Status never fails.
	 */
	public String toString() {
		String result;
		try {
			result = asJson().toString();
		} catch (Exception e) {
			result = super.toString();
		}
		return result;
	}

	public static JSONObject asJson(Status$Statuses status) throws P2PException, JSONException {
		JSONObject result = new JSONObject();

		result.put(STATUS_KEY, statusToString(status));

		return result;
	}

	/**
	 * Always produces a progress object with a payload but without currentclass or eta.
	 */
	public static JSONObject asJson(ItemCategory[] categories) throws P2PException, JSONException {
		JSONObject result = asJson(Status$Statuses.progress);
		result.put(PAYLOAD_KEY, new JSONHelper().categoriesToJson(categories));
		return result;
	}

	/**
	 * Same output as the instance asJson, for callers holding a Status reference.
	 */
	public static JSONObject asJson(Status status) throws P2PException, JSONException {
		JSONObject result = asJson(status.getStatus());
		result.put(CURRENT_CLASS, status.getCurrentClass());
		result.put(ETA, status.getEta());
		if (status.getStatus() == Status$Statuses.progress)
			result.put(PAYLOAD_KEY, new JSONHelper().categoriesToJson(status.getCategories()));
		return result;
	}

	/**
	 * status is required. For progress the payload array is required too; its categories are
	 * rebuilt and the object is recreated with currentclass and eta, which default to empty and 0
	 * when absent. Other states keep the empty current class and zero eta set by the
	 * single-argument constructor.
	 */
	public static Status fromJson(JSONObject json) throws P2PException, JSONException {
		String status = json.getString(STATUS_KEY);

		Status stat = new Status(status);

		String currentClass = json.has(CURRENT_CLASS) ? json.getString(CURRENT_CLASS) : "";
		long eta = json.has(ETA) ? json.getLong(ETA) : 0;

		if (stat.getStatus() == Status$Statuses.progress) {
			JSONArray categoryArray = json.getJSONArray(PAYLOAD_KEY);
			ItemCategory[] categories = new JSONHelper().categoriesFromJson(categoryArray);
			stat = new Status(status, categories, currentClass, eta);
		}
		return stat;
	}
}
