/*
 * Static entry point that turns model objects to and from Android bundles, intents, content values
 * and cursors, and reads their table and column annotations. Each from* method checks its
 * arguments, makes a blank instance through the class's no-argument constructor, then lets the
 * matching serializer fill it. Each to* method checks its arguments and hands the object to the
 * serializer. One serializer of each kind is held in static fields and shared by every caller.
 * Failures mostly come back as null or false rather than exceptions, except for null arguments,
 * which throw IllegalArgumentException.
 */
package com.velrorio.models;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ModelUtils {

    /**
     * Created once when the class loads; all static methods use these same instances.
     */
    private static ModelDumper mDumper = new ModelDumper();
    private static BundleModelSerializer mBundleSerializer = new BundleModelSerializer();
    private static IntentModelSerializer mIntentSerializer = new IntentModelSerializer();
    private static ContentValuesModelSerializer mContentValuesSerializer = new ContentValuesModelSerializer();
    private static CursorModelSerializer mCursorSerializer = new CursorModelSerializer();

    /**
     * Returns null when the class cannot be instantiated or the serializer reports failure; the
     * serializer reads the cursor's current position, which this method does not move.
     */
    public static Object fromCursor(Cursor cursor, Class rowClazz) {
        if (cursor == null) {
            throw new IllegalArgumentException("cursor");
        }

        if (rowClazz == null) {
            throw new IllegalArgumentException("rowClazz");
        }

        // A class that is abstract, an interface, or lacks an accessible no-argument constructor
        // yields null here rather than an exception.
        Object retVal = createObjectForClass(rowClazz);
        if (retVal == null) {
            return null;
        }

        // The instance is discarded if the serializer returns false, so callers never get a partly
        // filled object.
        boolean serialized
            = mCursorSerializer.deserializeValueFromSource(retVal, cursor);
        if (!serialized) {
            return null;
        }

        return retVal;
    }

    public static Object fromBundle(Bundle bundle, Class clazz) {
        if (bundle == null) {
            throw new IllegalArgumentException("bundle");
        }

        if (clazz == null) {
            throw new IllegalArgumentException("clazz");
        }

        Object retVal = createObjectForClass(clazz);
        if (retVal == null) {
            return null;
        }

        boolean serialized
            = mBundleSerializer.deserializeValueFromSource(retVal, bundle);
        if (!serialized) {
            return null;
        }

        return retVal;
    }

    /*
     * Returns true if successfully serialized, false otherwise.
     */
    public static boolean toBundle(Object val, Bundle bundle) {
        if (val == null) {
            throw new IllegalArgumentException("val");
        }

        if (bundle == null) {
            throw new IllegalArgumentException("bundle");
        }

        // The bundle is filled in place; the return value is the serializer's own success flag.
        return mBundleSerializer.serializeValueToDestination(val, bundle);
    }

    public static Object fromIntent(Intent intent, Class clazz) {
        if (intent == null) {
            throw new IllegalArgumentException("intent");
        }

        if (clazz == null) {
            throw new IllegalArgumentException("clazz");
        }

        Object retVal = createObjectForClass(clazz);
        if (retVal == null) {
            return null;
        }

        boolean serialized
            = mIntentSerializer.deserializeValueFromSource(retVal, intent);
        if (!serialized) {
            return null;
        }

        return retVal;
    }

    /*
     * Returns true if successfully serialized, false otherwise.
     */
    public static boolean toIntent(Object val, Intent intent) {
        if (val == null) {
            throw new IllegalArgumentException("val");
        }

        if (intent == null) {
            throw new IllegalArgumentException("intent");
        }

        return mIntentSerializer.serializeValueToDestination(val, intent);
    }

    public static Object fromContentValues(ContentValues cv, Class clazz) {
        if (cv == null) {
            throw new IllegalArgumentException("cv");
        }

        if (clazz == null) {
            throw new IllegalArgumentException("clazz");
        }

        Object retVal = createObjectForClass(clazz);
        if (retVal == null) {
            return null;
        }

        boolean serialized
            = mContentValuesSerializer.deserializeValueFromSource(retVal, cv);
        if (!serialized) {
            return null;
        }

        return retVal;
    }

    /*
     * Returns true if successfully serialized, false otherwise.
     */
    public static boolean toContentValues(Object val, ContentValues cv) {
        if (val == null) {
            throw new IllegalArgumentException("val");
        }

        if (cv == null) {
            throw new IllegalArgumentException("cv");
        }

        return mContentValuesSerializer.serializeValueToDestination(val, cv);
    }

    /**
     * Delegates straight to the shared dumper with no argument checks of its own.
     */
    public static boolean dump(String logTag, String prefix, Object val) {
        return mDumper.dump(logTag, prefix, val);
    }

    public static Cursor createCursor(List<?> collection, Class clazz) {
        Cursor retVal = null;
        try {
            retVal = new ModelMatrixCursor(collection, clazz);
        }
        catch (IllegalAccessException e) {
            retVal = null;
        }
        return retVal;
    }

    /**
     * Lists annotations, not fields, in declared-field order and only for fields declared on
     * modelClass itself; a class with no annotated fields gives an empty list.
     */
    public static List<ModelColumn> getModelColumnsForClass(Class modelClass) {
        ArrayList<ModelColumn> retVal = new ArrayList<ModelColumn>();

        Field[] fields = modelClass.getDeclaredFields();
        for (Field field : fields) {
            if (field.isAnnotationPresent(ModelColumn.class)) {
                ModelColumn modelColumn
                    = field.getAnnotation(ModelColumn.class);

                retVal.add(modelColumn);
            }
        }

        return retVal;
    }

    public static ModelTable getModelTableForClass(Class modelClass) {
        ModelTable retVal = null;
        if (modelClass.isAnnotationPresent(ModelTable.class))
        {
            retVal = (ModelTable) modelClass.getAnnotation(ModelTable.class);
        }
        return retVal;
    }

    /**
     * Uses Class.newInstance, so the no-argument constructor must exist and be accessible; both
     * checked failures map to null.
     */
    private static Object createObjectForClass(Class clazz) {
        Object retVal = null;

        try {
            retVal = clazz.newInstance();
        } catch (InstantiationException e) {
            retVal = null;
        } catch (IllegalAccessException e) {
            retVal = null;
        }

        return retVal;
    }
}
