/*
 * Supplies an auth token and a CSRF token as strings for callers.
 */
package com.minonia.android.auth;

public interface AuthenticationHelper {

    String getAuthToken();

    String getCsrfToken();
}
