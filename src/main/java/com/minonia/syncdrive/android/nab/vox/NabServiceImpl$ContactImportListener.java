/*
 * Watches an SDK contacts import for its NabServiceImpl and turns the SDK's state events into
 * progress calls and one final result. The constructor registers this instance as an observer.
 * START_IMPORT records the item total, and SENDING_ITEMS passes each item's position, that total
 * and its display name to the progress listener. END_IMPORT unregisters the observer, maps the
 * return code and counts into an OperationResult, and hands it to the owner's shared observer
 * field, which is then cleared.
 */
package com.minonia.syncdrive.android.nab.vox;

import com.vallevel.api.contactsimport.ContactsImportException;
import com.vallevel.api.contactsimport.ContactsImportObserver;
import com.vallevel.api.contactsimport.ContactsImportRetCode;
import com.vallevel.api.contactsimport.ContactsImportState;
import com.vallevel.api.contactsimport.ContactsImportStateKey;
import com.minonia.syncdrive.android.nab.api.IContactsImportProgressListener;
import com.minonia.syncdrive.android.nab.api.OperationResult;

import java.util.HashMap;
import java.util.Map;

class NabServiceImpl$ContactImportListener implements ContactsImportObserver
{
    final NabServiceImpl owner;
    /**
     * Item count taken from START_IMPORT; it stays 0 if that event had no property map, so
     * progress then reports a total of 0.
     */
    long total;
    IContactsImportProgressListener progressListener;

    public NabServiceImpl$ContactImportListener(NabServiceImpl owner,
            IContactsImportProgressListener listener)
    {
        this.owner = owner;
        total = 0;
        progressListener = listener;

        // A registration failure is only logged; the constructor still completes.
        try
        {
            owner.log.debug(NabServiceImpl.TAG, "register ContactImportListener: " + this);
            owner.sdkAccess.getContactsImport().registerObserver(this);
        }
        catch (ContactsImportException e)
        {
            owner.log.debug(NabServiceImpl.TAG, "ContactImportListener", e);
        }
    }

    @Override
    public void onImportState(ContactsImportState state, Map<ContactsImportStateKey, Object> property)
    {
        owner.log.debug(NabServiceImpl.TAG, "onImportState, state = " + state);

        switch (state)
        {
            case START_IMPORT:
                if (property != null)
                {
                    // The cast requires ITEMS_COUNT in this map to hold a Long.
                    total = (Long) property.get(ContactsImportStateKey.ITEMS_COUNT);
                }
                break;
            case SENDING_ITEMS:
                if (property != null)
                {
                    progressListener.onProgress((Long) property.get(ContactsImportStateKey.ITEM_POSITION),
                            total,
                            (String) property.get(ContactsImportStateKey.ITEM_DISPLAY_NAME));
                    owner.log.debug(NabServiceImpl.TAG, "onImportState SENDING_ITEMS : Total: " + total
                            + " position: "
                            + (Long) property.get(ContactsImportStateKey.ITEM_POSITION)
                            + " display name: "
                            + (String) property.get(ContactsImportStateKey.ITEM_DISPLAY_NAME));
                }
                break;
            case END_IMPORT:
                // Unregistering first means a later import does not also notify this finished
                // listener.
                try
                {
                    owner.sdkAccess.getContactsImport().unregisterObserver(this);
                }
                catch (ContactsImportException e)
                {
                    owner.log.debug(NabServiceImpl.TAG, "onImportState END_IMPORT: ", e);
                }
                // A missing map is replaced by an empty one, which yields a null ERROR_CODE, so
                // the result code is 3 and all four counts are null.
                if (property == null)
                {
                    property = new HashMap<ContactsImportStateKey, Object>();
                }
                if (property != null)
                {
                    OperationResult result = new OperationResult();
                    ContactsImportRetCode status = (ContactsImportRetCode) property.get(ContactsImportStateKey.ERROR_CODE);
                    // Only OK maps to 0; any other code, including a missing one, becomes 3.
                    if (status == ContactsImportRetCode.OK)
                    {
                        result.setResultCode(0);
                    }
                    else
                    {
                        result.setResultCode(3);
                    }
                    // Copies the SDK counts into a String-keyed map so callers need no SDK key
                    // types; the values are passed through without casting.
                    Map<String, Object> properties = new HashMap<String, Object>();
                    properties.put("nab_contacts_to_import",
                            property.get(ContactsImportStateKey.ITEMS_COUNT));
                    properties.put("nab_contacts_imported",
                            property.get(ContactsImportStateKey.ITEMS_IMPORTED));
                    properties.put("nab_contacts_partially_imported",
                            property.get(ContactsImportStateKey.ITEMS_PARTIALLY_IMPORTED));
                    properties.put("nab_contacts_not_imported",
                            property.get(ContactsImportStateKey.ITEMS_NOT_IMPORTED));
                    result.setData(properties);
                    // Clearing the observer after onEnd means a second END_IMPORT, or another
                    // listener, cannot deliver to it again.
                    if (owner.observer != null)
                    {
                        owner.observer.onEnd(result);
                        owner.observer = null;
                    }
                }
                break;
        }
    }
}
