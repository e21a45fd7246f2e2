package com.minonia.p2p.containers.datacollector;

/**
 * The upload progress of the source's and the target's collections.
 */
public class MergedDataCollectionProgress {

    private final DataCollectionProgress source = new DataCollectionProgress();
    private final DataCollectionProgress target = new DataCollectionProgress();

    public final DataCollectionProgress getSource() {
        return source;
    }

    public final DataCollectionProgress getTarget() {
        return target;
    }
}
