/*
 * Exercises ModelUtils, which copies a model's annotated fields to and from ContentValues, Bundle,
 * Intent extras and cursor rows. It also builds a cursor from a list of models and logs a model
 * field by field. Most tests build a Note with note(), convert it out and back, and compare every
 * field with assertNote. Two local classes cover the failure paths: one has no ModelTable, and the
 * other keeps its column in a private field. The tests fix which calls throw and which return
 * false or null.
 */
package com.velrorio.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;

import com.example.notes.Note;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

/**
 * Jobs 2 to 7: a model to and from ContentValues, Bundle, Intent extras and Cursor rows, and to the
 * log.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelUtilsTest {
    /**
     * Has no ModelTable annotation, so the conversions must refuse it.
     */
    public static class Unannotated {
        @ModelColumn(name = "x")
        public int x;
    }

    /**
     * Has a table, but its column field is private; the tests expect false or null from the
     * conversions here rather than an exception.
     */
    @ModelTable(name = "hidden")
    public static class Hidden {
        @ModelColumn(name = "x")
        private int x;
    }

    @Test
    public void contentValuesLeaveThePrimaryKeyOut() {
        ContentValues cv = new ContentValues();
        // ContentValues get every column except the primary key, which the database assigns:
        // title, created and rating make three entries.
        assertTrue(ModelUtils.toContentValues(note(7, "a", 100L, 1.5f), cv));
        assertFalse(cv.containsKey("_id"));
        assertEquals(3, cv.size());

        // The id is put back by hand to show that fromContentValues does read _id when it is
        // present.
        cv.put("_id", 7);
        assertNote(7, "a", 100L, 1.5f, (Note) ModelUtils.fromContentValues(cv, Note.class));
    }

    @Test
    public void bundleRoundTrip() {
        Bundle bundle = new Bundle();
        assertTrue(ModelUtils.toBundle(note(7, "a", 100L, 1.5f), bundle));
        // Unlike ContentValues, a Bundle keeps the primary key.
        assertEquals(7, bundle.getInt("_id"));
        assertNote(7, "a", 100L, 1.5f, (Note) ModelUtils.fromBundle(bundle, Note.class));
    }

    @Test
    public void intentRoundTrip() {
        Intent intent = new Intent();
        assertTrue(ModelUtils.toIntent(note(7, "a", 100L, 1.5f), intent));
        assertEquals("a", intent.getStringExtra("title"));
        assertNote(7, "a", 100L, 1.5f, (Note) ModelUtils.fromIntent(intent, Note.class));
    }

    @Test
    public void cursorRowBecomesModel() {
        // The columns are in a different order from the model's fields, so each value must be
        // found by column name, not by position.
        MatrixCursor cursor = new MatrixCursor(new String[] { "rating", "created", "title", "_id" });
        cursor.addRow(new Object[] { 1.5f, 100L, "a", 7 });
        cursor.addRow(new Object[] { 2.5f, 200L, "b", 8 });
        // At position 1 the second row, id 8, must be read, and the next assertion requires the
        // position to stay unchanged afterwards.
        cursor.moveToPosition(1);
        assertNote(8, "b", 200L, 2.5f, (Note) ModelUtils.fromCursor(cursor, Note.class));
        assertEquals(1, cursor.getPosition());
    }

    @Test
    public void modelsBecomeCursorRows() {
        List<Note> notes = Arrays.asList(note(1, "a", 10L, 0.5f), note(2, "b", 20L, 1.0f));
        Cursor cursor = ModelUtils.createCursor(notes, Note.class);
        assertEquals(2, cursor.getCount());
        // One column for each annotated field: _id, title, created and rating.
        assertEquals(4, cursor.getColumnCount());
        cursor.moveToPosition(1);
        assertNote(2, "b", 20L, 1.0f, (Note) ModelUtils.fromCursor(cursor, Note.class));
    }

    @Test
    public void dumpLogsEachColumn() {
        assertTrue(ModelUtils.dump("dump", "note", note(7, null, 100L, 1.5f)));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("dump");
        // One start line, one line for each of the four columns and one end line; a null field is
        // logged as null.
        assertEquals(6, logs.size());
        assertEquals("note dump: start", logs.get(0).msg);
        assertEquals("note dump: end", logs.get(5).msg);
        String fields = logs.get(1).msg + logs.get(2).msg + logs.get(3).msg + logs.get(4).msg;
        assertTrue(fields, fields.contains("note dump: [title]=[null]"));
        assertTrue(fields, fields.contains("note dump: [created]=[100]"));
    }

    @Test
    public void classWithoutTableIsRefused() {
        try {
            ModelUtils.toBundle(new Unannotated(), new Bundle());
            fail("toBundle");
        } catch (IllegalArgumentException expected) {
        }
        try {
            ModelUtils.fromContentValues(new ContentValues(), Unannotated.class);
            fail("fromContentValues");
        } catch (IllegalArgumentException expected) {
        }
        try {
            // A class without a table surfaces here as IllegalStateException rather than
            // IllegalArgumentException, and dump is only required to throw some RuntimeException.
            ModelUtils.createCursor(Arrays.asList(new Unannotated()), Unannotated.class);
            fail("createCursor");
        } catch (IllegalStateException expected) {
        }
        try {
            ModelUtils.dump("dump", "x", new Unannotated());
            fail("dump");
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void unreadableFieldsGiveFalseOrNull() {
        // Each call returns false or null instead of throwing.
        assertFalse(ModelUtils.toBundle(new Hidden(), new Bundle()));
        assertNull(ModelUtils.fromBundle(new Bundle(), Hidden.class));
        assertNull(ModelUtils.createCursor(Arrays.asList(new Hidden()), Hidden.class));
        assertFalse(ModelUtils.dump("dump", "x", new Hidden()));
    }

    @Test
    public void badArgumentsAreNamed() {
        try {
            // A null target is refused, with the parameter name as the message.
            ModelUtils.toContentValues(new Note(), null);
            fail("toContentValues");
        } catch (IllegalArgumentException e) {
            assertEquals("cv", e.getMessage());
        }
        try {
            // Each row's type is checked against the model class, and the message gives the row's
            // zero-based index, so the String at index 1 is named.
            ModelUtils.createCursor(Arrays.asList(new Note(), "not a note"), Note.class);
            fail("createCursor");
        } catch (IllegalArgumentException e) {
            assertEquals("row [1] is [java.lang.String] and not [com.example.notes.Note]", e.getMessage());
        }
        // A cursor that holds only _id lacks the other Note columns, so reading a Note from it
        // must throw.
        MatrixCursor cursor = new MatrixCursor(new String[] { "_id" });
        cursor.addRow(new Object[] { 1 });
        cursor.moveToFirst();
        try {
            ModelUtils.fromCursor(cursor, Note.class);
            fail("fromCursor");
        } catch (IllegalArgumentException expected) {
        }
    }

    private static Note note(int id, String title, long created, float rating) {
        Note note = new Note();
        note.id = id;
        note.title = title;
        note.created = created;
        note.rating = rating;
        return note;
    }

    private static void assertNote(int id, String title, long created, float rating, Note note) {
        assertEquals(id, note.id);
        assertEquals(title, note.title);
        assertEquals(created, note.created);
        // The delta is zero, so any change to the float during a round trip fails the test.
        assertEquals(rating, note.rating, 0f);
    }
}
