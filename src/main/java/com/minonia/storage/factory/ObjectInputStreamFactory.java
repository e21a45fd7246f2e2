/*
 * Declares how to build a storage ObjectInputStream that reads from a given InputStream.
 */
package com.minonia.storage.factory;

import com.minonia.storage.io.ObjectInputStream;

import java.io.InputStream;

public interface ObjectInputStreamFactory
{
    ObjectInputStream create(InputStream inputStream);
}
