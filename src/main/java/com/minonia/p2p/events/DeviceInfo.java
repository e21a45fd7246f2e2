package com.minonia.p2p.events;

import org.json.JSONObject;

/**
 * Who the peer device is, as /getdeviceinfo sends it.
 */
public class DeviceInfo {
	private final JSONObject json;

	public DeviceInfo(JSONObject json) {
		this.json = json;
	}
}
