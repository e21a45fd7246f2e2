package com.minonia.mct.sdk;

import com.minonia.p2p.helpers.HeaderParser;

/**
 * Rules on the requests a peer sends.
 */
public final class Utilities {

    private Utilities() {
    }

    /**
     * A peer that names a system other than Android in its "os" header takes only contacts,
     * photos and videos, so the inventory is limited to those.
     */
    public static boolean shouldLimitSize(HeaderParser options) {
        String os = options.get("os");
        return os != null && !"android".equalsIgnoreCase(os);
    }
}
