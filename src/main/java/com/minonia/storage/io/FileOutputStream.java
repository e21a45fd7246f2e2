/*
 * The same open-stream tracking as the custom input stream, for java.io.FileOutputStream; it
 * shares the JDK class's simple name, so code using both must qualify one of them.
 */
package com.minonia.storage.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileOutputStream extends java.io.FileOutputStream {
    private final StreamCollection collection;

    public FileOutputStream(StreamCollection collection, File file, boolean append) throws FileNotFoundException {
        super(file, append);
        this.collection = collection;
        if (collection != null) {
            collection.add(this);
        }
    }

    @Override
    public void close() throws IOException {
        // Leaves the collection before the real close, so a failing close still unregisters the
        // stream.
        if (collection != null) {
            collection.remove(this);
        }
        super.close();
    }
}
