/*
 * Records the user's content selections into a DataCollection. addSelections appends one Content
 * entry per selection, built from its key, pending count and bytes. updateSelectedContent later
 * finds each selection's entry by its "name" value and writes the selected item and byte counts,
 * or zeros when the selection is not selected. addSelections has to run first, because
 * updateSelectedContent only updates entries that already exist.
 */
package com.bridato.syncdrive.android.ui.p2p;

import com.minonia.mct.ui.adapters.MctSelection;
import com.minonia.p2p.containers.datacollector.Content;
import com.minonia.p2p.containers.datacollector.DataCollection;
import com.minonia.util.Log;

public class DataCollectionPopulator {

    final DataCollection dataCollection;

    final MctSelection[] selections;

    final Log log;

    public DataCollectionPopulator(final DataCollection dataCollection,
            final MctSelection[] selections, final Log log) {
        this.dataCollection = dataCollection;
        this.selections = selections;
        this.log = log;
    }

    public final void addSelections() {
        for (final MctSelection selection : selections) {
            // The pending count and byte total are each passed twice, with zero values in between.
            final Content content = new Content(selection.getKey(), selection.getPendingCount(),
                    selection.getBytes(), 0, 0L, 0, 0L, selection.getBytes(),
                    selection.getPendingCount());
            dataCollection.getContents().getList().add(content);
        }
    }

    /**
     * Selections with no matching entry are skipped without error.
     */
    public final void updateSelectedContent() {
        for (final MctSelection selection : selections) {
            for (final Content content : dataCollection.getContents().getList()) {
                // Entries are matched by comparing the selection key with the entry's "name"
                // value.
                if (selection.getKey().equals(content.get("name"))) {
                    if (selection.isSelected()) {
                        content.put("selected_items", selection.getPendingCount());
                        content.put("selected_bytes", selection.getBytes());
                    } else {
                        // Unselected categories are reset to zero instead of keeping earlier
                        // counts.
                        content.put("selected_items", 0);
                        content.put("selected_bytes", 0L);
                    }
                    // Only the first matching entry is updated; later entries with the same name
                    // are left as they are.
                    break;
                }
            }
        }
    }
}
