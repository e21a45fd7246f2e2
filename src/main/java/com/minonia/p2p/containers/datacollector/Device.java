package com.minonia.p2p.containers.datacollector;

/**
 * The device section of a data collection.
 */
public class Device extends Base {
}
