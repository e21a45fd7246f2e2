/*
 * Gives the client id, product and SDK versions, and whether verbose toasts are on.
 */
package com.minonia.android.transport.http;

public interface ClientConfiguration {

    String getClientId();

    String getProductVersion();

    String getSdkVersion();

    boolean verboseToastsEnabled();
}
