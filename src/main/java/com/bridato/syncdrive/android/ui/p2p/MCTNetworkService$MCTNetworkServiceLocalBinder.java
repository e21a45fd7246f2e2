package com.bridato.syncdrive.android.ui.p2p;

import android.os.Binder;

/**
 * Hands a bound client in the same process the service itself.
 */
public class MCTNetworkService$MCTNetworkServiceLocalBinder extends Binder {

    final MCTNetworkService service;

    MCTNetworkService$MCTNetworkServiceLocalBinder(MCTNetworkService service) {
        this.service = service;
    }

    public MCTNetworkService getService() {
        return service;
    }
}
