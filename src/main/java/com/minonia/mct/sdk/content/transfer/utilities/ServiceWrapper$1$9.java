/*
 * Callback for the ping sent by the binder's attachValue; its error and timeout handlers ignore
 * the outcome.
 */
package com.minonia.mct.sdk.content.transfer.utilities;

import com.minonia.p2p.callbacks.IRequestCallback;
import com.minonia.p2p.common.P2PException;

class ServiceWrapper$1$9 implements IRequestCallback {

    ServiceWrapper$1$9(ServiceWrapper$1 this$0) {

        outer = this$0;

    }

    final ServiceWrapper$1 outer;

    @Override
    public void onError(P2PException anE) {
    }

    @Override
    public void onTimeout() {

    }

}
