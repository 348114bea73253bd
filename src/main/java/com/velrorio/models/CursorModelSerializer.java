/*
 * Reads model fields from the current row of a Cursor by column name. Every writer returns false,
 * so serializing into a Cursor fails at the first annotated field.
 */
package com.velrorio.models;

import android.database.Cursor;

/**
 * Specialization of AbstractSerializer to read the values of a model from a Cursor instance
 * Please note that serialization is disabled for this specialization
 */
public class CursorModelSerializer extends AbstractSerializer<Cursor> {
    protected boolean serializeFieldToDestinationInteger(Cursor destination, ModelColumn column, Integer val) {
        // Returning false makes serializeValueToDestination stop and return false.
        return false;
    }

    protected boolean serializeFieldToDestinationLong(Cursor destination, ModelColumn column, Long val) {
        return false;
    }

    protected boolean serializeFieldToDestinationText(Cursor destination, ModelColumn column, String val) {
        return false;
    }

    protected boolean serializeFieldToDestinationFloat(Cursor destination, ModelColumn column, Float val) {
        return false;
    }

    protected Object deserializeFieldValueFromSourceInteger(Cursor src, ModelColumn column) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the column name is absent
        // from the cursor's result. The caller must already have moved the cursor onto a row.
        return src.getInt(src.getColumnIndexOrThrow(column.name()));
    }

    protected Object deserializeFieldValueFromSourceLong(Cursor src, ModelColumn column) {
        return src.getLong(src.getColumnIndexOrThrow(column.name()));
    }

    protected Object deserializeFieldValueFromSourceText(Cursor src, ModelColumn column) {
        return src.getString(src.getColumnIndexOrThrow(column.name()));
    }

    protected Object deserializeFieldValueFromSourceFloat(Cursor src, ModelColumn column) {
        return src.getFloat(src.getColumnIndexOrThrow(column.name()));
    }
}
