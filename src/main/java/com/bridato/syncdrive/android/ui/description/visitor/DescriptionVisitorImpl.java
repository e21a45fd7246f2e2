/*
 * An injectable implementation of the library's DescriptionVisitor interface that declares no
 * members beyond its no-argument constructor.
 */
package com.bridato.syncdrive.android.ui.description.visitor;

import com.minonia.containers.visitors.DescriptionVisitor;

import javax.inject.Inject;

public class DescriptionVisitorImpl implements DescriptionVisitor {

    @Inject
    public DescriptionVisitorImpl() {
    }
}
