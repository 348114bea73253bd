/*
 * Supplies reusable pieces for a content provider built on model classes: resolving a model class
 * to its table name, running query, insert, update and delete on a SQLiteDatabase, sending change
 * notifications, and parsing ids and min/max range parameters from content URIs. Each database
 * method first registers the class with the helper's own ModelDataCache through putModel and then
 * asks it for the table name, so that call order is kept everywhere. The nested builder adds and
 * reads query parameters named by suffixing a column name with _MIN or _MAX.
 */
package com.velrorio.models;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/*
 * Boilerplate content provider support that can be used
 * to build very generic, flexible content providers quickly.
 */
public class ModelsContentProviderHelper {

    /**
     * Owned per helper instance; every table lookup goes through putModel before getTable.
     */
    private ModelDataCache mCache = new ModelDataCache();

    public String getTableNameForModel(Class modelClass) {
        if (modelClass == null) {
            throw new IllegalArgumentException("modelClass");
        }

        mCache.putModel(modelClass);
        return mCache.getTable(modelClass);
    }

    public String tableColumn(Class modelClass, String columnName) {
        if (modelClass == null) {
            throw new IllegalArgumentException("modelClass");
        }

        if (TextUtils.isEmpty(columnName)) {
            throw new IllegalArgumentException("columnName");
        }

        mCache.putModel(modelClass);
        String table = mCache.getTable(modelClass);
        // For table items and column _id the result is items._id.
        return table + "." + columnName;
    }

    /**
     * For selection "a=1", table items, column _id and value 5 the result is "a=1 AND
     * items._id=5"; with an empty selection it is just "items._id=5".
     */
    public String appendWhereColumnEquals(
            String selection, Class modelClass, String columnName, long columnValue) {
        String tableColumn = tableColumn(modelClass, columnName);
        if (TextUtils.isEmpty(selection)) {
            return (tableColumn + "=" + columnValue);
        }
        return (selection + " AND " + tableColumn + "=" + columnValue);
    }

    public Cursor query(Class modelClass, SQLiteDatabase db, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        mCache.putModel(modelClass);
        String table = mCache.getTable(modelClass);
        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * Table names are joined with commas, so classes A and B give "a,b", a plain multi-table FROM
     * whose rows are limited only by the caller's selection.
     */
    public Cursor query(Class[] modelClasses, SQLiteDatabase db, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] tableNames = new String[modelClasses.length];
        for (int i = 0; i < modelClasses.length; ++i) {
            Class modelClass = modelClasses[i];

            mCache.putModel(modelClass);
            String tableName = mCache.getTable(modelClass);
            tableNames[i] = tableName;
        }

        String joinedTableNames = TextUtils.join(",", tableNames);
        return db.query(joinedTableNames, projection, selection, selectionArgs, null, null, sortOrder);
    }

    public long insert(Class modelClass, SQLiteDatabase db, ContentValues contentValues) {
        mCache.putModel(modelClass);
        String table = mCache.getTable(modelClass);

        // insertOrThrow throws SQLException on failure instead of returning -1 the way
        // SQLiteDatabase.insert does.
        return db.insertOrThrow(table, null, contentValues);
    }

    public int delete(Class modelClass, SQLiteDatabase db, String selection, String[] selectionArgs) {
        mCache.putModel(modelClass);
        String table = mCache.getTable(modelClass);
        return db.delete(table, selection, selectionArgs);
    }

    public int update(Class modelClass, SQLiteDatabase db, ContentValues contentValues, String selection, String[] selectionArgs) {
        mCache.putModel(modelClass);
        String table = mCache.getTable(modelClass);

        return db.update(table, contentValues, selection, selectionArgs);
    }

    /**
     * When disableFlag is true it returns before any argument check, so null context or uri are
     * accepted in that case.
     */
    public void notifyChange(boolean disableFlag, Context context, Uri uri) {
        if (disableFlag) {
            return;
        }

        if (context == null) {
            throw new IllegalArgumentException("context");
        }

        if (uri == null) {
            throw new IllegalArgumentException("uri");
        }

        ContentResolver contentResolver = context.getContentResolver();
        contentResolver.notifyChange(uri, null);
    }

    /**
     * An empty list sends nothing; each uri is notified separately with no observer excluded.
     */
    public void notifyChange(boolean disableFlag, Context context, List<Uri> uris) {
        if (disableFlag) {
            return;
        }

        if (context == null) {
            throw new IllegalArgumentException("context");
        }

        if (uris== null) {
            throw new IllegalArgumentException("uris");
        }

        ContentResolver contentResolver = context.getContentResolver();
        for (Uri uri : uris) {
            contentResolver.notifyChange(uri, null);
        }
    }

    /**
     * Each distinct uri is notified once, in the order first seen; notifications are always sent
     * here, since it passes false for the disable flag.
     */
    public void notifyChange(Context context, List<ContentProviderOperation> operations) {
        if (context == null) {
            throw new IllegalArgumentException("context");
        }

        if (operations == null) {
            throw new IllegalArgumentException("operations");
        }

        ArrayList<Uri> urisToNotify = new ArrayList<Uri>();
        HashSet<Uri> urisSeen = new HashSet<Uri>();

        for (ContentProviderOperation operation: operations) {
            Uri uri = operation.getUri();

            if (urisSeen.contains(uri)) {
                continue;
            }
            urisToNotify.add(uri);
            urisSeen.add(uri);
        }

        notifyChange(false, context, urisToNotify);
    }

    /**
     * Counts the '/' characters before the first '#' in the template and uses that count as an
     * index into the uri's path segments, parsed as a long.
     */
    public long parseContentId(Uri uri, String template) {
        if (uri == null) {
            throw new IllegalArgumentException("uri");
        }

        if (TextUtils.isEmpty(template)) {
            throw new IllegalArgumentException("template");
        }

        boolean found = false;
        int pathIndex = 0;
        for (int i = 0; i < template.length(); ++i) {
            char current = template.charAt(i);

            if (current == '#') {
                found = true;
                break;
            }
            else if (current == '/') {
                ++pathIndex;
            }
        }

        if (!found) {
            throw new IllegalArgumentException("template does not contain #");
        }

        // An index past the last segment throws IndexOutOfBoundsException, and a non-numeric
        // segment throws NumberFormatException.
        List<String> pathSegments = uri.getPathSegments();
        String idPathSegment = pathSegments.get(pathIndex);
        return Long.valueOf(idPathSegment);
    }

    public ContentProviderUriBuilder newUri(Uri uri) {
        if (uri == null) {
            throw new IllegalArgumentException("uri");
        }

        return new ContentProviderUriBuilder(uri);
    }

    public long parseParamMaxLong(Uri uri, String columnName, long defaultValue) {
        if (uri == null) {
            throw new IllegalArgumentException("uri");
        }

        if (TextUtils.isEmpty(columnName)) {
            throw new IllegalArgumentException("columnName");
        }

        // Each call wraps the uri in a new builder only to read one parameter; nothing is
        // appended.
        return new ContentProviderUriBuilder(uri).parseParamMaxLong(columnName, defaultValue);
    }

    public long parseParamMinLong(Uri uri, String columnName, long defaultValue) {
        if (uri == null) {
            throw new IllegalArgumentException("uri");
        }

        if (TextUtils.isEmpty(columnName)) {
            throw new IllegalArgumentException("columnName");
        }

        return new ContentProviderUriBuilder(uri).parseParamMinLong(columnName, defaultValue);
    }

    public static class ContentProviderUriBuilder {

        /**
         * The starting builder is always replaced in the constructor by one copied from the given
         * uri.
         */
        private Uri.Builder mUriBuilder = new Uri.Builder();

        public ContentProviderUriBuilder(Uri uri) {
            if (uri == null) {
                throw new IllegalArgumentException("uri");
            }

            mUriBuilder = uri.buildUpon();
        }

        /**
         * appendParamMin("date", 100) adds date_MIN=100 to the query; returns this so calls can be
         * chained before build().
         */
        public ContentProviderUriBuilder appendParamMin(String columnName, long val) {
            String minName = createMinName(columnName);
            mUriBuilder.appendQueryParameter(minName, String.valueOf(val));
            return this;
        }

        public ContentProviderUriBuilder appendParamMax(String columnName, long val) {
            String maxName = createMaxName(columnName);
            mUriBuilder.appendQueryParameter(maxName, String.valueOf(val));
            return this;
        }

        public long parseParamMinLong(String columnName, long defaultValue) {
            if (TextUtils.isEmpty(columnName)) {
                throw new IllegalArgumentException("columnName");
            }

            String paramName = createMinName(columnName);
            return parseParamLong(paramName, defaultValue);
        }

        public long parseParamMaxLong(String columnName, long defaultValue) {
            if (TextUtils.isEmpty(columnName)) {
                throw new IllegalArgumentException("columnName");
            }

            String paramName = createMaxName(columnName);
            return parseParamLong(paramName, defaultValue);
        }

        public Uri build() {
            return mUriBuilder.build();
        }

        /**
         * Builds a Uri from the current builder state on each call, so parameters appended earlier
         * on this builder are visible; Uri.getQueryParameter returns the first value when a name
         * repeats, and a non-numeric value throws NumberFormatException.
         */
        private long parseParamLong(String paramName, long defaultValue) {
            String paramValue = mUriBuilder.build().getQueryParameter(paramName);
            if (paramValue == null) {
                return defaultValue;
            }
            return Long.valueOf(paramValue);
        }

        private final String createMinName(String columnName) {
            if (TextUtils.isEmpty(columnName)) {
                throw new IllegalArgumentException("columnName");
            }

            return columnName + "_MIN";
        }


        private final String createMaxName(String columnName) {
            if (TextUtils.isEmpty(columnName)) {
                throw new IllegalArgumentException("columnName");
            }

            return columnName + "_MAX";
        }
    }
}
