package com.minonia.mct.sdk.contacts;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;

import com.minonia.util.Log;

import ezvcard.VCard;
import ezvcard.parameter.EmailType;
import ezvcard.parameter.TelephoneType;
import ezvcard.property.Email;
import ezvcard.property.StructuredName;
import ezvcard.property.Telephone;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Writes vCards into the device address book as new raw contacts: name, phone numbers and e-mail
 * addresses. A contact whose display name is already on the device is not added again.
 */
public class ContactOperations {

    public interface ContactsRestoreCallback {
        void onError(Exception e);

        void onContactRestored();
    }

    private final Context context;
    private final Log log;
    private final Set<String> existingNames = new HashSet<String>();

    public ContactOperations(Context context, Log log) {
        this.context = context;
        this.log = log;
    }

    public final void setExistingContacts(List<String> names) {
        existingNames.clear();
        existingNames.addAll(names);
    }

    public final void restoreContact(VCard vcard, ContactsRestoreCallback callback) {
        String displayName = vcard.getFormattedName() != null ? vcard.getFormattedName().getValue() : null;
        StructuredName name = vcard.getStructuredName();
        if (displayName == null && name != null) {
            displayName = ((name.getGiven() == null ? "" : name.getGiven()) + " "
                    + (name.getFamily() == null ? "" : name.getFamily())).trim();
        }
        if (displayName != null && existingNames.contains(displayName)) {
            log.debug("ContactOperations", "already on the device: %s", displayName);
            return;
        }

        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
        ContentProviderOperation.Builder nameOp = data(CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(CommonDataKinds.StructuredName.DISPLAY_NAME, displayName);
        if (name != null) {
            nameOp.withValue(CommonDataKinds.StructuredName.GIVEN_NAME, name.getGiven())
                    .withValue(CommonDataKinds.StructuredName.FAMILY_NAME, name.getFamily());
        }
        ops.add(nameOp.build());
        for (Telephone phone : vcard.getTelephoneNumbers()) {
            int type = phone.getTypes().contains(TelephoneType.CELL) ? CommonDataKinds.Phone.TYPE_MOBILE
                    : phone.getTypes().contains(TelephoneType.WORK) ? CommonDataKinds.Phone.TYPE_WORK
                    : phone.getTypes().contains(TelephoneType.HOME) ? CommonDataKinds.Phone.TYPE_HOME
                    : CommonDataKinds.Phone.TYPE_OTHER;
            ops.add(data(CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(CommonDataKinds.Phone.NUMBER, phone.getText())
                    .withValue(CommonDataKinds.Phone.TYPE, type).build());
        }
        for (Email email : vcard.getEmails()) {
            int type = email.getTypes().contains(EmailType.WORK) ? CommonDataKinds.Email.TYPE_WORK
                    : email.getTypes().contains(EmailType.HOME) ? CommonDataKinds.Email.TYPE_HOME
                    : CommonDataKinds.Email.TYPE_OTHER;
            ops.add(data(CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                    .withValue(CommonDataKinds.Email.ADDRESS, email.getValue())
                    .withValue(CommonDataKinds.Email.TYPE, type).build());
        }
        try {
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            if (displayName != null) {
                existingNames.add(displayName);
            }
            callback.onContactRestored();
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    private static ContentProviderOperation.Builder data(String mimeType) {
        return ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, mimeType);
    }
}
