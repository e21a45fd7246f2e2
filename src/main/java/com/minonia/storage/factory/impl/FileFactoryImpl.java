/*
 * Turns a path, or a parent folder and a child name, into a java.io.File; nothing is created or
 * checked on disk.
 */
package com.minonia.storage.factory.impl;

import com.minonia.storage.factory.FileFactory;

import java.io.File;

public class FileFactoryImpl implements FileFactory {
    @Override
    public final File create(String path) {
        return new File(path);
    }

    @Override
    public final File create(File parent, String name) {
        return new File(parent, name);
    }
}
