/*
 * A class with no fields or methods beyond its default constructor.
 */
package com.bridato.syncdrive.android.model.util.sync.dv.provider;

public class VaultProvider {
}
