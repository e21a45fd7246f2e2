/*
 * A callback pair. Success brings the action that ran and a result map keyed by strings. Failure
 * brings a NabException whose code classifies the error.
 */
package com.bridato.syncdrive.android.model.nab;

import com.bridato.syncdrive.android.model.nab.exceptions.NabException;
import com.bridato.syncdrive.android.model.nab.util.NabActions;

import java.util.Map;

/**
 * Receives the outcome of one address-book action.
 */
public interface NabResultHandler {
    void onNabCallSuccess(NabActions action, Map<String, Object> result);

    void onNabCallFail(NabException exception);
}
