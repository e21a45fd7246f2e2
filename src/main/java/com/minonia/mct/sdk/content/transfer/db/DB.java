/*
 * Keeps file-transfer state in SQLite across two tables. "collection" holds one row per file, with
 * id, type, server and local path, size, progress and status. "standard" holds one summary row per
 * category, with a file count. saveCollection fills both tables. getNextPendingItem and
 * getPendingItems supply the work, markTransferred and markFailed record each outcome, and the
 * query methods roll rows up into per-category totals, choosing the table through
 * isStandardCategory. Rows move between the statuses pending, error, transferred and na, and a
 * static lock shared by every instance serializes saveCollection, getItemCollection and
 * markRingtonesPending.
 */
package com.minonia.mct.sdk.content.transfer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.minonia.mct.sdk.Mct;
import com.minonia.mct.sdk.content.transfer.TransferConstants;
import com.minonia.p2p.containers.AllTransferableCategories;
import com.minonia.p2p.containers.Item;
import com.minonia.p2p.containers.ItemCategory;
import com.minonia.p2p.containers.ItemCollection;
import com.minonia.p2p.containers.TransferableCategory;
import com.minonia.p2p.containers.settings.Ringtones;
import com.minonia.p2p.containers.settings.Settings;
import com.minonia.p2p.helpers.Utils;
import com.minonia.p2p.utilities.MinoniaIOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance owns one open handle from its DBHelper, and the handle stays open until close() or
 * finalize(); every query below runs on that handle.
 */
public class DB implements TransferConstants {
    /**
     * Static, so it is shared by all DB instances in the process, not just this one; being
     * reentrant, one thread may take it again while already holding it.
     */
    private static final ReentrantLock lock = new ReentrantLock();
    /**
     * Kept so that the settings file can be found in this context's cache directory.
     */
    final Context context;
    DBHelper helper;
    SQLiteDatabase database;

    // the timeout argument is not used, the lock is always awaited for 20 seconds
    private static boolean acquireLock(final int timeout) {
        // Returns false when the 20 second wait runs out or the thread is interrupted; the
        // interrupt is swallowed, so callers only see the false result.
        boolean acquired = false;
        try {
            acquired = lock.tryLock(20L, TimeUnit.SECONDS);
        } catch (final InterruptedException ignore) {

        }

        return acquired;
    }

    /**
     * Opens the database for writing.
     */
    public DB(final Context context) {
        this(context, true);
    }

    /**
     * With writable false, the handle comes from getReadableDatabase, so the update and insert
     * methods below are meant for writable instances.
     */
    public DB(final Context context, final boolean writable) {
        this.context = context;
        helper = new DBHelper(context);
        database = writable ? helper.getWritableDatabase() : helper.getReadableDatabase();
    }

    /**
     * Closes the handle; later calls on this instance need a new DB object.
     */
    public final void close() {
        database.close();
    }

    /**
     * Closes the handle as a fallback when an instance is collected without close() being called.
     */
    @Override
    protected void finalize() throws Throwable {
        database.close();
        super.finalize();
    }

    /**
     * Inserts files not yet stored under their category and path, then rebuilds the whole standard
     * table from the collection's keyed items, then turns every "error" row in both tables back
     * into "pending". All inserts and resets share one transaction, so an exception anywhere rolls
     * all of them back silently.
     */
    public final void saveCollection(final ItemCollection collection) {
        try {
            // Snapshot of the rows already stored, read through getItemCollection, which takes and
            // releases the lock itself; it is used below only to skip paths that are already
            // present.
            ItemCollection existingCollection = getItemCollection(null, null);

            // The boolean result is not checked, so the work goes ahead even after a timeout; the
            // finally block unlocks only when this thread really holds the lock.
            acquireLock(20);

            int id = 0;

            // Ids are stored as text, so they are cast to integers before taking the maximum; with
            // stored ids "3", "7" and "12" the maximum is 12, not the text maximum "7".
            StringBuilder query = new StringBuilder("SELECT MAX ( CAST(");
            query.append("id").append(" AS INTEGER)) FROM ")
                    .append("collection");

            Cursor cursor = database.rawQuery(query.toString(), null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    id = cursor.getInt(0);
                    // With a maximum of 12, new items are numbered 13, 14 and so on; when the
                    // maximum comes back as 0, id stays 0 and every item keeps the id it arrived
                    // with.
                    if (id > 0) {
                        id++;
                    }
                }
                cursor.close();
            }

            String[] categories = collection.getCategoryKeys();

            // The transaction makes the collection inserts, the standard rebuild and the status
            // reset take effect together or not at all.
            database.beginTransaction();
            try {
                for (final String category : categories) {
                    Map<String, Item> items = collection.getCategory(category);

                    for (final Map.Entry<String, Item> parameters : items.entrySet()) {
                        final Item item = parameters.getValue();


                        // add to the collection if no duplicates found
                        if (existingCollection.findItemByPath(category, item.getPath()) == null) {
                            // only for collection item's
                            if (id > 0) {
                                // Changes the id on the caller's Item object as well as in the
                                // row.
                                item.setId(String.valueOf(id));
                                id++;
                            }

                            // ContentValues.put replaces an earlier value stored under the same
                            // key, so the second block of puts decides the row: its status is
                            // "pending", not item.getStatus().
                            final ContentValues values = new ContentValues();
                            values.put("id", item.getId());
                            values.put("type", category);
                            values.put("status", item.getStatus());
                            values.put("mimetype", item.getMimeType());
                            values.put("serverpath", item.getPath());
                            values.put("localpath", item.getPath());
                            values.put("length", item.getSize());
                            values.put("progress", 0);
                            // Dates are stored as text from Utils.formatDate; the age filters in
                            // getCategoriesForTransfer and setCategoryStatus compare this text
                            // against a cutoff formatted the same way.
                            values.put("modified", Utils.formatDate(item.getModified()));

                            values.put("id", item.getId());
                            values.put("type", category);
                            values.put("status", "pending");
                            values.put("mimetype", item.getMimeType());
                            values.put("serverpath", item.getPath());
                            values.put("localpath", item.getPath());
                            values.put("length", item.getSize());
                            values.put("progress", 0);
                            values.put("modified", Utils.formatDate(item.getModified()));

                            String table = "collection";
                            database.insert(table, null, values);
                        }

                    }
                }

                // clear standard table
                clearStandard();

                // reinitialize standard categories
                Map<String, Item> coll = collection.getItemsByKey();
                // Each key of getItemsByKey becomes one standard row with status pending and
                // progress 0, replacing every row deleted just above.
                for (Map.Entry<String, Item> par : coll.entrySet()) {
                    insertStandardItem(par.getKey(), par.getValue());
                }

                // The additional map may carry the number of contacts that cannot be transferred,
                // as text; for example "3" becomes a standard row of that category with count 3,
                // while "0" adds no row.
                if (collection.getAdditional() != null && collection.getAdditional().getMap() != null
                        && collection.getAdditional().getMap().containsKey("contacts.sync.nonTransferrable")) {
                    String data = collection.getAdditional().getMap().get("contacts.sync.nonTransferrable");
                    try {
                        // A value that does not parse is logged and skipped; the exception is
                        // caught here, so it does not roll back the rest of the transaction.
                        int nonTrasnferredContacts = Integer.parseInt(data);
                        Mct.getInstance().getLog().debug("MctDB", "extractNonTransferableContacts, found %d", nonTrasnferredContacts);
                        if (nonTrasnferredContacts > 0) {
                            insertStandardItem("contacts.sync.nonTransferrable",
                                    new Item("contacts.sync.nonTransferrable", "", "pending", 0L, nonTrasnferredContacts));
                        }
                    } catch (Exception e) {
                        Mct.getInstance().getLog().error("MctDB", "extractNonTransferableContacts", e);
                    }
                }
                // reset "error" items to "pending"
                updateStatusForAll("error", "pending");
                // Reached only when every step above succeeded; any exception thrown before it is
                // caught below, and endTransaction then rolls everything back.
                database.setTransactionSuccessful();
            } catch (final Exception e) {
            } finally {
                database.endTransaction();
            }

        } catch (final Exception e) {
        } finally {
            // Needed because the lock may not have been acquired, and unlocking a lock this thread
            // does not hold throws.
            if (lock.isHeldByCurrentThread()) lock.unlock();
        }
    }

    /**
     * Deletes collection rows whose file is no longer a regular file on the device, checking each
     * item returned by getItemCollection; all deletes share one transaction.
     */
    public final void removeNonExistingFiles() {
        ItemCollection collection = getItemCollection(null, null);
        String[] categories = collection.getCategoryKeys();

        database.beginTransaction();
        try {
            for (final String category : categories) {
                Map<String, Item> items = collection.getCategory(category);

                for (final Map.Entry<String, Item> parameters : items.entrySet()) {
                    final Item item = parameters.getValue();
                    final String path = item.getPath();
                    final boolean exists;
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        // isFile is false for directories and for missing paths, so a path that
                        // names a directory counts as missing and its rows are deleted.
                        exists = file.isFile() && file.exists();
                    } else {
                        exists = false; // for the null or empty strings
                    }
                    if (!exists) {
                        // A null path removes every row whose localpath is NULL, and an empty path
                        // removes rows whose localpath equals the empty string; otherwise only
                        // rows with exactly this localpath go.
                        int deleted = path == null
                                ? database.delete("collection", "localpath IS NULL", null)
                                : (database.delete("collection", "localpath=?", new String[]{path}));
                        Mct.getInstance().getLog().debug("MctDB", "removeNonExistingFiles removing: %s (%d)", path, deleted);
                    }
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception ignore) {
            // An exception rolls back every delete done so far in this call.
            return;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Writes only type, count, status, localpath, length and progress; the row starts as pending
     * with progress 0, whatever status the Item carries.
     */
    private boolean insertStandardItem(final String category, final Item item) {
        final ContentValues values = new ContentValues();
        values.put("type", category);
        values.put("count", item.getCount());
        values.put("status", "pending");
        values.put("localpath", item.getPath());
        values.put("length", item.getSize());
        values.put("progress", 0);

        String table = "standard";
        return 1 == database.insert(table, null, values);
    }


    /**
     * Groups every collection row with status "error" or "pending" by its type column; categories
     * with no such rows are absent from the map, not mapped to empty lists.
     */
    public final Map<String, List<Item>> getPendingItems() {
        final Map<String, List<Item>> items = new HashMap<String, List<Item>>();

        final String query = String.format("SELECT * FROM collection WHERE status = '%s' OR status = '%s'",
                "error", "pending");

        Cursor cursor = database.rawQuery(query, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                final Item item = itemFromCursor(cursor);
                final String category = cursor.getString(cursor.getColumnIndex("type"));

                if (items.containsKey(category)) {
                    items.get(category).add(item);
                } else {
                    final List<Item> list = new ArrayList<Item>();
                    list.add(item);
                    items.put(category, list);
                }
            }
            cursor.close();
        }
        return items;
    }

    /**
     * Adds the error and pending rows of both tables; 2 standard rows and 5 collection rows give
     * 7. A standard row counts as one, however many files it stands for.
     */
    public final int countPending() {
        int result = 0;

        final String query = String.format("SELECT COUNT(*) FROM standard WHERE status = '%s' OR status = '%s'",
                "error", "pending");

        Cursor cursor = database.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                result = cursor.getInt(0);
            }
            cursor.close();
        }

        final String query2 = String.format("SELECT COUNT(*) FROM collection WHERE status = '%s' OR status = '%s'",
                "error", "pending");

        cursor = database.rawQuery(query2, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                result += cursor.getInt(0);
            }
            cursor.close();
        }

        return result;
    }

    /**
     * Reads the id, mimetype and modified columns, so it is only used on full collection rows; the
     * path it returns is localpath, not serverpath.
     */
    private static Item itemFromCursor(final Cursor cursor) {
        return new Item(
                cursor.getString(cursor.getColumnIndex("id")),
                cursor.getString(cursor.getColumnIndex("localpath")),
                cursor.getString(cursor.getColumnIndex("mimetype")),
                cursor.getString(cursor.getColumnIndex("status")),
                cursor.getLong(cursor.getColumnIndex("length")),
                Utils.parseDate(cursor.getString(cursor.getColumnIndex("modified")))
        );
    }

    /**
     * Builds one summary per category that has a row not marked "na", taking standard figures from
     * the single standard row and collection figures from aggregates over the collection rows.
     */
    public final AllTransferableCategories getTransferableCategories() {
        final AllTransferableCategories categories = new AllTransferableCategories();

        final List<String> standardCategories = new ArrayList<String>();

        final String[] tableNames = {
                "standard", "collection"
        };
        for (int t = 0; t < 2; t++) {
            // The list may hold a type twice when it appears in both tables, and each entry adds
            // its own summary.
            final String query = String.format("SELECT distinct type from %s WHERE status <> '%s'", tableNames[t], "na");
            final Cursor cursor = database.rawQuery(query, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    final String category = cursor.getString(0);
                    standardCategories.add(category);
                }
                cursor.close();
            }
        }

        for (final String category : standardCategories) {
            // The branch depends on the category name, not on the table it was read from; settings
            // categories such as "wifi", which saveSettings puts in standard, are summed from
            // collection rows here.
            if (isStandardCategory(category)) {
                // Stays null when no matching row is found, and the null is added to the result as
                // it is.
                TransferableCategory result = null;
                final String query = String.format("SELECT * FROM %s WHERE type = ? AND status <> '%s'",
                        "standard", "na");
                final Cursor cursor = database.rawQuery(query, new String[]{category});
                if (cursor != null) {
                    if (cursor.moveToNext()) {
                        long length = cursor.getLong(cursor.getColumnIndex("length"));
                        long progress = cursor.getLong(cursor.getColumnIndex("progress"));
                        int count = cursor.getInt(cursor.getColumnIndex("count"));
                        // The remaining amount is length minus progress; with length 1000 and
                        // progress 400 it is 600, and only when progress equals length are all
                        // count files marked transferred.
                        result = new TransferableCategory(category, count, length, length - progress);
                        if (length == progress) {
                            result.setTransferredFiles(count);
                        }
                    }
                    cursor.close();
                }
                categories.add(result);
            } else {
                TransferableCategory result = null;
                int count;
                // Over no rows, COUNT gives 0 while both SUM columns are NULL.
                Cursor cursor = database.rawQuery("SELECT COUNT(*), SUM(length), SUM(length) - SUM(progress) FROM collection WHERE type = ?"
                        + " AND  status <> 'na'", new String[]{category});
                if (cursor != null) {
                    if (cursor.moveToNext()) {
                        result = new TransferableCategory(category, cursor.getInt(0), cursor.getLong(1), cursor.getLong(2));
                    }
                    cursor.close();
                }

                if (result != null) {
                    // Rows that failed are counted together with transferred ones as files already
                    // handled.
                    cursor = database.rawQuery("SELECT COUNT(*) FROM collection WHERE type = ?"
                            + " AND (status = 'transferred' OR status = 'error')", new String[]{category});
                    if (cursor != null) {
                        if (cursor.moveToNext()) {
                            count = cursor.getInt(0);
                            result.setTransferredFiles(count);
                        }
                        cursor.close();
                    }
                }
                categories.add(result);
            }
        }

        return categories;
    }

    /**
     * With no dir, returns every collection row, or only rows with the given status. With a dir,
     * returns rows lying directly in that folder, and status is ignored for them. Its subfolders
     * go into the additional map, and standard items filtered by status are always merged into
     * getItemsByKey.
     */
    public final ItemCollection getItemCollection(final String dir, final String status) {
        final ItemCollection collection = new ItemCollection();

        try {
            acquireLock(20);

            final String what;
            final String where;
            String[] selectionArgs = null;
            if (TextUtils.isEmpty(dir)) {
                what = "*";

                if (TextUtils.isEmpty(status)) {
                    where = null;
                } else {
                    where = "status=?";
                    selectionArgs = new String[]{status};
                }
            } else {
                // Gives the folder a leading and a trailing slash, so "DCIM" and "/DCIM" both
                // become "/DCIM/".
                String tmp = dir.startsWith("/") ? dir : "/" + dir;
                final String path = tmp.endsWith("/") ? tmp : tmp + "/";
                // escape the LIKE wildcards _, % and the escape character \
                tmp = path.replace("\\", "\\\\")
                        .replace("_", "\\_")
                        .replace("%", "\\%");
                if (!path.equals(tmp)) {
                    Mct.getInstance().getLog().debug("MctDB", "escapeForLike: %s => %s", path, tmp);
                }
                // The trailing % matches any rest of the path; "/my_dir/" becomes the pattern
                // "/my\_dir/%", in which the underscore matches only itself.
                final String finalPath = tmp + "%";

                // Counts slashes in the folder path: "/DCIM/" has 2, so files directly inside,
                // such as "/DCIM/a.jpg", also have 2, while files one folder deeper have 3.
                final int slashes = path.length() - path.replace("/", "").length();
                final String currCount = String.valueOf(slashes);

                // Subfolders are found from the files one level deeper, so a folder with no files
                // inside it is not listed.
                loadSubfolders(collection, finalPath, slashes + 1);

                // numsl is the slash count of each serverpath, found by comparing the length
                // before and after removing slashes; SQLite lets the WHERE clause refer to this
                // alias.
                what = "*,(length(serverpath) - length(replace(serverpath, '/', ''))) as numsl";
                where = "serverpath LIKE ? escape '\\' AND numsl=" + currCount;

                selectionArgs = new String[]{(finalPath)};
            }

            String query;
            if (where == null) {
                query = String.format("select %s from collection", what);
            } else {
                query = String.format("select %s from collection where %s", what, where);
            }
            Mct.getInstance().getLog().debug("MctDB", "getItemCollection: %s", query);

            final Cursor cursor = database.rawQuery(query, selectionArgs);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    collection.addItem(itemFromCursor(cursor), cursor.getString(cursor.getColumnIndex("type")));
                }
                cursor.close();
            }

            // Standard items do not depend on the folder, so they come back with every dir.
            final Map<String, Item> standardItems = getStandardItems(status);
            collection.getItemsByKey().putAll(standardItems);

        } catch (Exception ignore) {
            // Any exception returns whatever was gathered so far, which may be empty or partial.
            return collection;
        } finally {
            if (lock.isHeldByCurrentThread()) lock.unlock();
        }
        return collection;
    }

    /**
     * Returns null when no row has this id; with several matches only the first is used.
     */
    public final Item getCollectionItem(final String id) {
        Item result = null;
        final String query = String.format("SELECT * FROM collection WHERE %s = ?", "id");

        final Cursor cursor = database.rawQuery(query, new String[]{id});
        if (cursor != null) {
            if (cursor.moveToFirst())
            result = itemFromCursor(cursor);

            cursor.close();
        }
        return result;
    }

    /**
     * Returns null when the category has no standard row; the Item takes the category as its first
     * argument, and no id, mimetype or date is read.
     */
    public final Item getStandardItem(final String category) {
        Item item = null;

        final String query = String.format("SELECT * FROM standard WHERE %s = ?", "type");

        final Cursor cursor = database.rawQuery(query, new String[]{category});
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {
                item = new Item(
                        category,
                        cursor.getString(cursor.getColumnIndex("localpath")),
                        cursor.getString(cursor.getColumnIndex("status")),
                        cursor.getLong(cursor.getColumnIndex("length")),
                        cursor.getInt(cursor.getColumnIndex("count"))
                );
            }

            cursor.close();
        }
        return item;
    }

    /**
     * Keyed by type; if several rows share a type, the last row read wins. An empty or null status
     * means no filter.
     */
    public final Map<String, Item> getStandardItems(final String status) {
        final Map<String, Item> result = new HashMap<String, Item>();

        final String query = !TextUtils.isEmpty(status) ?
                "SELECT * FROM standard WHERE status = ?" :
                "SELECT * FROM standard";
        final String[] args = !TextUtils.isEmpty(status) ? new String[]{status} : null;


        final Cursor cursor = database.rawQuery(query, args);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                final String category = cursor.getString(cursor.getColumnIndex("type"));
                final Item item = new Item(
                        category,
                        cursor.getString(cursor.getColumnIndex("localpath")),
                        cursor.getString(cursor.getColumnIndex("status")),
                        cursor.getLong(cursor.getColumnIndex("length")),
                        cursor.getInt(cursor.getColumnIndex("count"))
                );
                result.put(category, item);
            }
            cursor.close();
        }

        return result;
    }


    /**
     * Collects the distinct folders that hold the files at depth len. rtrim strips from the end
     * every character that occurs in the path without its slashes, so it stops at the last slash.
     * "/DCIM/Camera/a.jpg" gives "/DCIM/Camera/", which is stored as a key with an empty value in
     * the additional map.
     */
    private void loadSubfolders(final ItemCollection c, final String finalPath, final int len) {
        final Map<String, String> subfolders = c.getAdditional().getMap();
        final String where = "serverpath LIKE ? escape '\\' AND numsl=" + String.valueOf(len);
        final String[] args = {finalPath};
        final String query = String.format("select %s from collection where %s",
                "distinct rtrim(serverpath, replace(serverpath, '/', '' ) ) as subfolder, (length(serverpath) - length(replace(serverpath, '/', ''))) as numsl",
                where);
        Mct.getInstance().getLog().debug("MctDB", "getSubfolders: %s", query);

        final Cursor cursor = database.rawQuery(query, args);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    subfolders.put(cursor.getString(0), "");
                }
            } finally {
                try {
                    cursor.close();
                } catch (Exception ignore) {
                }
            }
        }
    }


    /**
     * Runs outside any transaction of its own, so inside saveCollection it is rolled back with the
     * rest.
     */
    private void clearStandard() {
        database.execSQL("DELETE from standard");
    }


    /**
     * Empties both tables; the settings file in the cache directory is left in place.
     */
    public final void clearAll() {
        database.execSQL("DELETE from collection");
        clearStandard();
    }


    /**
     * Standard rows are all or nothing. One with status "transferred", in any case, reports all
     * its files and bytes as done; any other, for example count 40, length 2048, pending, gives
     * ItemCategory(type, 40, 0, 40, 2048, 0). Collection rows are grouped by type.
     */
    public final List<ItemCategory> getItemCategories() {
        final List<ItemCategory> categories = new ArrayList<ItemCategory>();

        Cursor cursor = database.rawQuery(String.format("SELECT * FROM standard WHERE status != '%s'", "na"), null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                final String category = cursor.getString(cursor.getColumnIndex("type"));
                final int files = cursor.getInt(cursor.getColumnIndex("count"));
                final long size = cursor.getLong(cursor.getColumnIndex("length"));
                final String status = cursor.getString(cursor.getColumnIndex("status"));
                final boolean result = status.equalsIgnoreCase("transferred");

                Mct.getInstance().getLog().debug("MctDB", "type=%s, files=%d, length=%d, status=%s", category, files, size, status);
                categories.add(new ItemCategory(category, files, result ? files : 0, result ? 0 : files, size, result ? size : 0L));
            }
            cursor.close();
        }

        // For each type, two more queries count its transferred and error rows; progress is the
        // sum of the stored progress values.
        cursor = database.rawQuery(String.format("SELECT type, COUNT(*), SUM(length), SUM(progress) FROM collection WHERE status != '%s' GROUP BY type", "na"), null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                final String category = cursor.getString(0);
                final int files = cursor.getInt(1);
                final long size = cursor.getLong(2);
                final long progress = cursor.getLong(3);
                final int result = countByTypeAndStatus(category, "transferred");
                final int errors = countByTypeAndStatus(category, "error");
                categories.add(new ItemCategory(category, files, result, errors, size, progress));
            }
            cursor.close();
        }

        return categories;
    }

    /**
     * Returns 0 when nothing matches; COUNT always returns exactly one row.
     */
    private int countByTypeAndStatus(final String category, final String status) {
        int result = 0;
        Cursor cursor = database.rawQuery("SELECT Count(*) FROM collection WHERE type = ? AND status = ?", new String[]{category, status});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = cursor.getInt(0);
            }
            cursor.close();
        }

        return result;
    }

    /**
     * The statuses are put into the SQL text as they are, so callers pass fixed strings, never
     * input.
     */
    private void updateStatusForAll(final String oldStatus, final String newStatus) {
        final String[] tableNames = {
                "standard", "collection"
        };
        for (int t = 0; t < 2; t++) {
            final String query = String.format("UPDATE %s set status = '%s' WHERE status = '%s'", tableNames[t], newStatus, oldStatus);
            database.execSQL(query);
        }


    }

    /**
     * Standard categories update their single summary row, while any other category updates the
     * collection row that has the item's id.
     */
    public final void markTransferred(final String category, final Item item) {
        if (isStandardCategory(category)) {
            Mct.getInstance().getLog().debug("MctDB", "set STANDARD cat %s transferred", category);
            updateStandardStatus(item, true);
        } else {
            updateCollectionStatus(item, true);
        }
    }

    /**
     * Same routing as markTransferred, with status "error" instead of "transferred".
     */
    public final void markFailed(final String category, final Item item) {
        if (isStandardCategory(category)) {
            Mct.getInstance().getLog().debug("MctDB", "set STANDARD cat %s failed", category);
            updateStandardStatus(item, false);
        } else {
            updateCollectionStatus(item, false);
        }
    }

    /**
     * Progress is set to the item's full size in both cases, so a failed file counts as fully
     * processed in the progress sums.
     */
    private void updateCollectionStatus(final Item item, final boolean transfered) {
        final StringBuilder query = new StringBuilder("UPDATE collection set status = '");
        query.append(transfered ? "transferred" : "error");
        query.append("', progress = ");
        query.append(item.getSize());
        query.append(" WHERE id = ?");

        Mct.getInstance().getLog().debug("MctDB", "about to execute COLLECTION query=%s", query.toString());
        database.execSQL(query.toString(), new Object[]{item.getId()});
    }

    /**
     * Selects the standard rows whose type equals item.getId(), and sets their progress to the
     * item's size.
     */
    private void updateStandardStatus(final Item item, final boolean transfered) {
        final String query = String.format("UPDATE standard set status = '%s', progress = '%d' WHERE type = ?", transfered ? "transferred" : "error", item.getSize());

        Mct.getInstance().getLog().debug("MctDB", "about to execute STANDARD query=%s", query);
        database.execSQL(query, new Object[]{item.getId()});
    }

    /**
     * Picks the pending row with the alphabetically first type and, within it, the smallest
     * length; returns null when none is pending. The Item carries the serverpath, empty mimetype
     * and status, and no date.
     */
    public final ItemInfo getNextPendingItem() {

        ItemInfo result = null;
        final String query = "SELECT * from collection where status = 'pending' ORDER by type, length LIMIT 1";
        final Cursor cursor = database.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                final Item item = new Item(
                        cursor.getString(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("serverpath")),
                        "",
                        "",
                        cursor.getLong(cursor.getColumnIndex("length")),
                        null
                );
                result = new ItemInfo(item, cursor.getString(cursor.getColumnIndex("type")));
            }
            cursor.close();
        }

        return result;
    }

    /**
     * First turns every row that is not transferred back to pending. With daysPeriod above 0, any
     * such row modified more than daysPeriod days ago becomes "na". Then it reports the pending
     * totals per type, adding the transferred file counts. Types holding only transferred rows are
     * included only when transferAge is true.
     */
    public final List<TransferableCategory> getCategoriesForTransfer(final int daysPeriod, final boolean transferAge) {

        database.execSQL("UPDATE collection SET status = 'pending' where status<>'transferred'");
        if (daysPeriod > 0) {
            final Calendar cal = GregorianCalendar.getInstance();
            // With daysPeriod 30, the cutoff is 30 days before the current time; because modified
            // is stored as text, rows are compared with it as strings.
            final int days = daysPeriod * (-1);
            cal.add(Calendar.DAY_OF_YEAR, days);
            final Date date = cal.getTime();
            final String strDate = Utils.formatDate(date);

            final String query = "UPDATE collection SET status = 'na' WHERE status<>'transferred' AND modified < '"
                    + strDate + "'";
            database.execSQL(query);
        }

        final Map<String, TransferableCategory> categories = new HashMap<String, TransferableCategory>();

        final String query = "SELECT type, COUNT(*), SUM(length), SUM(length) - SUM(progress) FROM collection WHERE status = 'pending' GROUP BY type";

        final Cursor cursor = database.rawQuery(query, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                final String category = cursor.getString(0);
                final int files = cursor.getInt(1);
                final long size = cursor.getLong(2);
                final long progress = cursor.getLong(3);

                // The fourth argument is the bytes still to send, total length minus progress.
                final TransferableCategory item = new TransferableCategory(category, files, size, progress);
                categories.put(item.getName(), item);
            }
            cursor.close();
        }

        final String query2 = "SELECT type, COUNT(*), SUM(length) FROM collection WHERE status = 'transferred' GROUP BY type";
        final Cursor cursor2 = database.rawQuery(query2, null);
        if (cursor2 != null) {
            while (cursor2.moveToNext()) {
                final String category = cursor2.getString(0);
                final int files = cursor2.getInt(1);
                final long size = cursor2.getLong(2);
                if (categories.containsKey(category)) {
                    categories.get(category).setTransferredFiles(files);
                } else {
                    if (transferAge) {
                        // Such a category has nothing pending, so it is built with 0 files and 0
                        // bytes remaining, and only its transferred count and size are set.
                        final TransferableCategory item = new TransferableCategory(category, 0, size, 0L);
                        item.setTransferredFiles(files);
                        categories.put(item.getName(), item);
                    }
                }

            }
            cursor2.close();
        }


        return new ArrayList<TransferableCategory>(categories.values());
    }


    /**
     * Puts every row of both tables back to pending with progress 0, including rows marked na,
     * transferred or error.
     */
    public final void resetProgress() {
        final String[] tableNames = {
                "standard", "collection"
        };

        for (int t = 0; t < 2; t++) {
            final String query = String.format("UPDATE %s set status = '%s', progress = 0", tableNames[t], "pending");
            database.execSQL(query);
        }
    }

    /**
     * Seven keys are kept in the standard table; the settings categories of isSettingsCategory are
     * not among them.
     */
    public static boolean isStandardCategory(String key) {
        return ("contacts.sync".equals(key)
                || "contacts.sync.nonTransferrable".equals(key))
                || "calllogs.sync".equals(key)
                || "sms.sync".equals(key)
                || "mms.sync".equals(key)
                || "messages.sync".equals(key)
                || "mms.sync.attachments".equals(key);
    }


    /**
     * Turning a category off marks its rows "na" and turning it on marks them "pending"; rows
     * already transferred keep their status either way.
     */
    public final void setCategoryStatus(final String category, final boolean isOn, final int daysPeriod) {
        final String status = isOn ? "pending" : "na";

        final String table;
        table = isStandardCategory(category) ? "standard" : "collection";
        final String query = String.format("UPDATE %s set status = '%s' WHERE type = ? AND status <> '%s'", table, status, "transferred");
        database.execSQL(query, new Object[]{category});

        // After switching a collection category on, its rows older than daysPeriod days are set
        // back to "na", the same cutoff getCategoriesForTransfer applies.
        if (isOn && daysPeriod > 0 && !isStandardCategory(category)) {
            final StringBuilder query2 = new StringBuilder("UPDATE collection SET status = 'na' WHERE type=?"
                    + " AND status<>'transferred' AND modified < '");
            final Calendar cal = GregorianCalendar.getInstance();
            cal.add(Calendar.DAY_OF_YEAR, daysPeriod * (-1));
            final Date date = cal.getTime();
            query2.append(Utils.formatDate(date)).append("'");
            database.execSQL(query2.toString(), new Object[]{category});
        }
    }


    /**
     * Returns null when settings.txt is missing, unreadable or not valid JSON; a missing file
     * throws FileNotFoundException, which is an IOException.
     */
    public static Settings loadSettings(Context context) {
        Settings result = null;
        try {
            FileInputStream f = new FileInputStream(new File(context.getCacheDir(), "settings.txt"));
            try {
                result = new Settings(new JSONObject(MinoniaIOUtils.readString(f)));
            } finally {
                f.close();
            }
        } catch (JSONException ignore) {

        } catch (IOException ignore) {

        }

        return result;
    }

    /**
     * Reads the file again on every call; nothing is cached in this instance.
     */
    public final Settings getSettings() {
        return loadSettings(context);
    }

    /**
     * Sets back to pending the collection rows whose localpath matches a ringtone path in the
     * saved settings. Does nothing when there are no settings or ringtones, or when the lock is
     * not free within 20 seconds.
     */
    public final void markRingtonesPending() {
        final Settings settings = loadSettings(context);
        if (settings == null || settings.getRingtones() == null) {
            return;
        }

        final Ringtones ringtones = settings.getRingtones();
        if (acquireLock(20)) {
            database.beginTransaction();
            try {
                for (final JSONObject ringtone : ringtones.getItems()) {
                    // optString gives an empty string when "path" is missing, so that case matches
                    // rows whose localpath is the empty string.
                    String localPath = ringtone.optString("path");

                    database.execSQL("UPDATE collection SET status = 'pending' WHERE localpath = ?", new Object[]{localPath});
                }

                database.setTransactionSuccessful();
            } catch (final Exception ignore) {
                // An exception rolls back every update made in this call.
                return;
            } finally {
                database.endTransaction();
                // This block is entered only after acquireLock returned true, so the lock is held
                // here.
                lock.unlock();
            }
        }
    }

    /**
     * Writes the settings as JSON to settings.txt in the cache directory, replacing any earlier
     * file. Then it adds one standard row per non-empty settings list. If writing or JSON
     * conversion fails, no rows are added.
     */
    public final void saveSettings(Settings settings) {
        if (settings != null) {

            try {
                File outFile = new File(context.getCacheDir(), "settings.txt");
                FileOutputStream f = new FileOutputStream(outFile);
                f.write(settings.toJson().toString().getBytes());
                f.flush();
                f.close();

                // fill the database

                insertSettingsItem("ringtones", settings.getRingtones());
                insertSettingsItem("bookmarks", settings.getBookmarks());
                insertSettingsItem("userdictionary", settings.getUserDictionary());
                insertSettingsItem("applications", settings.getApplications());
                insertSettingsItem("wallpapers", settings.getWallPapers());
                insertSettingsItem("wifi", settings.getWifis());

            } catch (JSONException ignore) {

            } catch (IOException ignore) {

            }
        }
    }

    /**
     * A category that already has a standard row keeps it, so its count is not refreshed from a
     * newer list.
     */
    private void insertSettingsItem(String cat, Settings.Listable<?> object) {
        if (object != null && !object.getItems().isEmpty() && getStandardItem(cat) == null) {
            insertStandardItem(cat, new Item(cat, "", "pending", 0L, object.getItems().size()));
        }
    }

    /**
     * Matches the six category names written by saveSettings; the category must not be null,
     * because equals is called on it.
     */
    public static boolean isSettingsCategory(String category) {
        return category.equals("wallpapers") ||
                category.equals("bookmarks") ||
                category.equals("userdictionary") ||
                category.equals("applications") ||
                category.equals("wifi") ||
                category.equals("ringtones");

    }

}
