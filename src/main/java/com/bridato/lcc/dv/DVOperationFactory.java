/*
 * Accepts a platform, a configuration and two untyped objects, keeps none of them, and offers no
 * operations.
 */
package com.bridato.lcc.dv;

import com.bridato.lcc.platform.Configuration;
import com.bridato.lcc.platform.Platform;

public class DVOperationFactory {

    public DVOperationFactory(Platform platform, Configuration configuration, Object first, Object second) {
    }
}
