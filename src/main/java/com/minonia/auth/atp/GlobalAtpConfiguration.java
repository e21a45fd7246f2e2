/*
 * Configuration built from a logger and an ATP settings provider; it keeps neither.
 */
package com.minonia.auth.atp;

import com.bridato.lcc.platform.Configuration;
import com.minonia.util.Log;

public class GlobalAtpConfiguration implements Configuration {

    public GlobalAtpConfiguration(Log log, AtpConfigurationProvider provider) {
    }
}
