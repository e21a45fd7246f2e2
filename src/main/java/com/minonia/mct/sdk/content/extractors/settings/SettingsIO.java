package com.minonia.mct.sdk.content.extractors.settings;

import com.minonia.mct.sdk.interfaces.ContentProgress;

/** Reads one kind of phone setting; the service name is its category ("bookmarks", "wifi", ...). */
public interface SettingsIO {
    String getService();

    void extract(ContentProgress progress);
}
