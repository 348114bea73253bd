/*
 * Checks the SQL built from a model's annotations and the open helper that runs it. The create and
 * drop builders are compared with pieces of their expected output. Both must refuse a class
 * without ModelTable, and the create builder must refuse a column with an unknown type code. The
 * helper tests open an in-memory database and a named file at two versions. They read the debug
 * lines logged under a given tag and prefix to see which statements ran and in what order.
 */
package com.velrorio.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.example.notes.Note;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * Job 1: tables from models.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelTablesTest {
    /**
     * Its column's type code is not one the builder accepts, so building its table must throw
     * IllegalArgumentException.
     */
    @ModelTable(name = "odd")
    public static class OddType {
        @ModelColumn(name = "x", type = 9)
        public int x;
    }

    @Test
    public void buildersGiveTheTablesSql() {
        String create = new ModelCreateTableStringBuilder().build(Note.class);
        // Only the text up to the first parenthesis is compared exactly; the columns are checked
        // one by one with contains, so their order does not matter here.
        assertEquals("CREATE TABLE notes(", create.substring(0, create.indexOf('(') + 1));
        assertTrue(create, create.contains("_id  INTEGER PRIMARY KEY AUTOINCREMENT"));
        assertTrue(create, create.contains("title  TEXT NOT NULL"));
        assertTrue(create, create.contains("created  LONG"));
        assertTrue(create, create.contains("rating  FLOAT"));
        // Four columns need three separating commas, so a missing or extra column fails this
        // count.
        assertEquals(3, create.split(",").length - 1);
        assertEquals("DROP TABLE IF EXISTS notes", new ModelDropTableStringBuilder().build(Note.class));
    }

    @Test
    public void buildersRefuseAClassWithoutTableOrWithAnUnknownType() {
        try {
            new ModelCreateTableStringBuilder().build(ModelUtilsTest.Unannotated.class);
            fail("create");
        } catch (IllegalArgumentException expected) {
        }
        try {
            new ModelDropTableStringBuilder().build(ModelUtilsTest.Unannotated.class);
            fail("drop");
        } catch (IllegalArgumentException expected) {
        }
        try {
            new ModelCreateTableStringBuilder().build(OddType.class);
            fail("type");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void helperCreatesTablesAndLogsEachStatement() {
        // A null name gives an in-memory database, so each run starts without tables; debug output
        // goes to tag db with the message prefix notes.
        SQLiteDatabase db = new ModelsSQLiteOpenHelper(RuntimeEnvironment.getApplication(), null, 1,
                new Class[] { Note.class }).withDebugOutput(true, "db", "notes").getWritableDatabase();

        db.insertOrThrow("notes", null, values("first"));
        Cursor cursor = db.query("notes", null, null, null, null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.close();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("db");
        // A fresh database runs exactly one statement, the create, which is logged with the full
        // SQL in brackets.
        assertEquals(1, logs.size());
        assertEquals(Log.DEBUG, logs.get(0).type);
        assertEquals("notes create [" + new ModelCreateTableStringBuilder().build(Note.class) + "]",
                logs.get(0).msg);
    }

    @Test
    public void versionChangeDropsAndRecreatesEveryTable() {
        // Opens the file at version 1 and adds one row; closing it lets the next helper reopen the
        // same file at version 2.
        ModelsSQLiteOpenHelper first = new ModelsSQLiteOpenHelper(RuntimeEnvironment.getApplication(),
                "upgrade.db", 1, new Class[] { Note.class });
        first.getWritableDatabase().insertOrThrow("notes", null, values("old"));
        first.close();

        SQLiteDatabase db = new ModelsSQLiteOpenHelper(RuntimeEnvironment.getApplication(), "upgrade.db", 2,
                new Class[] { Note.class }).withDebugOutput(true, "db", "v2").getWritableDatabase();

        Cursor cursor = db.query("notes", null, null, null, null, null, null);
        // No rows are left, so the upgrade dropped the old table instead of keeping its data, and
        // the insert after it proves the table was rebuilt.
        assertEquals(0, cursor.getCount());
        cursor.close();
        db.insertOrThrow("notes", null, values("new"));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("db");
        // The drop is logged before the create, so the table is removed first and then built again
        // from the current model.
        assertEquals("v2 drop [DROP TABLE IF EXISTS notes]", logs.get(0).msg);
        assertEquals("v2 create [", logs.get(1).msg.substring(0, 11));
    }

    private static ContentValues values(String title) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        return values;
    }
}
