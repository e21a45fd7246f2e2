/*
 * Implements the method-less interface with an injectable no-argument constructor and nothing
 * else.
 */
package com.bridato.syncdrive.android.ui.nab.util;

import javax.inject.Inject;

public class ErrorDisplayFactoryImpl implements ErrorDisplayFactory {

    @Inject
    public ErrorDisplayFactoryImpl() {
    }
}
