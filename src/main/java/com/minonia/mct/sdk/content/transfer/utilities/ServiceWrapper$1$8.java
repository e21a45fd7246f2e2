/*
 * Sets the wrapper's authenticated flag, which the binder's isPaused returns, once authentication
 * succeeds. Errors and timeouts leave the flag false, because setNameForId cleared it first.
 */
package com.minonia.mct.sdk.content.transfer.utilities;

import com.minonia.p2p.callbacks.IAuthCallback;
import com.minonia.p2p.common.P2PException;

class ServiceWrapper$1$8 implements IAuthCallback {

    ServiceWrapper$1$8(ServiceWrapper$1 this$0) {

        outer = this$0;

    }

    final ServiceWrapper$1 outer;

    @Override
    public void onAuthenticated() {
        outer.wrapper.authenticated = true;
    }

    @Override
    public void onError(P2PException anE) {
    }

    @Override
    public void onTimeout() {
    }
}
