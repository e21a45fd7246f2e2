package com.bridato.syncdrive.android.model.p2p.contenttransfer.mct;

/**
 * Whether the current mobile network may be used for a transfer.
 */
public interface NetworkValidator {

    boolean isValid(String context);
}
