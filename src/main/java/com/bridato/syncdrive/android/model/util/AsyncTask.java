/*
 * Adapts the platform AsyncTask to an overridable base: one wrapped platform task forwards its
 * pre-execute, background and post-execute steps to the methods here, and subclasses log through
 * mLog.
 */
package com.bridato.syncdrive.android.model.util;

import com.minonia.util.Log;

/**
 * Background task with a logger; doInBackground runs off the main thread and onPostExecute on it.
 */
public abstract class AsyncTask {

    protected final Log mLog;

    /**
     * Each instance wraps exactly one platform task, and the platform lets a task run once, so
     * calling execute twice on the same object throws IllegalStateException.
     */
    private final android.os.AsyncTask<Object, Void, Object> mTask = new android.os.AsyncTask<Object, Void, Object>() {
        @Override
        protected void onPreExecute() {
            AsyncTask.this.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... params) {
            return AsyncTask.this.doInBackground(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            AsyncTask.this.onPostExecute(result);
        }
    };

    public AsyncTask(Log log) {
        mLog = log;
    }

    public final void execute(Object... params) {
        mTask.execute(params);
    }

    protected abstract Object doInBackground(Object... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Object result) {
    }
}
