package com.minonia.mct.sdk.contacts;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Data;

import com.minonia.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ezvcard.VCard;
import ezvcard.parameter.EmailType;
import ezvcard.parameter.TelephoneType;
import ezvcard.property.Email;
import ezvcard.property.Note;
import ezvcard.property.StructuredName;
import ezvcard.property.Telephone;

/**
 * Restores parsed vCards as local contacts: name, phone numbers, e-mail addresses, organization and notes.
 * A contact whose name the phone already has is not added again.
 */
public class ContactOperations {

    public interface ContactsRestoreCallback {
        void onError(Exception e);

        void onContactRestored();
    }

    private final Context context;
    private final Log log;
    private final Set<String> existingContacts = new HashSet<>();

    public ContactOperations(Context context, Log log) {
        this.context = context;
        this.log = log;
    }

    /** The display names of the contacts already on the phone. */
    public final void setExistingContacts(List<String> names) {
        existingContacts.clear();
        existingContacts.addAll(names);
    }

    public final void restoreContact(VCard vcard, ContactsRestoreCallback callback) {
        StructuredName structured = vcard.getStructuredName();
        String name = vcard.getFormattedName() != null ? vcard.getFormattedName().getValue()
                : structured == null ? null : (structured.getGiven() + " " + structured.getFamily()).trim();
        if (name != null && existingContacts.contains(name)) {
            log.d("ContactOperations", "restoreContact: %s is already there", name);
            callback.onContactRestored();
            return;
        }
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
        operations.add(data(CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, name)
                .withValue(CommonDataKinds.StructuredName.GIVEN_NAME, structured == null ? null : structured.getGiven())
                .withValue(CommonDataKinds.StructuredName.FAMILY_NAME, structured == null ? null : structured.getFamily()).build());
        for (Telephone phone : vcard.getTelephoneNumbers()) {
            int type = phone.getTypes().contains(TelephoneType.CELL) ? CommonDataKinds.Phone.TYPE_MOBILE
                    : phone.getTypes().contains(TelephoneType.WORK) ? CommonDataKinds.Phone.TYPE_WORK : CommonDataKinds.Phone.TYPE_HOME;
            operations.add(data(CommonDataKinds.Phone.CONTENT_ITEM_TYPE, phone.getText()).withValue(CommonDataKinds.Phone.TYPE, type).build());
        }
        for (Email email : vcard.getEmails()) {
            int type = email.getTypes().contains(EmailType.WORK) ? CommonDataKinds.Email.TYPE_WORK : CommonDataKinds.Email.TYPE_HOME;
            operations.add(data(CommonDataKinds.Email.CONTENT_ITEM_TYPE, email.getValue()).withValue(CommonDataKinds.Email.TYPE, type).build());
        }
        if (vcard.getOrganization() != null && !vcard.getOrganization().getValues().isEmpty()) {
            operations.add(data(CommonDataKinds.Organization.CONTENT_ITEM_TYPE, vcard.getOrganization().getValues().get(0))
                    .withValue(CommonDataKinds.Organization.TITLE, vcard.getTitles().isEmpty() ? null : vcard.getTitles().get(0).getValue())
                    .build());
        }
        for (Note note : vcard.getNotes()) {
            operations.add(data(CommonDataKinds.Note.CONTENT_ITEM_TYPE, note.getValue()).build());
        }
        try {
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
            if (name != null) {
                existingContacts.add(name);
            }
            callback.onContactRestored();
        } catch (Exception e) {
            log.e("ContactOperations", "restoreContact %s failed", name, e);
            callback.onError(e);
        }
    }

    private static ContentProviderOperation.Builder data(String mimeType, String value) {
        return ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, mimeType).withValue(Data.DATA1, value);
    }
}
