/*
 * An interface with no methods; FileDownloadControllerImpl in this package implements it.
 */
package com.bridato.syncdrive.android.model.workers;

public interface FileDownloadController {
}
