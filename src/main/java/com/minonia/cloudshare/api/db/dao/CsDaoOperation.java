/*
 * Keeps neither its context nor its logger, and the class has no methods.
 */
package com.minonia.cloudshare.api.db.dao;

import android.content.Context;

import com.minonia.util.Log;

public class CsDaoOperation {

    public CsDaoOperation(Context context, Log log) {
    }
}
