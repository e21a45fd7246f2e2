package com.bridato.syncdrive.android.model.gui.description;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Cache of group descriptions; a() empties it when the application exits.
 */
@Singleton
public class GroupDescriptionItemManager {

    private final Map<String, Object> mItems = new HashMap<String, Object>();

    @Inject
    public GroupDescriptionItemManager() {
    }

    public synchronized void a() {
        mItems.clear();
    }

    public synchronized void clear() {
        mItems.clear();
    }
}
