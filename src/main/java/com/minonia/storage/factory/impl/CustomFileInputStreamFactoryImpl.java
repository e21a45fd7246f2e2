/*
 * Creates CustomFileInputStream objects that all report to the one StreamInputCollection given at
 * construction, so every stream opened here is listed there until closed.
 */
package com.minonia.storage.factory.impl;

import com.minonia.storage.factory.CustomFileInputStreamFactory;
import com.minonia.storage.io.CustomFileInputStream;
import com.minonia.storage.io.StreamInputCollection;

import java.io.File;
import java.io.FileNotFoundException;

public class CustomFileInputStreamFactoryImpl implements CustomFileInputStreamFactory {
    private final StreamInputCollection streamCollection;

    public CustomFileInputStreamFactoryImpl(StreamInputCollection streamCollection) {
        this.streamCollection = streamCollection;
    }

    @Override
    public final CustomFileInputStream create(File file) throws FileNotFoundException {
        // If the file can't be opened, the stream's constructor throws before registering, so the
        // collection stays unchanged.
        return new CustomFileInputStream(streamCollection, file);
    }
}
