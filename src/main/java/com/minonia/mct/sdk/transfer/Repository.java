/*
 * A storage object with no id, serialized with the JSON type "REPO".
 */
package com.minonia.mct.sdk.transfer;

public class Repository extends StorageObject {

    protected Repository() {
        super((String)null);
    }

    @Override
    public final String getJsonType() {
        return "REPO";
    }
}
