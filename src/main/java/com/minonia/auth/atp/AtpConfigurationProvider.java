/*
 * Supplies ATP string settings: three endpoint values, an app id and an auth token.
 */
package com.minonia.auth.atp;

public interface AtpConfigurationProvider {

    String getAuthHappyFlowRandomEndpoints();

    String getAuthPostAcRequestEndpoints();

    String getAuthPreAcRequestEndpoints();

    String getAuthAppId();

    String getAuthToken();
}
