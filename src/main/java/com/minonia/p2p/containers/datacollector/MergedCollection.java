package com.minonia.p2p.containers.datacollector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The old phone's (source) and new phone's (target) collections of one transfer, sent together.
 */
public class MergedCollection {

    private DataCollection source;
    private DataCollection target;

    public MergedCollection(DataCollection source, DataCollection target) {
        this.source = source;
        this.target = target;
    }

    public final DataCollection getSource() {
        return source;
    }

    public final DataCollection getTarget() {
        return target;
    }

    /**
     * Marks each side with its role.
     */
    public final void merge() {
        source.setRole("source");
        target.setRole("target");
    }

    /**
     * Analytics events by section, source rows before target rows; each row is a copy.
     */
    public final Map<String, List<Map<String, String>>> getEvents() {
        Map<String, List<Map<String, String>>> events = new LinkedHashMap<String, List<Map<String, String>>>();
        DataCollection[] sides = {source, target};
        for (DataCollection side : sides) {
            add(events, "MCTAccount", side.getAccount());
            add(events, "MCTApplication", side.getApplication());
            add(events, "MCTDevice", side.getDevice());
            add(events, "MCTNetworking", side.getNetwork());
            add(events, "MCTSummary", side.getSummary());
            for (Content content : side.getContents().getList()) {
                add(events, "MCTContent", content);
            }
        }
        return events;
    }

    private static void add(Map<String, List<Map<String, String>>> events, String section, Base base) {
        List<Map<String, String>> rows = events.get(section);
        if (rows == null) {
            rows = new ArrayList<Map<String, String>>();
            events.put(section, rows);
        }
        synchronized (base.getData()) {
            rows.add(new HashMap<String, String>(base.getData()));
        }
    }

    /**
     * Lets go of both collections; the merged collection is not used afterwards.
     */
    public final void clear() {
        source = null;
        target = null;
    }
}
