/*
 * A class with no fields or methods; it holds no state and does nothing.
 */
package com.bridato.syncdrive.android.ui.nab;

public class EmptyNabResultHandler {
}
