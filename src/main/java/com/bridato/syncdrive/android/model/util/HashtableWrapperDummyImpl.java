package com.bridato.syncdrive.android.model.util;

import javax.inject.Inject;

/** Used in stand-alone mode, where no file hashes are kept. */
public class HashtableWrapperDummyImpl implements HashtableWrapper {

    @Inject
    public HashtableWrapperDummyImpl() {
    }

    @Override
    public void clear() {
    }
}
