/*
 * Tests ModelsContentProviderHelper directly and through NotesProvider registered in Robolectric.
 * The areas covered are table and column names taken from models, insert, update, delete and
 * query, and a two-table join. Change notification and reading ids and min and max range
 * parameters from URIs are covered too. Provider tests go through the application's
 * ContentResolver. Notification is checked by reading the URIs the shadow resolver recorded. Label
 * is a second model, linked to notes by note_id, so that a join can be queried.
 */
package com.velrorio.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.example.notes.Note;
import com.example.notes.NotesProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Jobs 9 to 12: names, storage, change notifications and URIs for an app's provider.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelsContentProviderHelperTest {
    @ModelTable(name = "labels")
    public static class Label {
        @ModelColumn(name = "_id", type = ModelColumn.Types.INTEGER, isPrimary = true)
        public int id;

        @ModelColumn(name = "note_id", type = ModelColumn.Types.INTEGER)
        public int noteId;

        @ModelColumn(name = "name", type = ModelColumn.Types.TEXT)
        public String name;
    }

    private final ModelsContentProviderHelper mHelper = new ModelsContentProviderHelper();

    @Test
    public void namesComeFromTheModel() {
        assertEquals("notes", mHelper.getTableNameForModel(Note.class));
        assertEquals("notes._id", mHelper.tableColumn(Note.class, "_id"));
        // With no earlier selection the clause is just table.column=value; otherwise it is
        // appended after the existing text with AND.
        assertEquals("notes._id=5", mHelper.appendWhereColumnEquals(null, Note.class, "_id", 5));
        assertEquals("title=? AND notes._id=5",
                mHelper.appendWhereColumnEquals("title=?", Note.class, "_id", 5));

        // ModelDataCache is filled by putModel before its table and column lookups; the columns
        // are compared as a set because their order is not asserted.
        ModelDataCache cache = new ModelDataCache();
        cache.putModel(Label.class);
        assertEquals("labels", cache.getTable(Label.class));
        assertEquals(new HashSet<String>(Arrays.asList("_id", "note_id", "name")),
                new HashSet<String>(Arrays.asList(cache.getAllColumns(Label.class))));
    }

    @Test
    public void providerStoresModelsThroughAResolver() {
        ContentResolver resolver = setUpProvider();
        Uri first = resolver.insert(NotesProvider.NOTES_URI, values("first", 1));
        Uri second = resolver.insert(NotesProvider.NOTES_URI, values("second", 2));

        // Update and delete by row URI each change exactly one row, showing that the id in the URI
        // limits them to that row.
        assertEquals(1, resolver.update(second, values("changed", 3), null, null));
        assertEquals(1, resolver.delete(first, null, null));

        Cursor cursor = resolver.query(NotesProvider.NOTES_URI, null, null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        Note note = (Note) ModelUtils.fromCursor(cursor, Note.class);
        cursor.close();
        // The surviving row keeps the id from its insert URI and carries the updated title and
        // created values.
        assertEquals(ContentUris.parseId(second), note.id);
        assertEquals("changed", note.title);
        assertEquals(3L, note.created);
    }

    @Test
    public void helperJoinsTablesAndRefusesABadInsert() {
        // An in-memory database with both tables, used directly without a provider.
        SQLiteDatabase db = new ModelsSQLiteOpenHelper(RuntimeEnvironment.getApplication(), null, 1,
                new Class[] { Note.class, Label.class }).getWritableDatabase();
        long noteId = mHelper.insert(Note.class, db, values("first", 1));
        mHelper.insert(Note.class, db, values("second", 2));
        ContentValues label = new ContentValues();
        label.put("note_id", noteId);
        label.put("name", "work");
        mHelper.insert(Label.class, db, label);

        // Querying two models reads from both tables; the WHERE clause joins them, so only the
        // first note, the one with a label, comes back.
        Cursor cursor = mHelper.query(new Class[] { Note.class, Label.class }, db,
                new String[] { "title", "name" }, "notes._id = labels.note_id", null, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("first", cursor.getString(0));
        assertEquals("work", cursor.getString(1));
        cursor.close();

        // An empty insert breaks title's NOT NULL rule, and the SQLException reaches the caller.
        try {
            mHelper.insert(Note.class, db, new ContentValues());
            fail("a note without its NOT NULL title");
        } catch (SQLException expected) {
        }
    }

    @Test
    public void notifyChangeTellsEachUriOnceUnlessDisabled() throws Exception {
        ContentResolver resolver = setUpProvider();
        Context context = RuntimeEnvironment.getApplication();
        Uri a = Uri.parse("content://" + NotesProvider.AUTHORITY + "/a");
        Uri b = Uri.parse("content://" + NotesProvider.AUTHORITY + "/b");

        // When the first argument is true nothing is sent, even with a null context, and the list
        // form behaves the same way.
        mHelper.notifyChange(true, null, a);
        mHelper.notifyChange(true, context, Arrays.asList(a, b));
        assertEquals(Arrays.asList(), notified(resolver));

        // When it is false, every URI is sent in the given order, repeats included: a, then b and
        // a.
        mHelper.notifyChange(false, context, a);
        mHelper.notifyChange(false, context, Arrays.asList(b, a));
        assertEquals(Arrays.asList(a, b, a), notified(resolver));

        // Clears the record so that only the batch's notifications are checked.
        shadowOf(resolver).getNotifiedUris().clear();
        ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
        for (int i = 0; i < 3; ++i) {
            batch.add(ContentProviderOperation.newInsert(NotesProvider.NOTES_URI)
                    .withValues(values("batch", i)).build());
        }
        resolver.applyBatch(NotesProvider.AUTHORITY, batch);
        // Three inserts on the same URI give a single notification for NOTES_URI instead of one
        // for each inserted row's URI.
        assertEquals(Arrays.asList(NotesProvider.NOTES_URI), notified(resolver));
    }

    @Test
    public void urisCarryIdsAndRanges() {
        Uri note = Uri.parse("content://" + NotesProvider.AUTHORITY + "/notes/42");
        assertEquals(42L, mHelper.parseContentId(note, "notes/#"));
        try {
            // The template must contain # to mark where the id is read, so a literal path is
            // refused.
            mHelper.parseContentId(note, "notes/42");
            fail("a template without #");
        } catch (IllegalArgumentException expected) {
        }

        // Range parameters are named after the column with _MIN and _MAX added, as created_MIN=10
        // and created_MAX=20 here.
        Uri range = mHelper.newUri(NotesProvider.NOTES_URI)
                .appendParamMin("created", 10)
                .appendParamMax("created", 20)
                .build();
        assertEquals("10", range.getQueryParameter("created_MIN"));
        assertEquals(10L, mHelper.parseParamMinLong(range, "created", -1));
        assertEquals(20L, mHelper.parseParamMaxLong(range, "created", -1));
        // A missing parameter returns the supplied default, whether the URI has no query at all or
        // only parameters for other columns.
        assertEquals(-1L, mHelper.parseParamMinLong(NotesProvider.NOTES_URI, "created", -1));
        assertEquals(-2L, mHelper.parseParamMaxLong(range, "rating", -2));
    }

    private static ContentResolver setUpProvider() {
        Robolectric.setupContentProvider(NotesProvider.class, NotesProvider.AUTHORITY);
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Collects only the URIs from the shadow resolver's record, in the order they were notified.
     */
    private static List<Uri> notified(ContentResolver resolver) {
        List<Uri> uris = new ArrayList<Uri>();
        for (ShadowContentResolver.NotifiedUri notifiedUri : shadowOf(resolver).getNotifiedUris()) {
            uris.add(notifiedUri.uri);
        }
        return uris;
    }

    /**
     * Only title and created are set; _id is left for the database to assign.
     */
    private static ContentValues values(String title, long created) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("created", created);
        return values;
    }
}
