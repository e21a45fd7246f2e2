package com.minonia.storage.factory.impl;

import com.minonia.storage.factory.RandomAccessFileFactory;
import com.minonia.storage.io.RandomAccessFile;
import com.minonia.storage.io.StreamRandomAccessCollection;

import java.io.File;
import java.io.FileNotFoundException;

public class RandomAccessFileFactoryImpl implements RandomAccessFileFactory {

    public RandomAccessFileFactoryImpl(StreamRandomAccessCollection streamCollection) {
    }

    @Override
    public RandomAccessFile create(File file, String mode) throws FileNotFoundException {
        return new RandomAccessFile(file, mode);
    }
}
