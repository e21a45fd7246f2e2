/*
 * Runs one nab service action on a background thread and reports its outcome to an optional
 * NabResultHandler. runOperation waits up to 3 seconds for login, checks authentication, creates
 * and connects a proxy, then issues the call with this task as its observer, so the result of an
 * issued call arrives later in onEnd. Failures before any call go either straight to the handler
 * or back as the OperationResult that onPostExecute receives. Clearing handler marks an outcome as
 * delivered, and disconnect releases the proxy.
 */
package com.minonia.syncdrive.android.nab;

import static com.minonia.syncdrive.android.nab.NabRemoteAccess.logTag;

import android.content.Context;
import android.os.AsyncTask;

import com.bridato.syncdrive.android.model.nab.NabResultHandler;
import com.bridato.syncdrive.android.model.nab.exceptions.NabException;
import com.bridato.syncdrive.android.model.nab.util.NabActions;
import com.minonia.syncdrive.android.nab.api.ENabActivityPeriod;
import com.minonia.syncdrive.android.nab.api.INabActivityPeriod;
import com.minonia.syncdrive.android.nab.api.IOperationObserver;
import com.minonia.syncdrive.android.nab.api.OperationResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

class WsgServiceAsyncTask extends AsyncTask<Object, Void, OperationResult> implements IOperationObserver {

    final NabRemoteAccess owner;
    
    /**
     * Set only in runOperation after authentication and cleared by disconnect, so null means no
     * live connection.
     */
    private NabProxy proxy;
    private NabActions action;
    private Map<String, Object> params;
    /**
     * Cleared once an outcome is reported; onPostExecute and onEnd check it before reporting, and
     * onEnd with no handler only disconnects.
     */
    private NabResultHandler handler;

    
    @Override
    protected OperationResult doInBackground(Object... params) {
        // Ignores the execute arguments; everything comes from the fields set in the constructor.
        return WsgServiceAsyncTask.this.runOperation();
    }

    @Override
    protected void onPostExecute(OperationResult result) {

        if(handler != null) {
            // These five actions report success with the caller's own params whatever the result,
            // since runOperation makes no service call for them.
            switch (action) {
                case ADD_ALL_SNAPSHOTS:
                case RESET_APP:
                case IMPORT_SIM_CONTACTS:
                case GET_CONTACT_COUNT:
                case INITIAL_SETUP:
                    handler.onNabCallSuccess(action, this.params);
                    break;
                // SNAPSHOT_SEPERATING reports only when params has entries, and SNAPSHOT never
                // reports from here.
                case SNAPSHOT_SEPERATING:
                    if(!this.params.isEmpty()){
                        handler.onNabCallSuccess(action, this.params);
                    }
                    break;
                case SNAPSHOT:
                    break;
                default:
                    // A null result means a call was issued and onEnd reports it; a non-null one
                    // can only be the connect failure, so it arrives here as NabException(3).
                    if(result != null) {
                        owner.log.d(logTag, "Operation Result Code %d", result.getResultCode());
                        if (result.getResultCode() == 0) {
                            handler.onNabCallSuccess(action, (HashMap<String, Object>) result.getData());
                        } else {
                            handler.onNabCallFail(new NabException(result.getResultCode()));
                        }
                    }
                    break;
            }
            // The handler is kept when result is null, so the later onEnd still has someone to
            // report to.
            if(result != null) {
                handler = null;
            }
        }
    }

    public WsgServiceAsyncTask(NabRemoteAccess owner, NabActions action, Map<String, Object> params, NabResultHandler handler) {

        this.owner = owner;
        this.action = action;
        this.params = params;
        this.handler = handler;

        // Null params become an empty map, so the isEmpty check in onPostExecute and the success
        // callbacks never see null.
        if(this.params == null) {
            this.params = new HashMap<String, Object>();
        }
    }

    private boolean tryToConnect() {
        boolean rc = false;
        if(this.proxy != null) {
            final IOperationObserver aObs = new IOperationObserver() {
            @Override
            public void onEnd(OperationResult result) {
                    // Inside the anonymous class, this is aObs itself, so the notify wakes the
                    // wait below on the same monitor.
                    synchronized (this) {
                        this.notifyAll();
                    }
            }};

            // When connect returns false the outcome is pending, so the thread waits up to 10
            // seconds for onEnd; isConnected decides afterwards whether the wait was woken or
            // timed out.
            if(!this.proxy.connect(aObs)) {
                synchronized (aObs) {
                    try {
                        aObs.wait(10000);
                    } catch (InterruptedException e) {
                        this.owner.log.d(logTag, "tryToConnect ", e);
                    }
                }
            }
            rc = this.proxy.isConnected();
        } else {
            this.owner.log.e(logTag, "tryToConnect invalid parameter");
        }
        return rc;
    }

    private void disconnect() {
        if(this.proxy != null) {
            this.proxy.release();
            this.proxy = null;
        }
    }

    /**
     * Returns an OperationResult with code 3 only when connecting fails; in every other case it
     * returns null, and reporting is left to the handler calls here, to onEnd or to onPostExecute.
     */
    private OperationResult runOperation() {
        OperationResult rc = null;

        // Waits up to 3 seconds for login. The owner is registered as auth listener so
        // wakeWaiters can end the wait early. isAuthenticated decides afterwards either way.
        if(!this.owner.nabManager.isLoggedIn()) {
            this.owner.log.d(logTag, "waitAuthentication : "+action);
            this.owner.nabManager.addAuthListener(this.owner);
            synchronized (this.owner.lock) {
                try {
                    this.owner.lock.wait(3000);
                } catch (InterruptedException e) {
                    this.owner.log.d(logTag, "waitAuthentication", e);
                }
            }
        }

        if(!this.owner.nabManager.isAuthenticated()) {
            // This callback runs on the background thread, before onPostExecute, which then finds
            // no handler.
            if(this.handler != null) {
                // Error 100 means not authenticated. The handler is cleared, so onPostExecute
                // reports nothing more.
                this.handler.onNabCallFail(new NabException(100));
                this.handler = null;
            }
        } else {
            this.proxy = this.owner.nabManager.createProxy();
            if (!tryToConnect()) {
                this.owner.log.e(logTag, "cannot connect to the nab service");
                disconnect();
                rc = new OperationResult();
                rc.setResultCode(3);
            } else {

                try {
                    // Only these two actions issue a service call here. Any other action makes no
                    // call, so its connection is released at once.
                    switch (action) {
                        case GET_REMOTE_ACCOUNTS:
                            this.proxy.getService().getRemoteAccess().getRemoteAccounts(this);
                            break;
                        case REFRESH_ACTIVITY:
                            this.proxy.getService().getRemoteAccess().refreshActivity(this);
                            break;
                        default:
                            disconnect();
                            break;
                    }
                    } catch (NabException e) {
                            this.owner.log.e(logTag, "Operation Result Code %d", e.getErrorCode(), e);
                            disconnect();
                            if(this.handler != null) {
                                this.handler.onNabCallFail(e);
                            }
                }
            }
        }
        return rc;
    }

    @Override
    public void onEnd(OperationResult result) {
    	
    	owner.log.d(logTag, "onEnd : "+action);
        
        // No handler means nobody awaits this result, so the connection is only released and
        // activities stays unchanged.
        if(this.handler == null) {
            disconnect();
        } else {
            if(result != null) {
                this.owner.log.d(logTag, "Operation Result Code %d", result.getResultCode());
                switch (action) {
                    case REFRESH_ACTIVITY:
                        // Only a successful result with data replaces the owner's activities and
                        // is saved; any other result reports its code as a failure.
                        if ((result.getResultCode() == 0) && (result.getData() != null)) {

                            this.owner.activities = (Map<ENabActivityPeriod, INabActivityPeriod>) result.getData();

                            try {
                                File aFile = this.owner.context.getFileStreamPath("ACTIVITIES_STORE_FILE");
                                if(aFile != null) {
                                    ObjectOutputStream aObjstream = null;
                                    if(!aFile.exists()) { aFile.createNewFile(); }
                                    FileOutputStream aFileStream = this.owner.context.openFileOutput("ACTIVITIES_STORE_FILE", Context.MODE_PRIVATE);
                                    try {
                                        aObjstream = new ObjectOutputStream(aFileStream);
                                        // The map is written as a single object, the form the
                                        // NabRemoteAccess constructor reads back; write errors are
                                        // only logged and do not stop the success report.
                                        aObjstream.reset();
                                        aObjstream.writeObject(this.owner.activities);
                                        aObjstream.close();
                                    } finally {
                                        aFileStream.close();
                                    }
                                }
                            } catch (IOException e) {
                                this.owner.log.e(logTag, "Operation Result serialization failed");
                            }

                            this.handler.onNabCallSuccess(action, (HashMap<String, Object>)result.getData());
                        } else {
                            this.handler.onNabCallFail(new NabException(result.getResultCode()));
                        }
                        break;
                    case SYNCHRONIZE:
                    case UPGRADE_SYNCHRONIZE:
                        // UPGRADE_SYNCHRONIZE never reports, and SYNCHRONIZE reports only on code
                        // 0; neither reports a failure, but both still disconnect and clear the
                        // handler below.
                        if(result.getResultCode() == 0 && !action.equals(NabActions.UPGRADE_SYNCHRONIZE)) {
                            this.handler.onNabCallSuccess(action, (HashMap<String, Object>)result.getData());
                        }
                        break;
                    default:
                        if(result.getResultCode() == 0) {
                            this.handler.onNabCallSuccess(action, (HashMap<String, Object>)result.getData());
                        } else {
                            this.handler.onNabCallFail(new NabException(result.getResultCode()));
                        }
                        break;
                }
                // Each non-null result ends the call: the proxy is released and the handler
                // cleared, so later callbacks report nothing, while a null result leaves both in
                // place.
                disconnect();
                this.handler = null;
            }
        }
    }
}
