/*
 * Base for storage objects that carry a fixed id. toJson writes the jsonType tag and objId, then
 * lets subclasses add fields through fillJson. The JSON constructor reads objId back and throws
 * JSONException when it is absent.
 */
package com.minonia.mct.sdk.transfer;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class StorageObject {

    private final String objId;

    public StorageObject(String objId){
        this.objId = objId;
    }
    public StorageObject(JSONObject json)  throws JSONException {
        objId = json.getString("objId");
    }

    public final String getId() {
        return objId;
    }

    @Override
    public String toString() {
        return String.format("%s: %s", super.toString(), objId);
    }

    public abstract String getJsonType();

    public final JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("jsonType", getJsonType());
        json.put("objId", objId);
        fillJson(json);
        return json;
    }

    protected void fillJson(JSONObject json) throws JSONException {
    }
}
