/*
 * Reads the settings XML once, when built, into the source account types and the default account
 * type. getAccounts merges the accounts of non-deleted raw contacts with device accounts of the
 * default type and filters them by kind. importContactsFromAccounts starts a thread that copies
 * each source raw contact's data rows into a new raw contact of the destination account, telling
 * every observer START_IMPORT, then SENDING_ITEMS per contact, then END_IMPORT with the counts.
 * The destination field is set by setDestinationAccount and read by that thread.
 */
package com.vallevel.api.contactsimport;

import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.util.Log;

import com.vallevel.app.CoreConfig;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Lists the device's contacts accounts and copies the contacts of source accounts (SIM, phone) into a
 * destination account. The settings XML names the source account types and the default account type;
 * the phone's own contacts, which have no account, are listed under an empty name and type.
 */
public class ContactsImport {
    /** accounts of the default type, the destinations of an import */
    public static final int ACCOUNTS_DESTINATION = 0;
    /** accounts the settings name as import sources */
    public static final int ACCOUNTS_SOURCE = 1;
    /** import mode that leaves out contacts whose name the destination already holds */
    public static final int IMPORT_SKIP_EXISTING = 2;

    /**
     * Both the columns read from a source contact and the columns written to its copy, in this
     * order; dataRows and runImport index rows by position and displayName expects MIMETYPE at 0
     * and DATA1 at 1.
     */
    private static final String[] DATA_COLUMNS = {Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3};

    private final Context context;
    /** source account type -> {label, "true" for a SIM} */
    private final Map<String, String[]> sources = new HashMap<String, String[]>();
    /**
     * Stays null when the settings have no defaults element; then no account is default and
     * ACCOUNTS_DESTINATION lists nothing.
     */
    private String defaultType;
    /** the phone's own contacts until another account is set */
    private Account destination = new Account("", "", "", false, true);
    /**
     * Copy-on-write, so the import thread can iterate while observers are added or removed
     * elsewhere.
     */
    private final List<ContactsImportObserver> observers = new CopyOnWriteArrayList<ContactsImportObserver>();

    ContactsImport(Context context, int settingsXml) {
        this.context = context;
        // A settings read failure is only logged, so the object is built with whatever was read
        // before it.
        readSettings(context.getResources(), settingsXml);
    }

    /**
     * Walks the start tags: an account element maps its type to its label and sim attributes, a
     * defaults element sets the default type, and a later duplicate overwrites an earlier one. On
     * any start tag, an accounts or defaults attribute holding a resource reference (nonzero) is
     * read recursively right there, so the included file's entries land before the rest of this
     * one. Any exception is logged and the parser is still closed.
     */
    private void readSettings(Resources resources, int xml) {
        XmlResourceParser parser = resources.getXml(xml);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("account".equals(parser.getName())) {
                    sources.put(parser.getAttributeValue(null, "type"), new String[] {
                            parser.getAttributeValue(null, "label"), parser.getAttributeValue(null, "sim")});
                } else if ("defaults".equals(parser.getName())) {
                    defaultType = parser.getAttributeValue(null, "account_type");
                }
                for (String include : new String[] {"accounts", "defaults"}) {
                    int reference = parser.getAttributeResourceValue(null, include, 0);
                    if (reference != 0) {
                        readSettings(resources, reference);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(CoreConfig.TAG, "ContactsImport - cannot read the settings", e);
        } finally {
            parser.close();
        }
    }

    public List<Account> getAccounts(int kind) {
        return getAccounts(kind, true);
    }

    /**
     * The accounts of a kind (any other kind: all), with or without contacts.
     */
    public List<Account> getAccounts(int kind, boolean withContactsOnly) {
        // Keyed type/name; the LinkedHashMap keeps first-seen order, raw-contact accounts first
        // and default-type device accounts after.
        Map<String, String[]> found = new LinkedHashMap<String, String[]>();
        Map<String, Integer> counts = new HashMap<String, Integer>();
        // One row per non-deleted raw contact, so counts ends up as the number of contacts in each
        // account.
        Cursor cursor = context.getContentResolver().query(RawContacts.CONTENT_URI,
                new String[] {RawContacts.ACCOUNT_NAME, RawContacts.ACCOUNT_TYPE}, RawContacts.DELETED + "=0", null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // The phone's own contacts have null account name and type, which become empty
                    // strings, giving the key "/".
                    String[] account = {emptyIfNull(cursor.getString(0)), emptyIfNull(cursor.getString(1))};
                    String key = account[1] + '/' + account[0];
                    found.put(key, account);
                    // Worked example: three phone contacts and two in type t, name n give keys "/"
                    // and "t/n" with counts 3 and 2.
                    counts.put(key, counts.containsKey(key) ? counts.get(key) + 1 : 1);
                }
            } finally {
                cursor.close();
            }
        }
        // Default-type accounts with no contacts are added so they can still be destinations;
        // having no count, they drop out when withContactsOnly is true.
        if (defaultType != null) {
            for (android.accounts.Account account : AccountManager.get(context).getAccountsByType(defaultType)) {
                if (!found.containsKey(account.type + '/' + account.name)) {
                    found.put(account.type + '/' + account.name, new String[] {account.name, account.type});
                }
            }
        }
        List<Account> accounts = new ArrayList<Account>();
        for (Map.Entry<String, String[]> entry : found.entrySet()) {
            String name = entry.getValue()[0];
            String type = entry.getValue()[1];
            boolean isDefault = type.equals(defaultType);
            String[] source = sources.get(type);
            // Kind 0 keeps only default-type accounts, kind 1 only types named in the settings,
            // and any other kind keeps both; the contacts filter applies to every kind.
            if ((kind == ACCOUNTS_DESTINATION && !isDefault) || (kind == ACCOUNTS_SOURCE && source == null)
                    || (withContactsOnly && !counts.containsKey(entry.getKey()))) {
                continue;
            }
            // readWrite is false only when the settings give sim="true" for the type; a missing
            // sim attribute leaves the account read-write.
            accounts.add(new Account(source != null ? source[0] : name, name, type, isDefault,
                    source == null || !"true".equals(source[1])));
        }
        return accounts;
    }

    /**
     * A null account makes later imports write into the phone's own contacts, the same as the
     * initial empty-named account.
     */
    public void setDestinationAccount(Account account) {
        destination = account;
    }

    /**
     * A null observer fails with code 3; adding the same observer twice makes it hear every state
     * twice.
     */
    public void registerObserver(ContactsImportObserver observer) throws ContactsImportException {
        if (observer == null) {
            throw new ContactsImportException(3);
        }
        observers.add(observer);
    }

    /**
     * Removes one occurrence; an observer that is not registered fails with code 4.
     */
    public void unregisterObserver(ContactsImportObserver observer) throws ContactsImportException {
        if (!observers.remove(observer)) {
            throw new ContactsImportException(4);
        }
    }

    /**
     * Copies, on its own thread, the contacts of the source accounts into the destination account (the
     * phone's own contacts without one), telling the observers of each contact.
     */
    public void importContactsFromAccounts(final List<Account> accounts, final int mode) throws ContactsImportException {
        // A null list fails with code 3 before any thread starts; the call returns at once and all
        // results reach observers on the import thread.
        if (accounts == null) {
            throw new ContactsImportException(3);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Any mode other than IMPORT_SKIP_EXISTING copies every contact.
                runImport(accounts, mode == IMPORT_SKIP_EXISTING);
            }
        }).start();
    }

    private void runImport(List<Account> accounts, boolean skipExisting) {
        // END_IMPORT is sent with this map whether the import finished or a RuntimeException
        // stopped it, in which case it holds only the ERROR code.
        Map<ContactsImportStateKey, Object> end = new HashMap<ContactsImportStateKey, Object>();
        try {
            ContentResolver resolver = context.getContentResolver();
            // Ids are gathered in list order; an account listed twice has its contacts copied
            // twice, and an empty list ends with all counts 0.
            List<Long> ids = new ArrayList<Long>();
            for (Account account : accounts) {
                ids.addAll(rawContactIds(account.getAccountName(), account.getAccountType()));
            }
            // Filled only in skip mode, so otherwise the contains check below is always false.
            Set<String> existing = new HashSet<String>();
            if (skipExisting && destination != null) {
                for (Long id : rawContactIds(destination.getAccountName(), destination.getAccountType())) {
                    existing.add(displayName(dataRows(id)));
                }
            }
            Map<ContactsImportStateKey, Object> start = new HashMap<ContactsImportStateKey, Object>();
            start.put(ContactsImportStateKey.ITEMS_COUNT, (long) ids.size());
            notifyState(ContactsImportState.START_IMPORT, start);
            long imported = 0;
            long partiallyImported = 0;
            long notImported = 0;
            for (int i = 0; i < ids.size(); i++) {
                List<String[]> rows = dataRows(ids.get(i));
                String name = displayName(rows);
                Map<ContactsImportStateKey, Object> item = new HashMap<ContactsImportStateKey, Object>();
                // Positions are 1-based, so the last item reports the same number as ITEMS_COUNT.
                item.put(ContactsImportStateKey.ITEM_POSITION, (long) i + 1);
                item.put(ContactsImportStateKey.ITEM_DISPLAY_NAME, name);
                notifyState(ContactsImportState.SENDING_ITEMS, item);
                ContentValues values = new ContentValues();
                // Empty destination name and type become null, so the copy goes into the phone's
                // own contacts, as when destination is null.
                values.put(RawContacts.ACCOUNT_NAME, destination != null ? nullIfEmpty(destination.getAccountName()) : null);
                values.put(RawContacts.ACCOUNT_TYPE, destination != null ? nullIfEmpty(destination.getAccountType()) : null);
                // A skipped contact and a failed insert are both counted as not imported.
                Uri contact = existing.contains(name) ? null : resolver.insert(RawContacts.CONTENT_URI, values);
                if (contact == null) {
                    notImported++;
                    continue;
                }
                // Adding each imported name also skips later duplicates among the sources: two
                // source contacts named Ann give one import and one not imported, and a contact
                // with no structured name makes every later nameless one skipped.
                if (skipExisting) {
                    existing.add(name);
                }
                int failed = 0;
                // A contact with no data rows still counts as imported, leaving an empty raw
                // contact.
                for (String[] row : rows) {
                    ContentValues data = new ContentValues();
                    data.put(Data.RAW_CONTACT_ID, ContentUris.parseId(contact));
                    for (int c = 0; c < DATA_COLUMNS.length; c++) {
                        // Only the four DATA_COLUMNS are copied; other columns of a data row are
                        // not carried over.
                        data.put(DATA_COLUMNS[c], row[c]);
                    }
                    if (resolver.insert(Data.CONTENT_URI, data) == null) {
                        failed++;
                    }
                }
                // One failed data row makes the whole contact partially imported.
                if (failed > 0) {
                    partiallyImported++;
                } else {
                    imported++;
                }
            }
            // Each contact bumps exactly one of the three counters, so imported plus partially
            // imported plus not imported equals ITEMS_COUNT.
            end.put(ContactsImportStateKey.ERROR_CODE, ContactsImportRetCode.OK);
            end.put(ContactsImportStateKey.ITEMS_COUNT, (long) ids.size());
            end.put(ContactsImportStateKey.ITEMS_IMPORTED, imported);
            end.put(ContactsImportStateKey.ITEMS_PARTIALLY_IMPORTED, partiallyImported);
            end.put(ContactsImportStateKey.ITEMS_NOT_IMPORTED, notImported);
        } catch (RuntimeException e) {
            Log.e(CoreConfig.TAG, "ContactsImport - import failed", e);
            end.put(ContactsImportStateKey.ERROR_CODE, ContactsImportRetCode.ERROR);
        }
        notifyState(ContactsImportState.END_IMPORT, end);
    }

    private List<Long> rawContactIds(String name, String type) {
        List<Long> ids = new ArrayList<Long>();
        // An empty type selects the phone's own contacts by a null account type and ignores the
        // name; otherwise both type and name must match, and deleted contacts are left out either
        // way.
        Cursor cursor = TextUtils.isEmpty(type)
                ? context.getContentResolver().query(RawContacts.CONTENT_URI, new String[] {RawContacts._ID},
                        RawContacts.ACCOUNT_TYPE + " IS NULL AND " + RawContacts.DELETED + "=0", null, null)
                : context.getContentResolver().query(RawContacts.CONTENT_URI, new String[] {RawContacts._ID},
                        RawContacts.ACCOUNT_TYPE + "=? AND " + RawContacts.ACCOUNT_NAME + "=? AND " + RawContacts.DELETED + "=0",
                        new String[] {type, name}, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    ids.add(cursor.getLong(0));
                }
            } finally {
                cursor.close();
            }
        }
        return ids;
    }

    /**
     * Each row holds the DATA_COLUMNS values of one data row, in the same order.
     */
    private List<String[]> dataRows(long rawContactId) {
        List<String[]> rows = new ArrayList<String[]>();
        Cursor cursor = context.getContentResolver().query(Data.CONTENT_URI, DATA_COLUMNS, Data.RAW_CONTACT_ID + "=?",
                new String[] {String.valueOf(rawContactId)}, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    rows.add(new String[] {cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)});
                }
            } finally {
                cursor.close();
            }
        }
        return rows;
    }

    /**
     * Takes DATA1, the display name, of the first structured-name row; with no such row the name
     * is the empty string.
     */
    private static String displayName(List<String[]> rows) {
        for (String[] row : rows) {
            if (StructuredName.CONTENT_ITEM_TYPE.equals(row[0])) {
                return row[1];
            }
        }
        return "";
    }

    /**
     * Observers run on the calling thread, which during an import is the import thread.
     */
    private void notifyState(ContactsImportState state, Map<ContactsImportStateKey, Object> properties) {
        for (ContactsImportObserver observer : observers) {
            observer.onImportState(state, properties);
        }
    }

    /**
     * Maps the null account columns of the phone's own contacts to the empty strings used in keys
     * and Account objects.
     */
    private static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * Reverses emptyIfNull when writing, so an empty name or type is stored as no account.
     */
    private static String nullIfEmpty(String value) {
        return TextUtils.isEmpty(value) ? null : value;
    }
}
