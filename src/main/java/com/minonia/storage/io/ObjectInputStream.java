/*
 * A java.io.ObjectInputStream that registers in a StreamInputCollection while open. Its super
 * constructor reads the serialization header from the input first, so a bad or empty stream throws
 * IOException before registration.
 */
package com.minonia.storage.io;

import java.io.IOException;
import java.io.InputStream;

public class ObjectInputStream extends java.io.ObjectInputStream {
    private final StreamCollection collection;

    public ObjectInputStream(StreamInputCollection collection, InputStream in) throws IOException {
        super(in);
        this.collection = collection;
        if (collection != null) {
            collection.add(this);
        }
    }

    @Override
    public void close() throws IOException {
        if (collection != null) {
            // Removal comes first, so the stream is unlisted even if closing the underlying input
            // fails.
            collection.remove(this);
        }
        super.close();
    }
}
