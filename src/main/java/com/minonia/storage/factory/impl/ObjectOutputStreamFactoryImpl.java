package com.minonia.storage.factory.impl;

import com.minonia.storage.factory.ObjectOutputStreamFactory;
import com.minonia.storage.io.StreamOutputCollection;

/**
 * Implements ObjectOutputStreamFactory with a constructor that takes a StreamOutputCollection; the
 * class holds no fields.
 */
public class ObjectOutputStreamFactoryImpl implements ObjectOutputStreamFactory {

    public ObjectOutputStreamFactoryImpl(StreamOutputCollection streamCollection) {
    }
}
