/*
 * Maps model fields to ContentValues entries keyed by column name. Any column flagged isPrimary is
 * left out when writing but is still read back.
 */
package com.velrorio.models;

import android.content.ContentValues;

/**
 * Specialization of AbstractSerializer to convert the values in a model to a ContentValues instance
 */
public class ContentValuesModelSerializer extends AbstractSerializer<ContentValues> {
    protected boolean serializeFieldToDestinationInteger(ContentValues destination, ModelColumn column, Integer val) {
        // Skipping the primary column keeps the key out of the values: for a model with id
        // (primary) and title, only title is put. All four writers apply the same rule and always
        // report success.
        if(!column.isPrimary())
            destination.put(column.name(), val);
        return true;
    }

    protected boolean serializeFieldToDestinationLong(ContentValues destination, ModelColumn column, Long val) {
        if(!column.isPrimary())
            destination.put(column.name(), val);
        return true;
    }

    protected boolean serializeFieldToDestinationText(ContentValues destination, ModelColumn column, String val) {
        if(!column.isPrimary())
            destination.put(column.name(), val);
        return true;
    }

    protected boolean serializeFieldToDestinationFloat(ContentValues destination, ModelColumn column, Float val) {
        if(!column.isPrimary())
            destination.put(column.name(), val);
        return true;
    }

    protected Object deserializeFieldValueFromSourceInteger(ContentValues src, ModelColumn column) {
        // getAsInteger and the other getAs readers return null for a missing key or an
        // unconvertible value, and Field.set rejects null for a primitive field.
        return src.getAsInteger(column.name());
    }

    protected Object deserializeFieldValueFromSourceLong(ContentValues src, ModelColumn column) {
        return src.getAsLong(column.name());
    }

    protected Object deserializeFieldValueFromSourceText(ContentValues src, ModelColumn column) {
        return src.getAsString(column.name());
    }

    protected Object deserializeFieldValueFromSourceFloat(ContentValues src, ModelColumn column) {
        return src.getAsFloat(column.name());
    }
}
