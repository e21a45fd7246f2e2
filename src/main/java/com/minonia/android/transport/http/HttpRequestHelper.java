/*
 * Built from a logger and an authentication helper, neither of which it keeps.
 */
package com.minonia.android.transport.http;

import com.minonia.android.auth.AuthenticationHelper;
import com.minonia.util.Log;

public class HttpRequestHelper {

    public HttpRequestHelper(Log log, AuthenticationHelper authenticationHelper) {
    }
}
