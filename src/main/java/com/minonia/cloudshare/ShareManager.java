/*
 * Constructed with the whole cloud-share chain: authentication, share state, ATP settings, URL
 * listener, HTTP helper, DTO builder, DAO operation and formatter. The constructor stores none of
 * these and the class has no methods.
 */
package com.minonia.cloudshare;

import android.content.Context;

import com.bridato.syncdrive.android.ui.application.CloudShareUrlListener;
import com.minonia.android.transport.http.HttpRequestHelper;
import com.minonia.auth.AuthenticationManager;
import com.minonia.auth.atp.AtpConfigurationProvider;
import com.minonia.cloudshare.api.db.dao.CsDaoOperation;
import com.minonia.cloudshare.api.dto.CsDtoBuilder;
import com.minonia.containers.DetailFormatter;
import com.minonia.util.Log;

public class ShareManager {

    public ShareManager(Log log, Context context, AuthenticationManager authenticationManager,
            ShareStateManager shareStateManager, AtpConfigurationProvider atpConfigurationProvider,
            CloudShareUrlListener urlListener, HttpRequestHelper httpRequestHelper, CsDtoBuilder dtoBuilder,
            CsDaoOperation daoOperation, DetailFormatter detailFormatter) {
    }
}
