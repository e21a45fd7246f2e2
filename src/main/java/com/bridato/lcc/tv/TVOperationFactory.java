/*
 * Accepts a platform, a configuration and one untyped extra object, keeps none of them, and offers
 * no operations.
 */
package com.bridato.lcc.tv;

import com.bridato.lcc.platform.Configuration;
import com.bridato.lcc.platform.Platform;

public class TVOperationFactory {

    public TVOperationFactory(Platform platform, Configuration configuration, Object extra) {
    }
}
