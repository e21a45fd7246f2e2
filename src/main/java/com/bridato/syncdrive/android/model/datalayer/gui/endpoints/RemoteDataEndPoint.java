/*
 * A type with no members, so implementing it requires no methods.
 */
package com.bridato.syncdrive.android.model.datalayer.gui.endpoints;

public interface RemoteDataEndPoint {
}
