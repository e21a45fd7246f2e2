/*
 * Callback for each inventory request made in the retry loop of the binder's updateEntry. When a
 * collection arrives, it wipes the local database, may reshape the inventory, and saves it. It
 * then sets both the shared done flag, which the loop checks, and the wrapper's inventoryDone
 * flag, which isRunning reports. Errors and timeouts set only the done flag. Progress reports are
 * broadcast and then pause the delivering thread.
 */
package com.minonia.mct.sdk.content.transfer.utilities;

import android.content.Intent;
import android.os.Bundle;

import com.minonia.mct.sdk.content.transfer.db.DB;
import com.minonia.mct.sdk.interfaces.RemoteStorageManager;
import com.minonia.p2p.callbacks.IItemCollectionCallback;
import com.minonia.p2p.common.P2PException;
import com.minonia.p2p.containers.Item;
import com.minonia.p2p.containers.ItemCollection;
import com.minonia.p2p.containers.Progress;

import java.util.HashMap;

class ServiceWrapper$1$6 implements IItemCollectionCallback {

    ServiceWrapper$1$6(ServiceWrapper$1 this$0, boolean[] ok, int aBorder) {

        outer = this$0;
        done = ok;
        timeoutSeconds = aBorder;
    }

    final ServiceWrapper$1 outer;
    final boolean[] done;
    final int timeoutSeconds;

    @Override
    public void onItemCollection(ItemCollection anItemCollection) {
        DB db = new DB(outer.wrapper.context);
        // Clearing everything first means the new collection replaces, rather than merges with,
        // what an earlier inventory stored.
        db.clearAll();

        // The reshaping below runs only for a non-null collection and only when the client's
        // maximum version compares as exactly 1 against its minimum; otherwise the collection is
        // saved unchanged.
        ServiceWrapper wrapper = outer.wrapper;
        // Adjust the inventory only when the version check passes
        if (wrapper.client.getMaximumVersion().compareTo(wrapper.client.getMinimumVersion()) == 1 && anItemCollection != null) {
            //save number of contacts to transfer
            Item item = anItemCollection.getItemByKey("contacts.sync");
            if (item != null) {
                // Kept on the wrapper; startSession later starts restore paused when this count is
                // positive and uses it as the restore thread count.
                wrapper.contactCount = item.getCount();
            }

            //rename calllogs pending item
            item = anItemCollection.getItemByKey("calllogs.sync");
            if (item != null) {
                item.setPath(RemoteStorageManager.callLogsFile);
            }

            //rename messages pending items
            item = anItemCollection.getItemByKey("messages.sync");
            if (item != null) {
                // The single messages entry is replaced by sms, mms and mms attachment entries.
                // Only the sms entry takes over the original count; the other two start at 0.
                HashMap<String, Item> messageItems = anItemCollection.getItemsByKey();
                messageItems.remove("messages.sync");
                messageItems.put("sms.sync", new Item("sms.sync", RemoteStorageManager.smsFile, "pending", 0L, item.getCount()));
                messageItems.put("mms.sync", new Item("mms.sync", RemoteStorageManager.mmsFile, "pending", 0L, 0));
                messageItems.put("mms.sync.attachments", new Item("mms.sync.attachments", RemoteStorageManager.mmsAttachmentsFile, "pending", 0L, 0));
            }
        }
        // Runs even for a null collection and when the version check skipped the reshaping.
        db.saveCollection(anItemCollection);
        db.close();
        done[0] = true;
        outer.wrapper.inventoryDone = true;
    }

    @Override
    public void onError(P2PException anE) {
        // A failure sets the same flag as a success, so updateEntry stops retrying, while
        // inventoryDone stays false.
        done[0] = true;
    }

    @Override
    public void onTimeout() {
        done[0] = true;
    }

    @Override
    public void onProgress(int progressInPercent, Progress analytics) {
        Logging.debug("getInventoryLoop", "Got retrieval progress of " + progressInPercent);
        Bundle extras = new Bundle();
        extras.putInt("com.minonia.p2p.ACTION_GET_CONTENT_PROGRESS_PERCENTAGE.EXTRA", progressInPercent);
        Intent changeState = new Intent("com.minonia.p2p.ACTION_GET_CONTENT_PROGRESS");
        changeState.putExtras(extras);
        outer.wrapper.context.sendBroadcast(changeState);
        try {
            // Pauses for timeoutSeconds seconds, for example 5 s with the default retryDelay of 5.
            // An interrupt only ends the pause early.
            Thread.sleep(1000 * timeoutSeconds);
        } catch (InterruptedException e) {
            // Ignore
        }
    }
}
