/*
 * Sorts ItemCategory objects by the index of their name in a fixed list and breaks ties by name.
 * For example, "sms.sync" (rank 3) sorts before "photos.sync" (rank 7), while "zeta" and "alpha",
 * both unlisted, compare by text, so "alpha" comes first.
 */
package com.bridato.syncdrive.android.ui.gui.activities;

import com.minonia.p2p.containers.ItemCategory;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Orders categories as the summary lists them; unknown names come last, by name.
 */
public class MCTItemCategorySortComparator implements Comparator<ItemCategory> {

    /**
     * Index in this list is the sort rank; inserting a name shifts the rank of every name after
     * it.
     */
    private static final List<String> ORDER = Arrays.asList("contacts.sync", "contacts.sync.nonTransferrable",
            "messages.sync", "sms.sync", "mms.sync", "mms.sync.attachments", "calllogs.sync", "photos.sync",
            "videos.sync", "music.sync", "document.sync", "applications", "wallpapers", "ringtones", "bookmarks",
            "userdictionary", "wifi");

    @Override
    public int compare(ItemCategory a, ItemCategory b) {
        int ra = rank(a.getName());
        int rb = rank(b.getName());
        if (ra != rb) {
            return ra < rb ? -1 : 1;
        }
        // Reached only for equal ranks. String.valueOf turns a null name into "null", so a null
        // sorts as that text instead of throwing.
        return String.valueOf(a.getName()).compareTo(String.valueOf(b.getName()));
    }

    private static int rank(String name) {
        int index = ORDER.indexOf(name);
        // Unlisted names, null included, get ORDER.size(), which is 17, one past the last index.
        return index < 0 ? ORDER.size() : index;
    }
}
