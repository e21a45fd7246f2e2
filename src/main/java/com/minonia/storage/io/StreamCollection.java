package com.minonia.storage.io;

import java.io.Closeable;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/** The streams of one kind that are open now; each stream adds itself when opened and leaves when closed. */
public class StreamCollection {
    private final Set<Closeable> streams = Collections.newSetFromMap(new IdentityHashMap<Closeable, Boolean>());

    final synchronized void add(Closeable stream) {
        streams.add(stream);
    }

    final synchronized void remove(Closeable stream) {
        streams.remove(stream);
    }
}
