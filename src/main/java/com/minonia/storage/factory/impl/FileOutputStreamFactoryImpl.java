/*
 * Opens this package's FileOutputStream, each registered in the StreamOutputCollection given to
 * the constructor for as long as it stays open. The one-argument create passes through to the
 * two-argument one.
 */
package com.minonia.storage.factory.impl;

import com.minonia.storage.factory.FileOutputStreamFactory;
import com.minonia.storage.io.FileOutputStream;
import com.minonia.storage.io.StreamOutputCollection;

import java.io.File;
import java.io.FileNotFoundException;

public class FileOutputStreamFactoryImpl implements FileOutputStreamFactory {
    private final StreamOutputCollection streamCollection;

    public FileOutputStreamFactoryImpl(StreamOutputCollection streamCollection) {
        this.streamCollection = streamCollection;
    }

    @Override
    public final FileOutputStream create(File file) throws FileNotFoundException {
        // Append defaults to false, so an existing file is truncated and written from its start.
        return create(file, false);
    }

    @Override
    public final FileOutputStream create(File file, boolean append) throws FileNotFoundException {
        return new FileOutputStream(streamCollection, file, append);
    }
}
