/*
 * A cache that can be cleared, where clear may throw ModelException to its caller.
 */
package com.bridato.syncdrive.android.model.manager;

import com.bridato.syncdrive.android.model.ModelException;

public interface ListCacheManager {
    void clear() throws ModelException;
}
