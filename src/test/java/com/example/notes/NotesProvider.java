/*
 * Serves Note rows through the content-provider interface by passing each query, insert, update
 * and delete to ModelsContentProviderHelper, using the database opened in onCreate. A UriMatcher
 * sorts each URI into either the whole table or one row by id. selectionForUri turns a row URI
 * into an extra WHERE term on _id, so query, update and delete share one path. Every write asks
 * the helper to notify observers and passes mApplyingBatch, which applyBatch raises around the
 * framework's batch.
 */
package com.example.notes;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.velrorio.models.ModelsContentProviderHelper;
import com.velrorio.models.ModelsSQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The README's example: an app's provider of Note rows, built on the library's helpers.
 * content://com.example.notes/notes holds all notes, content://com.example.notes/notes/# one.
 */
public class NotesProvider extends ContentProvider {
    public static final String AUTHORITY = "com.example.notes";
    public static final Uri NOTES_URI = Uri.parse("content://" + AUTHORITY + "/notes");

    private static final int NOTES = 1;
    private static final int NOTE_ID = 2;
    /**
     * Codes 1 and 2 tell the collection URI from a row URI; any other URI matches NO_MATCH and is
     * refused further down.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        sUriMatcher.addURI(AUTHORITY, "notes", NOTES);
        sUriMatcher.addURI(AUTHORITY, "notes/#", NOTE_ID);
    }

    private final ModelsContentProviderHelper mHelper = new ModelsContentProviderHelper();
    private ModelsSQLiteOpenHelper mDatabase = null;
    /**
     * Set while applyBatch runs, so that each URI of the batch is notified once at its end.
     */
    private boolean mApplyingBatch = false;

    @Override
    public boolean onCreate() {
        // The helper is only created here, so every other method relies on onCreate having run
        // first; the model list decides which tables the helper builds.
        mDatabase = new ModelsSQLiteOpenHelper(getContext(), "notes.db", 1, new Class[] { Note.class });
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = mHelper.query(Note.class, mDatabase.getReadableDatabase(), projection,
                selectionForUri(uri, selection), selectionArgs, sortOrder);
        // Registering the requested URI lets a later notifyChange on it reach observers of this
        // cursor, such as a loader that then reloads.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only the collection URI accepts inserts; a row URI such as notes/5 is refused, because
        // the database assigns the id.
        if (sUriMatcher.match(uri) != NOTES) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        long id = mHelper.insert(Note.class, mDatabase.getWritableDatabase(), values);
        Uri noteUri = ContentUris.withAppendedId(NOTES_URI, id);
        mHelper.notifyChange(mApplyingBatch, getContext(), noteUri);
        return noteUri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mHelper.update(Note.class, mDatabase.getWritableDatabase(), values,
                selectionForUri(uri, selection), selectionArgs);
        mHelper.notifyChange(mApplyingBatch, getContext(), uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mHelper.delete(Note.class, mDatabase.getWritableDatabase(),
                selectionForUri(uri, selection), selectionArgs);
        mHelper.notifyChange(mApplyingBatch, getContext(), uri);
        return count;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        // Must be set before super.applyBatch, which calls back into insert, update and delete on
        // this provider, so their single notifications are held back.
        mApplyingBatch = true;
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            // Runs only when every operation succeeded; each distinct URI of the batch is notified
            // here, so three inserts on notes give one notification.
            mHelper.notifyChange(getContext(), operations);
            return results;
        } finally {
            // Cleared in finally so that a failed batch does not leave later single writes
            // silenced.
            mApplyingBatch = false;
        }
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for either URI shape.
        return null;
    }

    /**
     * Example: notes with selection "title=?" keeps "title=?", while notes/5 gives "title=? AND
     * notes._id=5"; any other URI throws.
     */
    private String selectionForUri(Uri uri, String selection) {
        switch (sUriMatcher.match(uri)) {
            case NOTES:
                return selection;
            case NOTE_ID:
                long id = mHelper.parseContentId(uri, "notes/#");
                return mHelper.appendWhereColumnEquals(selection, Note.class, "_id", id);
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }
}
