/*
 * Maps model fields to Intent extras keyed by each column's name, writing through putExtra and
 * reading back with the typed get…Extra methods.
 */
package com.velrorio.models;

import android.content.Intent;

/**
 * Specialization of AbstractSerializer to convert the values in a model to a Intent instance
 */
public class IntentModelSerializer extends AbstractSerializer<Intent> {
    protected boolean serializeFieldToDestinationInteger(Intent destination, ModelColumn column, Integer val) {
        // The column's name is the extra key, so two columns with the same name overwrite each
        // other.
        destination.putExtra(column.name(), val);
        return true;
    }

    protected boolean serializeFieldToDestinationLong(Intent destination, ModelColumn column, Long val) {
        destination.putExtra(column.name(), val);
        return true;
    }

    protected boolean serializeFieldToDestinationText(Intent destination, ModelColumn column, String val) {
        destination.putExtra(column.name(), val);
        return true;
    }

    protected boolean serializeFieldToDestinationFloat(Intent destination, ModelColumn column, Float val) {
        destination.putExtra(column.name(), val);
        return true;
    }

    protected Object deserializeFieldValueFromSourceInteger(Intent src, ModelColumn column) {
        // A missing extra reads back as 0 for the integer, long and float readers, while
        // getStringExtra returns null.
        return src.getIntExtra(column.name(), 0);
    }

    protected Object deserializeFieldValueFromSourceLong(Intent src, ModelColumn column) {
        return src.getLongExtra(column.name(), 0);
    }

    protected Object deserializeFieldValueFromSourceText(Intent src, ModelColumn column) {
        // That null is assigned as is to a String field.
        return src.getStringExtra(column.name());
    }

    protected Object deserializeFieldValueFromSourceFloat(Intent src, ModelColumn column) {
        return src.getFloatExtra(column.name(), 0);
    }
}
