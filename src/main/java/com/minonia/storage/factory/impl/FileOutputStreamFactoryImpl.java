package com.minonia.storage.factory.impl;

import com.minonia.storage.factory.FileOutputStreamFactory;
import com.minonia.storage.io.FileOutputStream;
import com.minonia.storage.io.StreamOutputCollection;

import java.io.File;
import java.io.FileNotFoundException;

public class FileOutputStreamFactoryImpl implements FileOutputStreamFactory {

    public FileOutputStreamFactoryImpl(StreamOutputCollection streamCollection) {
    }

    @Override
    public FileOutputStream create(File file) throws FileNotFoundException {
        return new FileOutputStream(file, false);
    }

    @Override
    public FileOutputStream create(File file, boolean append) throws FileNotFoundException {
        return new FileOutputStream(file, append);
    }
}
