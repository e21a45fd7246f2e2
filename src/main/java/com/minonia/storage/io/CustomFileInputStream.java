/*
 * A FileInputStream that adds itself to a StreamCollection when opened and removes itself on
 * close, so the collection lists the streams opened and not yet closed; a null collection turns
 * tracking off.
 */
package com.minonia.storage.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class CustomFileInputStream extends FileInputStream {
    private final StreamCollection collection;

    public CustomFileInputStream(StreamCollection collection, File file) throws FileNotFoundException {
        // super(file) runs first: if the file can't be opened the constructor throws and nothing
        // is added.
        super(file);
        this.collection = collection;
        if (collection != null) {
            collection.add(this);
        }
    }

    @Override
    public void close() throws IOException {
        if (collection != null) {
            // Removed before the real close, so the stream leaves the collection even when
            // super.close throws.
            collection.remove(this);
        }
        super.close();
    }
}
