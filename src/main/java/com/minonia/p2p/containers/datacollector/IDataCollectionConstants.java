package com.minonia.p2p.containers.datacollector;

/**
 * Names shared by the data collection and its upload.
 */
public interface IDataCollectionConstants {

    String ROLE_SOURCE = "source";
    String ROLE_TARGET = "target";
}
