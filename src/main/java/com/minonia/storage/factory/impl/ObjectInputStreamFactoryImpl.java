/*
 * Builds storage ObjectInputStreams over a given InputStream, each sharing the
 * StreamInputCollection passed to the constructor, and rethrows any construction failure
 * unchecked.
 */
package com.minonia.storage.factory.impl;

import com.minonia.storage.factory.ObjectInputStreamFactory;
import com.minonia.storage.io.ObjectInputStream;
import com.minonia.storage.io.StreamInputCollection;

import java.io.InputStream;

public class ObjectInputStreamFactoryImpl implements ObjectInputStreamFactory
{
    private final StreamInputCollection streamCollection;

    public ObjectInputStreamFactoryImpl(StreamInputCollection streamCollection) {
        this.streamCollection = streamCollection;
    }

    @Override
    public final ObjectInputStream create(InputStream inputStream) {
        try {
            return new ObjectInputStream(this.streamCollection, inputStream);
        } catch (Throwable thrown) {
            // Any checked exception from the constructor escapes undeclared; sneakyThrow never
            // returns, so the throw keyword only satisfies the compiler.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
