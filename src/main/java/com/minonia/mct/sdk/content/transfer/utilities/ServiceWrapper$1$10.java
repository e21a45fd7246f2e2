/*
 * Stores a copy of the source info requested by the binder's getValueById in the wrapper's
 * sourceInfo field, which that method clears first. A null result, an error or a timeout leave the
 * field null.
 */
package com.minonia.mct.sdk.content.transfer.utilities;

import com.minonia.p2p.callbacks.IGetSourceInfoCallback;
import com.minonia.p2p.common.P2PException;
import com.minonia.p2p.events.SourceInfo;

class ServiceWrapper$1$10 implements IGetSourceInfoCallback {

    ServiceWrapper$1$10(ServiceWrapper$1 this$0) {

        outer = this$0;

    }

    final ServiceWrapper$1 outer;

    @Override
    public void onSourceInfo(SourceInfo srcInfo) {
        if (srcInfo != null) {
            outer.wrapper.sourceInfo = new SourceInfo(srcInfo);
        }
    }

    @Override
    public void onError(P2PException anE) {
    }

    @Override
    public void onTimeout() {
    }

}
