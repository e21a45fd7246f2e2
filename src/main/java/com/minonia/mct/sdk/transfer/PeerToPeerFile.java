package com.minonia.mct.sdk.transfer;

import com.minonia.p2p.containers.Item;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A file on the peer, listed in its inventory; the path is where it is or goes on this phone.
 */
public class PeerToPeerFile extends File {

    final Item item;

    public PeerToPeerFile(Item item, String path) {
        super(path);
        this.item = item;
    }

    public PeerToPeerFile(JSONObject json) throws JSONException {
        this(new Item(json.getJSONObject("item")), json.getString("objId"));
    }

    @Override
    public String getJsonType() {
        return "P2PFILE";
    }

    @Override
    protected void fillJson(JSONObject json) throws JSONException {
        json.put("item", item.toJson());
    }
}
