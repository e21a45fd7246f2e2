/*
 * One row of the contents section; the constructor writes all nine columns, so every new Content
 * has each key of COLUMNS.
 */
package com.minonia.p2p.containers.datacollector;

/**
 * One content category of a transfer: what was offered, selected, transferred and failed.
 */
public class Content extends Base {

    public static final DcColumnInfo[] COLUMNS = DcColumnInfo.of("name", "total_items", "total_bytes", "transferred_items", "transferred_bytes", "failed_items", "failed_bytes", "selected_bytes", "selected_items");

    /**
     * selectedBytes comes before selectedItems, unlike the other pairs; numbers are stored as
     * text, so getInt reads them back, and a null name is stored as an empty value.
     */
    public Content(String name, int totalItems, long totalBytes, int transferredItems, long transferredBytes,
            int failedItems, long failedBytes, long selectedBytes, int selectedItems) {
        put("name", name);
        put("total_items", totalItems);
        put("total_bytes", totalBytes);
        put("transferred_items", transferredItems);
        put("transferred_bytes", transferredBytes);
        put("failed_items", failedItems);
        put("failed_bytes", failedBytes);
        put("selected_bytes", selectedBytes);
        put("selected_items", selectedItems);
    }
}
