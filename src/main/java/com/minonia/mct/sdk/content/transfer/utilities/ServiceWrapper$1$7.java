/*
 * Serves the binder's hasItem call by saving the received settings to the local database and then
 * setting slot 0 of the shared flag array, which hasItem returns. Errors and timeouts leave the
 * flag false.
 */
package com.minonia.mct.sdk.content.transfer.utilities;

import com.minonia.mct.sdk.content.transfer.db.DB;
import com.minonia.p2p.callbacks.IGetSettingsCallback;
import com.minonia.p2p.common.P2PException;
import com.minonia.p2p.containers.settings.Settings;

class ServiceWrapper$1$7 implements IGetSettingsCallback{

    ServiceWrapper$1$7(ServiceWrapper$1 this$0, boolean[] ok) {

        outer = this$0;
        done = ok;
    }

    final ServiceWrapper$1 outer;
    final boolean[] done;

    @Override
    public void onSettings(Settings settings) {
        DB db = new DB(outer.wrapper.context);
        db.saveSettings(settings);
        db.close();
        done[0] = true;
    }

    @Override
    public void onError(P2PException anE) {}

    @Override
    public void onTimeout() {}
}
