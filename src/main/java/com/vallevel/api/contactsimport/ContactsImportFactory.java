package com.vallevel.api.contactsimport;

import android.content.Context;

/**
 * Makes a contacts import set up by an XML settings resource.
 */
public final class ContactsImportFactory {
    private ContactsImportFactory() {
    }

    public static ContactsImport createInstance(Context context, int settingsXml) {
        return new ContactsImport(context, settingsXml);
    }
}
