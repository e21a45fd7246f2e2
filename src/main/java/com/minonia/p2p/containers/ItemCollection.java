/*
 * Holds items in two separate stores: a per-category map of item id to Item, filled by addItem,
 * and a flat key-to-Item map, filled by putItem and putPendingItem. Nothing here copies between
 * them, so getItemCount, getCategory and findItemByPath see only categorized items, while
 * getItemByKey, getItemKeys and getItemsByKey see only the flat map.
 */
package com.minonia.p2p.containers;

import java.util.HashMap;
import java.util.Map;

public class ItemCollection {
    private HashMap<String, HashMap<String, Item>> categorizedItems = new HashMap<String, HashMap<String, Item>>();
    private HashMap<String, Item> itemsByKey = new HashMap<String, Item>();
    private Additional additional = new Additional();

    public final Additional getAdditional() {
        return additional;
    }

    public final void setAdditional(Additional additional) {
        this.additional = additional;
    }

    /**
     * Sums the sizes of all category maps, e.g. 2 photos and 3 contacts give 5; items in the flat
     * keyed map are not counted.
     */
    public final int getItemCount() {
        int count = 0;

        for (Map.Entry<String, HashMap<String, Item>> categoryPair : this.categorizedItems.entrySet()) {
            count += categoryPair.getValue().size();
        }

        return count;
    }

    /**
     * Returns the stored map itself, so changes to it alter the collection; null for an unknown
     * category.
     */
    public final HashMap<String, Item> getCategory(String categoryName) {
        return this.categorizedItems.containsKey(categoryName) ? this.categorizedItems.get(categoryName) : null;
    }

    public final Item getItemByKey(String key) {
        return this.itemsByKey.containsKey(key) ? this.itemsByKey.get(key) : null;
    }

    public final String[] getCategoryKeys() {
        return this.categorizedItems.keySet().toArray(new String[this.categorizedItems.keySet().size()]);
    }

    public final String[] getItemKeys() {
        return this.itemsByKey.keySet().toArray(new String[this.itemsByKey.keySet().size()]);
    }

    /**
     * Rejects an item whose id already sits in any category, even a different one, and returns
     * false; e.g. id 7 in photos blocks adding id 7 to music. The target category map is created
     * on first use.
     */
    public final boolean addItem(Item item, String categoryName) {
        String itemKey = item.getId();

        Item duplicate = null;
        for (String k : this.categorizedItems.keySet()) {
            HashMap<String, Item> category = this.categorizedItems.get(k);
            if (category.containsKey(itemKey)) {
                duplicate = (Item)category.get(itemKey);
                break;
            }
        }

        if (duplicate != null) {
            return false;
        }
        if (!this.categorizedItems.containsKey(categoryName)) {
            this.categorizedItems.put(categoryName, new HashMap<String, Item>());
        }

        ((HashMap<String, Item>)this.categorizedItems.get(categoryName)).put(item.getId(), item);
        return true;
    }

    /**
     * Linear scan comparing paths with equals; null when the category is missing or no path
     * matches.
     */
    public final Item findItemByPath(String categoryName, String searchPath) {
        HashMap<String, Item> category = (HashMap<String, Item>)this.categorizedItems.get(categoryName);

        if (category != null) {
            for (Item item : category.values()) {
                if (item.getPath().equals(searchPath)) {
                    return item;
                }
            }
            return null;
        }
        return null;
    }

    public final HashMap<String, Item> getItemsByKey()
    {
        return this.itemsByKey;
    }

    public final void putItem(String key, Item item) {
        this.itemsByKey.put(key, item);
    }

    /**
     * Stores a placeholder with empty path, status pending, size 0 and the given count, replacing
     * any item already under that key.
     */
    public final void putPendingItem(String key, int count) {
        this.itemsByKey.put(key, new Item(key, "", "pending", 0, count));
    }
}
