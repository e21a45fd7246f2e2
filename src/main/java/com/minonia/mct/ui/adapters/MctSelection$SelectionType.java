/*
 * Five fixed states a content selection row can be in.
 */
package com.minonia.mct.ui.adapters;

public enum MctSelection$SelectionType {
    PENDING, TRANSFERRED, NON_TRANSFERABLE, NOT_FOUND, INFO
}
