/*
 * A class with no members beyond its default constructor.
 */
package com.bridato.syncdrive.android.model.android.os;

public class TextUtils {
}
