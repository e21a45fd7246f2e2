/*
 * Exposes storage roots and states by running the handler's detection into a fresh
 * HandsetStorageDetails on each call and reading one value from it. Nothing is cached, so every
 * getter call repeats detection, and two calls in a row can see different results if storage
 * changes between them. The path getters convert the File to its absolute path and pass null
 * through, while the state getters replace null with an empty string. The detection reason is
 * passed on because it can change which strategy the handler uses.
 */
package com.minonia.storage;

import android.net.Uri;

import com.minonia.util.Log;

import java.io.File;

/**
 * Storage provides an interface to handle storage related operations
 * 
 */
public class Storage {
    private final HandsetStorageHandler handler;

    private final Log log;

    public Storage(Log log, HandsetStorageHandler handler) {

        this.handler = handler;
        this.log = log;
    }

    public final boolean isStorageAvailable(String callerModule, HandsetStorageDetectionReason detectionReason) {

        // A new details object per call means no value from an earlier detection carries into this
        // one.
        HandsetStorageDetails handsetStorageDetails = new HandsetStorageDetails();
        handler.fillStorageDetails(callerModule, detectionReason, handsetStorageDetails);
        return handsetStorageDetails.isStorageAvailable();
    }

    /**
     * Returns the phone storage state, or an empty string if it is unknown.
     * 
     * @param callerModule
     */
    public final String getPhoneStorageState(String callerModule, HandsetStorageDetectionReason detectionReason) {

        HandsetStorageDetails handsetStorageDetails = new HandsetStorageDetails();
        handler.fillStorageDetails(callerModule, detectionReason, handsetStorageDetails);
        String result = handsetStorageDetails.getPhoneStorageState();
        log.d("Storage", "getPhoneStorageState = %s", result);
        // Null becomes an empty string so callers can compare or log the state without a null
        // check; a state the handler left unset therefore looks the same as an empty one.
        return (result == null) ? "" : result;
    }

    /** Returns the external storage state, or an empty string if it is unknown. */
    public final String getExternalStorageState(String callerModule, HandsetStorageDetectionReason detectionReason) {

        HandsetStorageDetails handsetStorageDetails = new HandsetStorageDetails();
        handler.fillStorageDetails(callerModule, detectionReason, handsetStorageDetails);
        String result = handsetStorageDetails.getExternalStorageState();
        log.d("Storage", "getExternalStorageState = %s", result);
        return (result == null) ? "" : result;
    }

    /** Returns the root folder of phone storage */
    public final File getPhoneStorageFile(String callerModule, HandsetStorageDetectionReason detectionReason) {

        HandsetStorageDetails handsetStorageDetails = new HandsetStorageDetails();
        handler.fillStorageDetails(callerModule, detectionReason, handsetStorageDetails);
        // Returned unchanged, so a missing root reaches the caller as null; getPhoneStoragePath
        // turns that into a null path.
        return handsetStorageDetails.getPhoneStorageFile();
    }
    /** Returns the root folder of phone storage */
    public final String getPhoneStoragePath(String callerModule, HandsetStorageDetectionReason detectionReason) {
        String result = null;
        // Delegating to the File getter keeps both forms on the same detection; a missing root
        // maps to null here, not to an empty string as in the state getters.
        File file = getPhoneStorageFile(callerModule, detectionReason);
        if ( file != null ) 
            result = file.getAbsolutePath();
        return result;
    }

    /** Returns the root folder of external storage */
    public final String getExternalStoragePath(String callerModule, HandsetStorageDetectionReason detectionReason) {
        String result = null;
        File file = getExternalStorageFile(callerModule, detectionReason);
        if ( file != null ) 
            result = file.getAbsolutePath();
        return result;
    }
    
    /** Returns the root folder of external storage */
    public final File getExternalStorageFile(String callerModule, HandsetStorageDetectionReason detectionReason) {

        HandsetStorageDetails handsetStorageDetails = new HandsetStorageDetails();
        // The callerModule argument is only passed through to the handler, which uses it in its
        // debug log.
        handler.fillStorageDetails(callerModule, detectionReason, handsetStorageDetails);
        return handsetStorageDetails.getExternalStorageFile();
    }


    /** Returns the root folder of secondary storage */
    public final String getSecondaryStoragePath(String callerModule, HandsetStorageDetectionReason detectionReason) {
        String result = null;
        File file = getSecondaryStorageFile(callerModule, detectionReason);
        if ( file != null ) 
            result = file.getAbsolutePath();
        return result;
    }
    /** Returns the root folder of secondary storage */
    public final File getSecondaryStorageFile(String callerModule, HandsetStorageDetectionReason detectionReason) {

        HandsetStorageDetails handsetStorageDetails = new HandsetStorageDetails();
        handler.fillStorageDetails(callerModule, detectionReason, handsetStorageDetails);
        return handsetStorageDetails.getSecondaryStorageFile();
    }

    public final Uri getPhoneContentUri(Class<?> class1) {
        // Pure delegation: the handler returns a URI only on HTC handsets and null elsewhere.
        return handler.getPhoneContentUri(class1);
    }

}
