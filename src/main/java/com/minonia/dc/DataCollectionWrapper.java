package com.minonia.dc;

import com.minonia.p2p.containers.datacollector.DataCollection;

/**
 * Holds the transfer's data collection for the screens.
 */
public interface DataCollectionWrapper {

    DataCollection getDataCollection();

    void setDataCollection(DataCollection dataCollection);

    /**
     * The other phone's collection, or null when it is not known.
     */
    DataCollection getStorage();
}
