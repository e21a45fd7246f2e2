/*
 * Visitor type that declares no methods.
 */
package com.minonia.cloudshare.visitors;

public interface ShareVisitor {
}
