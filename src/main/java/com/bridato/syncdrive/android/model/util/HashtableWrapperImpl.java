package com.bridato.syncdrive.android.model.util;

import java.util.Hashtable;

import javax.inject.Inject;

/** Hashes of the files already handled, by path. */
public class HashtableWrapperImpl implements HashtableWrapper {

    private final Hashtable<String, String> hashes = new Hashtable<String, String>();

    @Inject
    public HashtableWrapperImpl() {
    }

    @Override
    public void clear() {
        hashes.clear();
    }
}
