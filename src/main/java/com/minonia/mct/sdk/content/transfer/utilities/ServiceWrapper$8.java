/*
 * Reply handler for the cancelled status that the binder's startAll sends. Success, error and
 * timeout all run the transfer handler's afterTransfer, which is skipped only if no handler exists
 * by then.
 */
package com.minonia.mct.sdk.content.transfer.utilities;

import com.minonia.p2p.callbacks.IMessageCallback;
import com.minonia.p2p.common.P2PException;

class ServiceWrapper$8 implements IMessageCallback{
    ServiceWrapper$8(ServiceWrapper wrapper) {
        this.wrapper = wrapper;
    }

    final ServiceWrapper wrapper;

    @Override
    public void onSuccess() {
       finishTransfer();
    }

    @Override
    public void onError(P2PException anE) {
         finishTransfer();
    }

    @Override
    public void onTimeout() {
        finishTransfer();
    }

    private void finishTransfer(){
        if(wrapper.transferHandler != null) {
            wrapper.transferHandler.afterTransfer();
        }
    }
}
