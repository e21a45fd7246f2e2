package com.minonia.p2p.containers.datacollector;

/**
 * The networking section of a data collection.
 */
public class Networking extends Base {
}
