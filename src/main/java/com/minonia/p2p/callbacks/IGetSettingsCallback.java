/*
 * Callback for /getSettings, whose success delivers the peer's settings already parsed into
 * Settings.
 */
package com.minonia.p2p.callbacks;

import com.minonia.p2p.containers.settings.Settings;

/**
 * Result of /getSettings.
 */
public interface IGetSettingsCallback extends IClientRequestCallback {
	void onSettings(Settings settings);
}
