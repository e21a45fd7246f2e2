/*
 * Opens the io package's FileOutputStream for a file; the second form takes an append flag.
 */
package com.minonia.storage.factory;

import com.minonia.storage.io.FileOutputStream;

import java.io.File;
import java.io.FileNotFoundException;

public interface FileOutputStreamFactory {
    FileOutputStream create(File file) throws FileNotFoundException;

    FileOutputStream create(File file, boolean append) throws FileNotFoundException;
}
