// Stand-in for the vendor contact vCard engine (outside code): see the class comment.
package com.vallevel.transfer.impl;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Data;

import com.vallevel.transfer.IContactVcard;
import com.vallevel.transfer.IPIMNotTransferredField;
import com.vallevel.transfer.IPIMPartiallyTransferredItem;
import com.vallevel.transfer.ITransferListener;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.VCardVersion;
import ezvcard.io.text.VCardReader;
import ezvcard.parameter.EmailType;
import ezvcard.parameter.TelephoneType;
import ezvcard.property.Address;
import ezvcard.property.Birthday;
import ezvcard.property.Email;
import ezvcard.property.FormattedName;
import ezvcard.property.Note;
import ezvcard.property.Organization;
import ezvcard.property.Photo;
import ezvcard.property.ProductId;
import ezvcard.property.Revision;
import ezvcard.property.StructuredName;
import ezvcard.property.Telephone;
import ezvcard.property.Title;
import ezvcard.property.Uid;
import ezvcard.property.Url;
import ezvcard.property.VCardProperty;

/**
 * Stand-in for the vendor contact vCard engine (outside code, not available): turns the Contacts provider's contacts
 * into vCards and vCards back into contacts, handing the vCard format to ez-vcard. It keeps the name, phone numbers,
 * e-mail addresses, organization and title, and notes; other vCard fields are reported as not transferred. The mapping
 * resources its callers pass configure the vendor engine; this stand-in has the fixed mapping above. Aggregated mode
 * (two-argument constructor) writes a vCard per contact, raw mode one per raw contact.
 */
public class ContactVcardImpl implements IContactVcard {
    private static final Uri SIM_CONTACTS = Uri.parse("content://icc/adn");
    private static final String[] DATA_COLUMNS = { Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3, Data.DATA4 };

    private final ContentResolver resolver;
    private final boolean aggregated;
    private final VCardVersion version;
    private int total;
    private int skipped;
    private final List<IPIMPartiallyTransferredItem> partiallyTransferred = new ArrayList<>();

    public ContactVcardImpl(Context context, int mapping) {
        this.resolver = context.getContentResolver();
        this.aggregated = true;
        this.version = VCardVersion.V3_0;
    }

    /** Raw mode; quotedPrintable writes vCard 2.1, whose values may be quoted-printable, instead of 3.0. */
    public ContactVcardImpl(Context context, boolean quotedPrintable, int rawMapping, int mapping) {
        this.resolver = context.getContentResolver();
        this.aggregated = false;
        this.version = quotedPrintable ? VCardVersion.V2_1 : VCardVersion.V3_0;
    }

    @Override
    public void a() {
        total = 0;
        skipped = 0;
        partiallyTransferred.clear();
    }

    @Override
    public void b() {
        // the engine holds nothing open between calls
    }

    @Override
    public int c() {
        return total;
    }

    @Override
    public int d() {
        return skipped;
    }

    /** Writes every contact with a name, phone number or e-mail address to path; the others count as skipped. */
    @Override
    public InputStream a(ITransferListener listener, String path) throws IOException {
        List<VCard> cards = new ArrayList<>();
        Cursor contacts = resolver.query(aggregated ? ContactsContract.Contacts.CONTENT_URI : ContactsContract.RawContacts.CONTENT_URI,
                new String[] { "_id" }, null, null, "_id");
        try {
            total = contacts == null ? 0 : contacts.getCount();
            while (contacts != null && contacts.moveToNext()) {
                VCard card = readContact(aggregated ? Data.CONTACT_ID : Data.RAW_CONTACT_ID, contacts.getLong(0));
                if (card == null) {
                    skipped++;
                } else {
                    cards.add(card);
                }
                listener.a(contacts.getPosition() + 1, total);
            }
        } finally {
            if (contacts != null) {
                contacts.close();
            }
        }
        try (OutputStream out = new FileOutputStream(path)) {
            Ezvcard.write(cards).version(version).go(out);
        }
        listener.a();
        return new FileInputStream(path);
    }

    private VCard readContact(String key, long id) {
        VCard card = new VCard();
        boolean identified = false;
        Cursor data = resolver.query(Data.CONTENT_URI, DATA_COLUMNS, key + "=?", new String[] { String.valueOf(id) }, "_id");
        while (data != null && data.moveToNext()) {
            String mimeType = data.getString(0);
            String value = data.getString(1);
            if (value == null && !CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
                continue;
            }
            if (CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
                StructuredName name = new StructuredName();
                name.setGiven(data.getString(2));
                name.setFamily(data.getString(3));
                card.setStructuredName(name);
                card.setFormattedName(value);
                identified |= value != null || name.getGiven() != null || name.getFamily() != null;
            } else if (CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
                card.addTelephoneNumber(value, phoneType(data.getInt(2)));
                identified = true;
            } else if (CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mimeType)) {
                card.addEmail(value, data.getInt(2) == CommonDataKinds.Email.TYPE_WORK ? EmailType.WORK : EmailType.HOME);
                identified = true;
            } else if (CommonDataKinds.Organization.CONTENT_ITEM_TYPE.equals(mimeType)) {
                card.setOrganization(value);
                if (data.getString(4) != null) {
                    card.addTitle(data.getString(4));
                }
            } else if (CommonDataKinds.Note.CONTENT_ITEM_TYPE.equals(mimeType)) {
                card.addNote(value);
            }
        }
        if (data != null) {
            data.close();
        }
        return identified ? card : null;
    }

    private static TelephoneType phoneType(int type) {
        return type == CommonDataKinds.Phone.TYPE_MOBILE ? TelephoneType.CELL
                : type == CommonDataKinds.Phone.TYPE_WORK ? TelephoneType.WORK : TelephoneType.HOME;
    }

    /** Walks the SIM card's contacts (none when the device has no SIM provider). */
    @Override
    public void a(ITransferListener listener) {
        Cursor sim = null;
        try {
            sim = resolver.query(SIM_CONTACTS, null, null, null, null);
            while (sim != null && sim.moveToNext()) {
                listener.a(sim.getPosition() + 1, sim.getCount());
            }
        } catch (RuntimeException e) {
            // no SIM contacts on this device
        } finally {
            if (sim != null) {
                sim.close();
            }
        }
        listener.a();
    }

    /** Adds each vCard of the stream as a new local contact. */
    @Override
    public void processStream(InputStream stream, ITransferListener listener) throws IOException {
        List<VCard> cards = new VCardReader(stream).readAll();
        for (int i = 0; i < cards.size(); i++) {
            VCard card = cards.get(i);
            try {
                resolver.applyBatch(ContactsContract.AUTHORITY, insertOperations(card));
            } catch (Exception e) {
                throw new IOException("Can't add contact " + displayName(card), e);
            }
            listNotTransferred(card);
            listener.a(i + 1, cards.size());
        }
        listener.a();
    }

    private static ArrayList<ContentProviderOperation> insertOperations(VCard card) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        operations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
        StructuredName name = card.getStructuredName();
        operations.add(data(CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, displayName(card))
                .withValue(Data.DATA2, name == null ? null : name.getGiven())
                .withValue(Data.DATA3, name == null ? null : name.getFamily()).build());
        for (Telephone phone : card.getTelephoneNumbers()) {
            List<TelephoneType> types = phone.getTypes();
            int type = types.contains(TelephoneType.CELL) ? CommonDataKinds.Phone.TYPE_MOBILE
                    : types.contains(TelephoneType.WORK) ? CommonDataKinds.Phone.TYPE_WORK : CommonDataKinds.Phone.TYPE_HOME;
            operations.add(data(CommonDataKinds.Phone.CONTENT_ITEM_TYPE, phone.getText()).withValue(Data.DATA2, type).build());
        }
        for (Email email : card.getEmails()) {
            int type = email.getTypes().contains(EmailType.WORK) ? CommonDataKinds.Email.TYPE_WORK : CommonDataKinds.Email.TYPE_HOME;
            operations.add(data(CommonDataKinds.Email.CONTENT_ITEM_TYPE, email.getValue()).withValue(Data.DATA2, type).build());
        }
        Organization organization = card.getOrganization();
        if (organization != null && !organization.getValues().isEmpty()) {
            operations.add(data(CommonDataKinds.Organization.CONTENT_ITEM_TYPE, organization.getValues().get(0))
                    .withValue(Data.DATA4, card.getTitles().isEmpty() ? null : card.getTitles().get(0).getValue()).build());
        }
        for (Note note : card.getNotes()) {
            operations.add(data(CommonDataKinds.Note.CONTENT_ITEM_TYPE, note.getValue()).build());
        }
        return operations;
    }

    private static ContentProviderOperation.Builder data(String mimeType, String data1) {
        return ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, mimeType).withValue(Data.DATA1, data1);
    }

    private static String displayName(VCard card) {
        FormattedName name = card.getFormattedName();
        if (name != null) {
            return name.getValue();
        }
        StructuredName structured = card.getStructuredName();
        return structured == null ? null : (structured.getGiven() + " " + structured.getFamily()).trim();
    }

    private void listNotTransferred(VCard card) {
        final List<IPIMNotTransferredField> fields = new ArrayList<>();
        for (VCardProperty property : card.getProperties()) {
            if (property instanceof FormattedName || property instanceof StructuredName || property instanceof Telephone
                    || property instanceof Email || property instanceof Organization || property instanceof Title
                    || property instanceof Note || property instanceof ProductId || property instanceof Uid
                    || property instanceof Revision) {
                continue;
            }
            final IPIMNotTransferredField.Field field = property instanceof Address ? IPIMNotTransferredField.Field.ADDRESS
                    : property instanceof Photo ? IPIMNotTransferredField.Field.PHOTO
                    : property instanceof Birthday ? IPIMNotTransferredField.Field.BIRTHDAY
                    : property instanceof Url ? IPIMNotTransferredField.Field.URL : IPIMNotTransferredField.Field.OTHER;
            fields.add(new IPIMNotTransferredField() {
                @Override
                public Field getField() {
                    return field;
                }

                @Override
                public Reason getReason() {
                    return Reason.NOT_SUPPORTED;
                }
            });
        }
        if (!fields.isEmpty()) {
            final String name = displayName(card);
            partiallyTransferred.add(new IPIMPartiallyTransferredItem() {
                @Override
                public String getDisplayName() {
                    return name;
                }

                @Override
                public List<IPIMNotTransferredField> getNotTransferredFields() {
                    return fields;
                }
            });
        }
    }

    @Override
    public List<IPIMPartiallyTransferredItem> getPartiallyTransferredItems() {
        return partiallyTransferred;
    }
}
