/*
 * Stores the data collection requested by the binder's getNameById, possibly null, in the
 * wrapper's dataCollection field, which getNameById then turns into JSON. Errors and timeouts
 * store nothing.
 */
package com.minonia.mct.sdk.content.transfer.utilities;

import com.minonia.p2p.callbacks.IGetDataCollectorCallback;
import com.minonia.p2p.common.P2PException;
import com.minonia.p2p.containers.datacollector.DataCollection;

class ServiceWrapper$1$2 implements IGetDataCollectorCallback {

    ServiceWrapper$1$2(ServiceWrapper$1 this$0) {

        outer = this$0;

    }

    final ServiceWrapper$1 outer;

    @Override
    public void onDataCollection(DataCollection aCollection) {
        outer.wrapper.dataCollection = aCollection;
    }

    @Override
    public void onError(P2PException anE) {
    }

    @Override
    public void onTimeout() {
    }
}
