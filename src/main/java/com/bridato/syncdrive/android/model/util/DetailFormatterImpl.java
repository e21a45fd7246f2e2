/*
 * An injectable DetailFormatter implementation with no state and no methods of its own.
 */
package com.bridato.syncdrive.android.model.util;

import com.minonia.containers.DetailFormatter;

import javax.inject.Inject;

public class DetailFormatterImpl implements DetailFormatter {

    @Inject
    public DetailFormatterImpl() {
    }
}
