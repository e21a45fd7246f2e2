/*
 * Configuration given to each server and client that the wrapper creates. It reads the wrapper's
 * instance identity and enabled flag at each call, so its answer follows later setActive calls.
 * The version text and the encryption choice are fixed per instance.
 */
package com.minonia.mct.sdk.content.transfer.utilities;

import com.minonia.p2p.common.IConfiguration;
import com.minonia.p2p.containers.IInstanceIdentity;

class ServiceWrapper$2 implements IConfiguration {

    ServiceWrapper$2(final ServiceWrapper aWrapper, boolean aCb) {
        this.wrapper = aWrapper;
        this.encrypted = aCb;
    }

    final ServiceWrapper wrapper;
    final boolean encrypted;

    @Override
    public IInstanceIdentity getInstanceIdentity() {
        return wrapper.instanceIdentity;
    }

    @Override
    public boolean isEnabled() {
        return wrapper.enabled;
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    @Override
    public boolean isEncrypted() {
        return encrypted;
    }
}
