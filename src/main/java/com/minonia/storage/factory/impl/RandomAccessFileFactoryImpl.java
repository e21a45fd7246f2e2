/*
 * Opens this package's RandomAccessFile, each one registered in the StreamRandomAccessCollection
 * given to the constructor until it is closed.
 */
package com.minonia.storage.factory.impl;

import com.minonia.storage.factory.RandomAccessFileFactory;
import com.minonia.storage.io.RandomAccessFile;
import com.minonia.storage.io.StreamRandomAccessCollection;

import java.io.File;
import java.io.FileNotFoundException;

public class RandomAccessFileFactoryImpl implements RandomAccessFileFactory {
    private final StreamRandomAccessCollection streamCollection;

    public RandomAccessFileFactoryImpl(StreamRandomAccessCollection streamCollection) {
        this.streamCollection = streamCollection;
    }

    @Override
    public final RandomAccessFile create(File file, String mode) throws FileNotFoundException {
        // The mode goes unchanged to java.io.RandomAccessFile, which accepts "r", "rw", "rws" or
        // "rwd" and throws IllegalArgumentException for any other.
        return new RandomAccessFile(streamCollection, file, mode);
    }
}
