package com.minonia.p2p.containers.datacollector;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The content categories of a data collection.
 */
public class Contents {

    private final List<Content> list = new CopyOnWriteArrayList<Content>();

    public final List<Content> getList() {
        return list;
    }
}
