/*
 * Constructed from a platform and a configuration, it keeps neither and offers no operations.
 */
package com.bridato.lcc.atp;

import com.bridato.lcc.platform.Configuration;
import com.bridato.lcc.platform.Platform;

public class ATPOperationFactory {

    public ATPOperationFactory(Platform platform, Configuration configuration) {
    }
}
