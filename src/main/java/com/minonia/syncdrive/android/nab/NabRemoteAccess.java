/*
 * Loads a map of activity periods saved in the app's private file store, and starts nab service
 * calls, each as a WsgServiceAsyncTask on a background thread. Each task holds this instance and
 * uses its manager, log, context and lock. A successful activity refresh writes the activities
 * field. As the manager's auth listener, it wakes tasks that wait on the lock for login.
 */
package com.minonia.syncdrive.android.nab;

import android.content.Context;

import com.bridato.syncdrive.android.model.nab.NabResultHandler;
import com.bridato.syncdrive.android.model.nab.util.NabActions;
import com.minonia.syncdrive.android.nab.api.ENabActivityPeriod;
import com.minonia.syncdrive.android.nab.api.INabActivityPeriod;
import com.minonia.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Map;

public class NabRemoteAccess implements NabManager.AuthListener {
    static final String logTag = NabRemoteAccess.class.getSimpleName();

    final NabManager nabManager;
    final Log log;
    final Context context;
    /**
     * Stays null when no readable store file exists, until a refresh that has a handler succeeds.
     */
    Map<ENabActivityPeriod, INabActivityPeriod> activities;
    /**
     * Shared monitor: runOperation waits on it for up to 3 seconds for login, and wakeWaiters
     * notifies it.
     */
    Object lock = new Object();

    public NabRemoteAccess(Context context, Log log, NabManager nabManager) {
        this.context = context;
        this.log = log;
        this.nabManager = nabManager;

        try {
            File aFile = this.context.getFileStreamPath("ACTIVITIES_STORE_FILE");
            // A missing or unreadable file leaves activities null, and I/O errors are only logged.
            if(aFile != null && aFile.exists()) {
                FileInputStream aReader = null;
                ObjectInputStream aObjectStream = null;
                try {
                    aReader = this.context.openFileInput("ACTIVITIES_STORE_FILE");
                    aObjectStream = new ObjectInputStream(aReader);
                    this.activities = (Map<ENabActivityPeriod, INabActivityPeriod>) aObjectStream.readObject();
                } catch (ClassNotFoundException e) {
                    /* stored activities cannot be read; ignore them */
                } catch (ClassCastException e) {
                    /* stored activities cannot be read; ignore them */
                } finally {
                    // The object stream is closed first, and the reader is still closed when the
                    // ObjectInputStream constructor threw, because aObjectStream then stays null.
                    if(aObjectStream != null) {
                        aObjectStream.close();
                    }
                    if(aReader != null) {
                        aReader.close();
                    }
                }
            }
        } catch (IOException e) {
            this.log.d(logTag, "NabRemoteAccess loadActivities ", e);
        }
    }

    @Override
    public final void wakeWaiters() {
        synchronized (this.lock) {
            this.lock.notifyAll();
        }
    }
    
    protected final void refreshActivity() {
    	log.d(logTag, "refreshActivity protected: ");
    	
    	NabActions action = NabActions.REFRESH_ACTIVITY;
        
        log.d(logTag, "makeServiceCall : "+action);
        // With no params and no handler, onEnd only releases the connection, so this refresh does
        // not update activities.
        final WsgServiceAsyncTask async = new WsgServiceAsyncTask(this, action, null, null);
        async.execute();
    }
    
    
    public final void makeServiceCall(NabActions action, Map<String, Object> params, NabResultHandler resultHandler) {
    	
        log.d(logTag, "makeServiceCall : "+action);
        final WsgServiceAsyncTask async = new WsgServiceAsyncTask(this, action, params, resultHandler);
        async.execute();
    }
}
