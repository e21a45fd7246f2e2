package com.minonia.mct.sdk.content.transfer.utilities;

import com.minonia.mct.sdk.Mct;
import com.minonia.mct.sdk.interfaces.ContentProgress;

/**
 * Builds the inventory the server hands out: extraction into the DB, Mct.getProgress reaching 100 at the end.
 */
class ServiceWrapper$5 implements Runnable {

    ServiceWrapper$5(ServiceWrapper aWrapper) {
        wrapper = aWrapper;
    }

    final ServiceWrapper wrapper;

    @Override
    public void run() {
        Logging.info("mobileContentTransfer_Service", "inventory extraction started");
        Mct.getInstance().getItemCollection("p2p", new ContentProgress() {
        });
        Logging.info("mobileContentTransfer_Service", "inventory extraction done");
    }
}
