/*
 * Declares no methods; it is passed as a dependency to the ATP classes.
 */
package com.minonia.auth;

public interface ConfigHelper {
}
