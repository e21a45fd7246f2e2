/*
 * Turns the three outcomes of PIN generation into one boolean broadcast: true on success, false on
 * both error and timeout, so a listener cannot tell those two apart. Each broadcast goes through
 * outer.outer with the outer object's port field.
 */
package com.minonia.mct.sdk.content.transfer.utilities;

import com.minonia.p2p.callbacks.IGeneratePinCallback;
import com.minonia.p2p.common.P2PException;

/**
 * Broadcasts under the action given to updatePair whether the server made a PIN.
 */
class ServiceWrapper$1$5$1 implements IGeneratePinCallback {

    ServiceWrapper$1$5$1(ServiceWrapper$1$5 this$0) {
        outer = this$0;
    }

    final ServiceWrapper$1$5 outer;

    @Override
    public void onSuccess() {
        outer.outer.sendBooleanBroadcast(outer.port, true);
    }

    @Override
    public void onError(P2PException anE) {
        outer.outer.sendBooleanBroadcast(outer.port, false);
    }

    @Override
    public void onTimeout() {
        outer.outer.sendBooleanBroadcast(outer.port, false);
    }
}
