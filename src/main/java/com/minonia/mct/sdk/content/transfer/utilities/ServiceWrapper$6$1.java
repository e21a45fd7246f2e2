/*
 * Result object that the server gets for an item collection query. Its item count mirrors the SDK
 * singleton's progress. The collection is read from the local database only once that progress is
 * 100; for example, at 99 the getter returns null without opening the database. Under the version
 * condition, the stored contacts entry is replaced by the legacy counts from the singleton.
 */
package com.minonia.mct.sdk.content.transfer.utilities;

import android.text.TextUtils;

import com.minonia.mct.sdk.Mct;
import com.minonia.mct.sdk.content.transfer.db.DB;
import com.minonia.p2p.callbacks.IGetItemCollectionResult;
import com.minonia.p2p.containers.Item;
import com.minonia.p2p.containers.ItemCollection;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ServiceWrapper$6$1 implements IGetItemCollectionResult {

    ServiceWrapper$6$1(final ServiceWrapper$6 this$0, Map map) {
        this.outer = this$0;
        this.params = map;
    }

    final ServiceWrapper$6 outer;
    final Map params;

    @Override
    public ItemCollection getItemCollection() {
        ItemCollection retValue = null;
        if(Mct.getInstance().getProgress() == 100) {
            String category = (String) params.get("folder");
            DB db = new DB(outer.wrapper.context, false);
            // With a folder filter, the query passes that category and no status; without one, it
            // passes no category and the pending status.
            if (!TextUtils.isEmpty(category)) {
                retValue = db.getItemCollection(category, (String) null);
            } else {
                retValue = db.getItemCollection(null, "pending");
            }
            db.close();
            // Replace the contacts item when the version check passes
            ServiceWrapper wrapper = outer.wrapper;
            // The replacement runs only when the collection is non-null, the server's maximum
            // version compares as exactly 1 against its minimum, and a contacts entry is present.
            if(retValue != null && wrapper.server.getMaximumVersion().compareTo(wrapper.server.getMinimumVersion()) == 1 && retValue.getItemsByKey().containsKey("contacts.sync")) {
                retValue.getItemsByKey().remove("contacts.sync");
                String key;
                // A one-key JSON object carries the legacy contact count. Its only key is read
                // back as the item key, and the object is used both to build the Item and to set
                // the pending count.
                JSONObject temp = new JSONObject();
                try {
                    temp.put("contacts.sync", Mct.getInstance().getLegacyContactCount());
                    key = temp.keys().next().toString();
                    try {
                        retValue.putItem(key, new Item(temp));
                    } catch (JSONException e) {}
                    try {
                        retValue.putPendingItem(key, temp.getInt(key));
                    } catch (JSONException e) {}
                } catch (JSONException e) {
                }
                // This line is outside the try, so the non-transferrable count is added even if
                // building the item failed.
                retValue.getAdditional().getMap().put("contacts.sync.nonTransferrable", String.valueOf(Mct.getInstance().getLegacyNonTransferrableCount()));
            }

        }
        return retValue;
    }

    @Override
    public int getItemCount() {
        return Mct.getInstance().getProgress();
    }
}
