/*
 * Maps model fields to Bundle entries keyed by each column's name, with one put and one get method
 * per column type.
 */
package com.velrorio.models;

import android.os.Bundle;

/**
 * Specialization of AbstractSerializer to convert the values in a model to a Bundle instance
 */
public class BundleModelSerializer extends AbstractSerializer<Bundle> {

    protected boolean serializeFieldToDestinationInteger(Bundle destination, ModelColumn column, Integer val) {
        // putInt takes a primitive, so val is unboxed and a null Integer field throws
        // NullPointerException. The Long and Float writers behave the same way, while putString
        // stores null as is.
        destination.putInt(column.name(), val);
        return true;
    }

    protected boolean serializeFieldToDestinationLong(Bundle destination, ModelColumn column, Long val) {
        destination.putLong(column.name(), val);
        return true;
    }

    protected boolean serializeFieldToDestinationText(Bundle destination, ModelColumn column, String val) {
        destination.putString(column.name(), val);
        return true;
    }

    protected boolean serializeFieldToDestinationFloat(Bundle destination, ModelColumn column, Float val) {
        destination.putFloat(column.name(), val);
        return true;
    }

    protected Object deserializeFieldValueFromSourceInteger(Bundle src, ModelColumn column) {
        // A missing key reads back as 0 here and in the Long and Float readers, and as null for
        // text.
        return src.getInt(column.name());
    }

    protected Object deserializeFieldValueFromSourceLong(Bundle src, ModelColumn column) {
        return src.getLong(column.name());
    }

    protected Object deserializeFieldValueFromSourceText(Bundle src, ModelColumn column) {
        return src.getString(column.name());
    }

    protected Object deserializeFieldValueFromSourceFloat(Bundle src, ModelColumn column) {
        return src.getFloat(column.name());
    }
}
