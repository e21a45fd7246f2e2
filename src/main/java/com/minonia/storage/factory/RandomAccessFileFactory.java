/*
 * Opens the io package's RandomAccessFile on a file in the given access mode.
 */
package com.minonia.storage.factory;

import com.minonia.storage.io.RandomAccessFile;

import java.io.File;
import java.io.FileNotFoundException;

public interface RandomAccessFileFactory {
    RandomAccessFile create(File file, String mode) throws FileNotFoundException;
}
