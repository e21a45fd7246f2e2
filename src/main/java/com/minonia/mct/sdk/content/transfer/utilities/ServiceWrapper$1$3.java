/*
 * Discovery callback that the binder's queueTransfer passes to the pairing. Each discovered
 * identity is broadcast as the result extra on an intent whose action is the string queueTransfer
 * received.
 */
package com.minonia.mct.sdk.content.transfer.utilities;

import android.content.Intent;

import com.minonia.p2p.discovery.Identity;
import com.minonia.p2p.discovery.UDPPairing$DiscoveryCallback;

class ServiceWrapper$1$3 implements UDPPairing$DiscoveryCallback {

    ServiceWrapper$1$3(ServiceWrapper$1 stub, String str) {

        outer = stub;
        action = str;
    }

    final ServiceWrapper$1 outer;
    final String action;

    @Override
    public void onDiscovered(Identity anIdentity) {
        Intent stateIntent = new Intent(action);
        stateIntent.putExtra("result", anIdentity);
        outer.wrapper.context.sendBroadcast(stateIntent);
    }
}
