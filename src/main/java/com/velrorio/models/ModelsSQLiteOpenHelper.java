/*
 * Creates and upgrades a SQLite database whose tables are defined by a fixed array of model
 * classes. onCreate builds and runs one create-table statement per class in array order, and
 * onUpgrade drops every table the same way and then calls onCreate, so any version change discards
 * all stored rows. Optional debug logging prints each statement with a tag and prefix set through
 * a chainable setter.
 */
package com.velrorio.models;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ModelsSQLiteOpenHelper extends SQLiteOpenHelper {

    private Class[] mModelClasses = null;
    private boolean mDebugOutput = false;
    private String mLogTag = null;
    private String mLogPrefix = null;

    public ModelsSQLiteOpenHelper(
            final Context context,
            final String name,
            final int version,
            final Class[] modelClasses) {
        // The null check on modelClasses comes after super, which a Java constructor requires
        // first; the null cursor factory selects the default one.
        super(context, name, null, version);

        if (modelClasses == null) {
            throw new IllegalArgumentException("modelClasses");
        }

        // The array is kept by reference, so later changes to the caller's array affect which
        // tables are created or dropped.
        mModelClasses = modelClasses;
    }

    /**
     * Must be called before the database is first opened for the create or drop statements to be
     * logged; returns this for chaining.
     */
    public ModelsSQLiteOpenHelper withDebugOutput(
            boolean debugOutput, String logTag, String prefix) {
        mDebugOutput = debugOutput;
        mLogTag = logTag;
        mLogPrefix = prefix;
        return this;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Class clazz : mModelClasses) {
            ModelCreateTableStringBuilder builder
                    = new ModelCreateTableStringBuilder();

            String createTable = builder.build(clazz);

            if (mDebugOutput) {
                Log.d(mLogTag, mLogPrefix + " create [" + createTable + "]");
            }

            db.execSQL(createTable);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (Class clazz : mModelClasses) {
            ModelDropTableStringBuilder builder
                    = new ModelDropTableStringBuilder();

            String dropTable = builder.build(clazz);

            if (mDebugOutput) {
                Log.d(mLogTag, mLogPrefix + " drop [" + dropTable + "]");
            }

            db.execSQL(dropTable);
        }

        // Recreating after the drops means the schema always matches the current model classes, at
        // the cost of all existing data.
        onCreate(db);
    }
}
