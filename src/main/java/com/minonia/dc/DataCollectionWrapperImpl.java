package com.minonia.dc;

import com.minonia.p2p.containers.datacollector.DataCollection;

import javax.inject.Inject;

public class DataCollectionWrapperImpl implements DataCollectionWrapper {

    private DataCollection dataCollection = new DataCollection();

    @Inject
    public DataCollectionWrapperImpl() {
    }

    @Override
    public DataCollection getDataCollection() {
        return dataCollection;
    }

    @Override
    public void setDataCollection(DataCollection dataCollection) {
        this.dataCollection = dataCollection;
    }

    /** The other phone's collection is not kept here: the upload uses an empty one in its place. */
    @Override
    public DataCollection getStorage() {
        return null;
    }
}
