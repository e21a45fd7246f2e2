/*
 * Declares no methods; AtpAuthenticationManagerImpl is the implementation here.
 */
package com.minonia.auth;

public interface AuthenticationManager {
}
