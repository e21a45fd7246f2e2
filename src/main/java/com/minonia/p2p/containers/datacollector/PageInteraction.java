package com.minonia.p2p.containers.datacollector;

/**
 * One visit of a screen: when it was shown and for how many milliseconds.
 */
public class PageInteraction extends Base {

    public static final DcColumnInfo[] COLUMNS = DcColumnInfo.of("page_name", "shown_at", "duration");

    PageInteraction(String pageName, long shownAt, long duration) {
        put("page_name", pageName);
        put("shown_at", shownAt);
        put("duration", duration);
    }
}
