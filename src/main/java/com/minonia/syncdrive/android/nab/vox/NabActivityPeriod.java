/*
 * Period activity that holds a mutable map from contact id to activity value, which starts empty.
 */
package com.minonia.syncdrive.android.nab.vox;

import com.minonia.syncdrive.android.nab.api.INabActivityPeriod;

import java.util.HashMap;
import java.util.Map;

/**
 * The remote activity of one period.
 */
class NabActivityPeriod implements INabActivityPeriod {
    private static final long serialVersionUID = 1L;
    private final HashMap<String, Integer> contactActivities = new HashMap<String, Integer>();

    @Override
    public Map<String, Integer> getContactActivities() {
        // Returns the live map, not a copy, so callers such as RemoteAccessImpl fill it through
        // this getter.
        return contactActivities;
    }
}
