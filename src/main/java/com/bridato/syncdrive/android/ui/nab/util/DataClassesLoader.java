/*
 * A class with no fields or methods; it holds no state.
 */
package com.bridato.syncdrive.android.ui.nab.util;

public class DataClassesLoader {
}
