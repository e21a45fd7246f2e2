/*
 * Describes one transferable item and converts it to and from org.json objects. All three public
 * constructors funnel into a private one that sets every field except progress and priority. The
 * JSONObject constructor fills absent optional keys with defaults, and toJson writes the same key
 * names back, so an Item can be sent and rebuilt.
 */
package com.minonia.p2p.containers;

import com.minonia.p2p.helpers.Utils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Item implements IJSONConstants {
    private String id;
    private String path;
    private String mimeType;
    private String status;
    private int progress;
    private int priority;
    private long size;
    Date modified;
    private boolean drm;
    private int count;

    /**
     * Uses no MIME type, the current time as modification date and no DRM;
     * ItemCollection.putPendingItem builds its placeholders with this.
     */
    public Item(String id, String path, String status,  long size, int count) {
        this(id, path, null, status, size, new Date(), false, count);
    }

    /**
     * Sets no DRM and a count of zero.
     */
    public Item(String id, String path, String mimeType, String status, long size, Date lastModified) {
        this(id, path, mimeType, status, size, lastModified, false, 0);
    }

    private Item(String id, String path, String mimeType, String status, long size, Date lastModified, boolean drm, int count) {
        this.id = id;
        this.path = path;
        this.mimeType = mimeType;
        this.status = status;
        this.size = size;
        this.modified = lastModified;
        this.drm = drm;
        this.count = count;
    }

    public final void setId(String id) {
        this.id = id;
    }


    /**
     * Requires id, path and size; a missing key makes the getter throw JSONException. Optional
     * keys default to a null MIME type, status pending, the current time, no DRM and count 0. drm
     * is true only when its string form, lowercased, equals true, so TRUE counts and yes does not.
     */
    public Item(JSONObject jItem) throws JSONException {
        this(
                jItem.getString("id"),
                jItem.getString("path"),
                jItem.has("mimetype")? jItem.getString("mimetype") : null,
                jItem.has("status") ? jItem.getString("status") : "pending",
                jItem.getLong("size"),
                jItem.has("modified") ? com.minonia.p2p.helpers.Utils.parseDate(jItem.getString("modified")) : new Date(),
                jItem.has("drm") ? jItem.getString("drm").toLowerCase().equals("true") : false,
                jItem.has("count") ? jItem.getInt("count") : 0
        );
    }

    /**
     * Writes drm as the string true or false, matching how the JSONObject constructor reads it,
     * and leaves out modified when it is null.
     */
    public final JSONObject toJson() throws JSONException {

        JSONObject json = new JSONObject();
        json.put("id", this.id);
        json.put("size", this.size);
        json.put("mimetype", this.mimeType);
        json.put("path", this.path);
        json.put("status", this.status);

        if (this.modified != null)
            json.put("modified", Utils.formatDate(this.modified));

        json.put("drm", this.drm ? "true" : "false");

        json.put("count", this.count);

        return json;
    }

    /**
     * Falls back to the default Object text when JSON building fails, so printing an Item never
     * throws.
     */
    public String toString() {
        String result;
        try {
            result = toJson().toString();
        } catch (JSONException e) {
            result = super.toString();
        }
        return result;
    }

    public final String getId() {
        return id;
    }

    public final String getPath() {
        return path;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public final String getMimeType() {
        return mimeType;
    }

    public final String getStatus() {
        return status;
    }

    public final int getProgress() {
        return progress;
    }

    public final int getPriority() {
        return priority;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final long getSize() {
        return size;
    }

    public final Date getModified() {
        return modified;
    }

    public final int getCount() {
        return count;
    }
}
