/*
 * Declares no methods; DefaultAtpHelper is the implementation here.
 */
package com.minonia.auth.atp;

public interface AtpHelper {
}
