/*
 * Implements the empty Network interface with an injectable no-argument constructor and no state.
 */
package com.bridato.syncdrive.android.model.util.sync.mm;

import javax.inject.Inject;

public class NetworkImpl implements Network {

    @Inject
    public NetworkImpl() {
    }
}
