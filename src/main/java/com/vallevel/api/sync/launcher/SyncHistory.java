package com.vallevel.api.sync.launcher;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One sync: its result, when it ended, and for each database what it did.
 */
public class SyncHistory implements Serializable {
    public SyncRetCode Status;
    public long Date;
    public DatabaseHistory[] Databases = new DatabaseHistory[0];

    public static class DatabaseHistory implements Serializable {
        public SyncDatabase DatabaseName;
        public ClientHistory ClientHistory = new ClientHistory();
        /** items of the device that the sync covered, in all and by account */
        public int NumberItemsInSyncTotal;
        public HashMap<SyncAccount, Integer> NumberItemsInSyncBySource = new HashMap<SyncAccount, Integer>();
    }

    /** What the sync changed on the receiving side. */
    public static class ClientHistory implements Serializable {
        public int NumberAdded;
        public int NumberReplaced;
    }
}
