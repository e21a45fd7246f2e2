/*
 * A java.io.RandomAccessFile that registers in a StreamCollection on opening and unregisters on
 * close. An invalid mode or a missing file throws from the super constructor before registration.
 */
package com.minonia.storage.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class RandomAccessFile extends java.io.RandomAccessFile {
    private final StreamCollection collection;

    public RandomAccessFile(StreamCollection collection, File file, String mode) throws FileNotFoundException {
        super(file, mode);
        this.collection = collection;
        if (collection != null) {
            collection.add(this);
        }
    }

    @Override
    public void close() throws IOException {
        // Unregistered before super.close, so a failing close still leaves the collection.
        if (collection != null) {
            collection.remove(this);
        }
        super.close();
    }
}
