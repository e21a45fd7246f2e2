/*
 * Creates File objects from a path, or from a parent and a child name.
 */
package com.minonia.storage.factory;

import java.io.File;

public interface FileFactory {
    File create(String path);

    File create(File parent, String name);
}
