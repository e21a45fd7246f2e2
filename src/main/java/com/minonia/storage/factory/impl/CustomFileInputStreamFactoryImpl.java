package com.minonia.storage.factory.impl;

import com.minonia.storage.factory.CustomFileInputStreamFactory;
import com.minonia.storage.io.CustomFileInputStream;
import com.minonia.storage.io.StreamInputCollection;

import java.io.File;
import java.io.FileNotFoundException;

public class CustomFileInputStreamFactoryImpl implements CustomFileInputStreamFactory {

    public CustomFileInputStreamFactoryImpl(StreamInputCollection streamCollection) {
    }

    @Override
    public CustomFileInputStream create(File file) throws FileNotFoundException {
        return new CustomFileInputStream(file);
    }
}
