/*
 * Captures one Status at construction and, when run, passes it to the outer wrapper's onStatus.
 */
package com.minonia.mct.sdk.content.transfer.utilities;

import com.minonia.p2p.containers.Status;

class ServiceWrapper$6$3 implements Runnable {

    ServiceWrapper$6$3(ServiceWrapper$6 this$0, Status aStatus) {
        outer = this$0;
        status = aStatus;
    }

    final ServiceWrapper$6 outer;
    final Status status;

    @Override
    public void run() {
        outer.wrapper.onStatus(status);
    }
}
