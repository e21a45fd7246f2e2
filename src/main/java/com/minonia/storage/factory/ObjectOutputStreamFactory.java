/*
 * Declares no methods and serves only as a type.
 */
package com.minonia.storage.factory;

public interface ObjectOutputStreamFactory {
}
