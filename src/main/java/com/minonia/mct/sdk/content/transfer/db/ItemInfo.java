package com.minonia.mct.sdk.content.transfer.db;

import com.minonia.p2p.containers.Item;

/**
 * One item queued for transfer, with its category and the bytes of it moved so far.
 */
public class ItemInfo {
    private final Item item;
    private final String category;
    private long bytesInProgress;

    public ItemInfo(final Item item, final String category) {
        this.item = item;
        this.category = category;
    }

    public final Item getItem() {
        return item;
    }

    public final String getCategory() {
        return category;
    }

    public final long getBytesInProgress() {
        return bytesInProgress;
    }

    public final void setBytesInProgress(final long bytesInProgress) {
        this.bytesInProgress = bytesInProgress;
    }
}
