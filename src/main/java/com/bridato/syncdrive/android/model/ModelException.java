/*
 * Checked exception the model layer throws with a message, as the DV folder and repository
 * managers do.
 */
package com.bridato.syncdrive.android.model;

public class ModelException extends Exception {

    public ModelException(String message) {
        super(message);
    }
}
