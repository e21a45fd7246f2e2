/*
 * An injectable implementation of the library's ShareVisitor interface with only a no-argument
 * constructor of its own.
 */
package com.bridato.syncdrive.android.ui.description.visitor;

import com.minonia.cloudshare.visitors.ShareVisitor;

import javax.inject.Inject;

public class ShareVisitorImpl implements ShareVisitor {

    @Inject
    public ShareVisitorImpl() {
    }
}
