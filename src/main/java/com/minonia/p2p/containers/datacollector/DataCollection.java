/*
 * Holds one side's usage data: the top-level values in its own Base map, one Base per section, a
 * list of content rows, error counts and extra name/value pairs. toJson writes the sections, rows,
 * error counts and pairs under separate keys, and the JSON constructor reads that form back, so a
 * collection sent to the other phone is rebuilt there. Section values are kept as text. The two
 * static flags are shared by all instances.
 */
package com.minonia.p2p.containers.datacollector;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Usage data of one phone's side of a transfer, by section; it travels to the other phone in its JSON form.
 */
public class DataCollection extends Base {

    /**
     * Column keys of the top-level row; the four setters below write exactly these keys.
     */
    public static final DcColumnInfo[] COLUMNS = DcColumnInfo.of("transfer_id", "session_id", "source_name", "role");

    /** Set when only the old phone's collection is reported. */
    public static boolean isSourceOnly;

    /**
     * Static and mutable, so this one setting is shared by every collection in the process.
     */
    public static boolean FEEDBACK_ENABLED;

    private final Account account = new Account();
    private final Application application = new Application();
    private final Device device = new Device();
    private final Networking network = new Networking();
    private final Contents contents = new Contents();
    private final Summary summary = new Summary(application, contents);
    private final Errors errors = new Errors();
    private final NPValues additionalValues = new NPValues();
    private final Pages pageTracker = new Pages();
    private final Feedback feedback = new Feedback();

    public DataCollection() {
    }

    /** Reads the form {@link #toJson()} writes; missing sections stay empty. */
    public DataCollection(JSONObject json) {
        // Each section is copied key by key; a missing or non-object section leaves that Base
        // empty.
        read(json.optJSONObject("data"), this);
        read(json.optJSONObject("account"), account);
        read(json.optJSONObject("application"), application);
        read(json.optJSONObject("device"), device);
        read(json.optJSONObject("network"), network);
        read(json.optJSONObject("summary"), summary);
        read(json.optJSONObject("feedback"), feedback);
        JSONArray contentArray = json.optJSONArray("contents");
        for (int i = 0; contentArray != null && i < contentArray.length(); i++) {
            // Placeholder with every column set, the name empty and the counts 0; read then
            // overwrites the keys the JSON carries, so absent columns keep these defaults.
            Content content = new Content(null, 0, 0, 0, 0, 0, 0, 0, 0);
            read(contentArray.optJSONObject(i), content);
            contents.getList().add(content);
        }
        JSONObject errorCounts = json.optJSONObject("errors");
        // The error object maps code text to a count, and each code is re-added that many times,
        // so {"404":2} rebuilds a count of 2; optInt gives 0 for a bad count, which adds nothing.
        // Keys must be decimal integers, since parseInt throws on anything else.
        for (Iterator<String> codes = errorCounts == null ? null : errorCounts.keys(); codes != null && codes.hasNext();) {
            String code = codes.next();
            for (int n = errorCounts.optInt(code); n > 0; n--) {
                errors.add(Integer.parseInt(code));
            }
        }
        JSONArray values = json.optJSONArray("additional");
        for (int i = 0; values != null && i < values.length(); i++) {
            JSONObject value = values.optJSONObject(i);
            // A missing name or value reads as optString's default.
            additionalValues.put(value.optString("name"), value.optString("value"));
        }
    }

    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("data", write(this));
            json.put("account", write(account));
            json.put("application", write(application));
            json.put("device", write(device));
            json.put("network", write(network));
            json.put("summary", write(summary));
            json.put("feedback", write(feedback));
            JSONArray contentArray = new JSONArray();
            // The list is copy-on-write, so this loop walks a snapshot even if rows are added
            // meanwhile.
            for (Content content : contents.getList()) {
                contentArray.put(write(content));
            }
            json.put("contents", contentArray);
            JSONObject errorCounts = new JSONObject();
            // getErrorMap returns a copy, so counting can go on while this writes.
            for (Map.Entry<Integer, Integer> error : errors.getErrorMap().entrySet()) {
                errorCounts.put(String.valueOf(error.getKey()), error.getValue());
            }
            json.put("errors", errorCounts);
            JSONArray values = new JSONArray();
            for (NPValue value : additionalValues.getValues()) {
                values.put(new JSONObject(value.getMap()));
            }
            json.put("additional", values);
        } catch (JSONException e) {
            // The JSONException is rethrown unchecked, so callers of toJson and toString need no
            // handler.
            throw new IllegalStateException(e);
        }
        return json;
    }

    private static JSONObject write(Base base) {
        // Locks the same map that Base's own methods lock, so a concurrent put cannot change it
        // mid-copy.
        synchronized (base.getData()) {
            return new JSONObject(base.getData());
        }
    }

    private static void read(JSONObject json, Base base) {
        // A null section yields no iterator and the loop does nothing; optString turns every
        // value, numbers and nested objects included, into text.
        for (Iterator<String> keys = json == null ? null : json.keys(); keys != null && keys.hasNext();) {
            String key = keys.next();
            base.put(key, json.optString(key));
        }
    }

    public final void setTransferId(String transferId) {
        put("transfer_id", transferId);
    }

    public final void setSessionId(String sessionId) {
        put("session_id", sessionId);
    }

    public final void setSourceName(String sourceName) {
        put("source_name", sourceName);
    }

    public final void setRole(String role) {
        put("role", role);
    }

    public final Account getAccount() {
        return account;
    }

    public final Application getApplication() {
        return application;
    }

    public final Device getDevice() {
        return device;
    }

    public final Networking getNetwork() {
        return network;
    }

    public final Summary getSummary() {
        return summary;
    }

    public final Contents getContents() {
        return contents;
    }

    public final Errors getErrors() {
        return errors;
    }

    public final NPValues getAdditionalValues() {
        return additionalValues;
    }

    public final Pages getPageTracker() {
        return pageTracker;
    }

    public final Feedback getFeedback() {
        return feedback;
    }

    @Override
    public String toString() {
        // Builds the whole JSON form anew on every call.
        return toJson().toString();
    }
}
