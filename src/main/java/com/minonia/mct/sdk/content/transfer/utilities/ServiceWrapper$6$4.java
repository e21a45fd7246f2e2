/*
 * Runnable started by the server callback's cancel; it feeds a started status into the wrapper's
 * onStatus on its own thread.
 */
package com.minonia.mct.sdk.content.transfer.utilities;

import com.minonia.p2p.containers.Status;
import com.minonia.p2p.containers.Status$Statuses;

class ServiceWrapper$6$4 implements Runnable {

    ServiceWrapper$6$4(ServiceWrapper$6 this$0) {
        outer = this$0;
    }

    final ServiceWrapper$6 outer;

    @Override
    public void run() {
        outer.wrapper.onStatus(new Status(Status$Statuses.started));
    }
}
