/*
 * An interface whose one operation empties the wrapped table of all entries.
 */
package com.bridato.syncdrive.android.model.util;

public interface HashtableWrapper {

    void clear();
}
