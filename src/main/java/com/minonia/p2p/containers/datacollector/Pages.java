package com.minonia.p2p.containers.datacollector;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The screens of a transfer in the order first shown.
 */
public class Pages {

    private final Map<String, Page> pageMap = new LinkedHashMap<String, Page>();

    private synchronized Page page(String name) {
        Page page = pageMap.get(name);
        if (page == null) {
            page = new Page(name);
            pageMap.put(name, page);
        }
        return page;
    }

    /**
     * Showing a page that is already shown does not count a new visit.
     */
    public final void onPageShown(String name) {
        page(name).shown(System.currentTimeMillis());
    }

    public final void onPageHidden(String name) {
        page(name).hidden(System.currentTimeMillis());
    }

    public final synchronized Map<String, Page> getPageMap() {
        return new LinkedHashMap<String, Page>(pageMap);
    }
}
