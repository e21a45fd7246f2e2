package com.minonia.p2p.containers.datacollector;

/**
 * One screen: how often it was shown and for how many milliseconds in all.
 */
public class Page extends Base {

    private long shownAt = -1;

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
            put("duration", Long.parseLong(get("duration")) + now - shownAt);
            shownAt = -1;
        }
    }
}
