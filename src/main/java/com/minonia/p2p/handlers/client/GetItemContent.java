package com.minonia.p2p.handlers.client;

import com.minonia.p2p.common.IConfiguration;
import com.minonia.p2p.common.ILogging;
import com.minonia.p2p.common.IPeer;
import com.minonia.p2p.containers.Item;
import com.minonia.p2p.helpers.Encryption;

/**
 * Class GetItemContent
 */
public abstract class GetItemContent extends CallbackRequestHandler {
    /**
     * GetItemContent constructor
     *
     * @param logger
     * @param config
     * @param peer
     * @param sdkVersion
     * @param timeout
     * @param item
     * @param encryption
     */
    protected GetItemContent(ILogging logger,
                           IConfiguration config,
                           IPeer peer,
                           String sdkVersion, Encryption encryption,
                           int timeout, Item item) {
        // The item is held for subclasses. GetItem and GetItemThumb put its getId() into their
        // query strings.
        super(logger, config, peer, sdkVersion, encryption, timeout);

        this.item = item;
    }

    /**
     * Final, so the target item cannot change between construction and doRequest.
     */
    protected final Item item;

}
