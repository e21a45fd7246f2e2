/*
 * Read-only view over the history list returned by the sync manager.
 */
package com.vallevel.api.sync.launcher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The syncs done, newest first.
 */
public class SyncHistoryList {
    private final List<SyncHistory> histories;

    public SyncHistoryList(List<SyncHistory> histories) {
        // A null list from the manager becomes empty, so getAll never fails and getLast returns
        // null.
        this.histories = histories != null ? histories : new ArrayList<SyncHistory>();
    }

    public Iterator<SyncHistory> getAll() {
        return histories.iterator();
    }

    public SyncHistory getLast() {
        return histories.isEmpty() ? null : histories.get(0);
    }
}
