/*
 * Accepts a platform, a configuration and two untyped objects, keeps none of them, and offers no
 * operations.
 */
package com.bridato.lcc.mm;

import com.bridato.lcc.platform.Configuration;
import com.bridato.lcc.platform.Platform;

public class MMOperationFactory {

    public MMOperationFactory(Platform platform, Configuration configuration, Object first, Object second) {
    }
}
