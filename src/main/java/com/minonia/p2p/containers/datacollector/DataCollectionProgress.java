package com.minonia.p2p.containers.datacollector;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Which sections of one collection were uploaded (true) or refused (false).
 */
public class DataCollectionProgress {

    private final Map<String, Boolean> sections = new LinkedHashMap<String, Boolean>();

    public final synchronized void set(String section, boolean uploaded) {
        sections.put(section, uploaded);
    }

    public final synchronized Map<String, Boolean> getSections() {
        return new LinkedHashMap<String, Boolean>(sections);
    }
}
