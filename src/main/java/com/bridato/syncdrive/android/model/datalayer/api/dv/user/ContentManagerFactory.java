/*
 * Declares no members; ContentManagerFactoryImpl is its injectable implementation.
 */
package com.bridato.syncdrive.android.model.datalayer.api.dv.user;

public interface ContentManagerFactory {
}
