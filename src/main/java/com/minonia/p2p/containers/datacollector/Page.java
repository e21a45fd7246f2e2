/*
 * Counts the visits and the total visible time of one screen. shown and hidden pair up through
 * shownAt, and each finished visit is also kept as a PageInteraction.
 */
package com.minonia.p2p.containers.datacollector;

import java.util.ArrayList;
import java.util.List;

/**
 * One screen: how often it was shown and for how many milliseconds in all.
 */
public class Page extends Base {

    public static final DcColumnInfo[] COLUMNS = DcColumnInfo.of("page_name", "visits", "duration");

    /**
     * -1 means the page is not showing. While it is showing, shown ignores repeat calls; while it
     * is not, hidden ignores calls.
     */
    private long shownAt = -1;

    private final List<PageInteraction> interactions = new ArrayList<PageInteraction>();

    public Page(String name) {
        put("page_name", name);
        putInt("visits", 0);
        put("duration", 0L);
    }

    final synchronized void shown(long now) {
        if (shownAt < 0) {
            shownAt = now;
            putInt("visits", getInt("visits") + 1);
        }
    }

    final synchronized void hidden(long now) {
        if (shownAt >= 0) {
            // Example: a page shown at 1000 and hidden at 1500 adds 500 ms to duration and records
            // an interaction of 500.
            put("duration", Long.parseLong(get("duration")) + now - shownAt);
            interactions.add(new PageInteraction(get("page_name"), shownAt, now - shownAt));
            shownAt = -1;
        }
    }

    public final synchronized List<PageInteraction> getInteractions() {
        return new ArrayList<PageInteraction>(interactions);
    }
}
