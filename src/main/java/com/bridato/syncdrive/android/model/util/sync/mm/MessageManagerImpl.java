/*
 * Injectable MessageManager implementation with no state or methods.
 */
package com.bridato.syncdrive.android.model.util.sync.mm;

import javax.inject.Inject;

public class MessageManagerImpl implements MessageManager {

    @Inject
    public MessageManagerImpl() {
    }
}
