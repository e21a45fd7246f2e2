/*
 * Receives a grant type, validity hours and total space, and keeps none of them.
 */
package com.minonia.configs;

import com.minonia.util.Log;

public class Config {

    public Config(Log log, String grantType, long validityHours, long totalSpace) {
    }
}
