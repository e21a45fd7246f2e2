package com.vallevel.api.userdirectory;

/**
 * Parameters of the address-book account given to setAuthentication.
 */
public enum AccountParameterKey {
    AUTH_TOKEN, URL, PUSH_TOKEN, HTTP_HEADERS
}
