/*
 * Configuration built from a logger and an ATP settings provider, keeping neither of them.
 */
package com.minonia.auth.atp;

import com.bridato.lcc.platform.Configuration;
import com.minonia.util.Log;

public class LocalAtpConfiguration implements Configuration {

    public LocalAtpConfiguration(Log log, AtpConfigurationProvider provider) {
    }
}
