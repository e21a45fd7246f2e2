/*
 * Timer task that calls the wrapper's checkInactiveConnection each time its schedule fires.
 */
package com.minonia.mct.sdk.content.transfer.utilities;

import java.util.TimerTask;

class ServiceWrapper$7 extends TimerTask {

    ServiceWrapper$7(ServiceWrapper aWrapper) {
        wrapper = aWrapper;
    }

    final ServiceWrapper wrapper;

    @Override
    public void run() {
        wrapper.checkInactiveConnection();
    }
}
