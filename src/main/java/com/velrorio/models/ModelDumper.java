/*
 * Writes each @ModelColumn field of a model object to the debug log as [name]=[value] lines,
 * framed by start and end lines, for inspecting model contents.
 */
package com.velrorio.models;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;

public class ModelDumper {

    public boolean dump(String logTag, String prefix, Object val) {
        if(TextUtils.isEmpty(logTag))
            throw new IllegalArgumentException("logTag");

        if(TextUtils.isEmpty(prefix))
            throw new IllegalArgumentException("prefix");

        if(val == null)
            throw new IllegalArgumentException("val");

        Log.d(logTag, prefix+" dump: start");
        Class clazz = val.getClass();
        // The start line has already been logged when an unannotated class throws here.
        if(!clazz.isAnnotationPresent(ModelTable.class)) {
            throw new RuntimeException("Class ["+clazz.getCanonicalName()+"] is not annotated with @ModelTable");
        }

        Field[] declaredFields = clazz.getDeclaredFields();
        for(Field f : declaredFields) {
            if(f.isAnnotationPresent(ModelColumn.class)) {
                ModelColumn column = f.getAnnotation(ModelColumn.class);
                Object fieldValue = null;
                try {
                    fieldValue = f.get(val);
                } catch (IllegalAccessException e) {
                    // An inaccessible field stops the dump with false and no end line, after the
                    // fields before it were logged.
                    return false;
                }
                dumpField(logTag, prefix, column, fieldValue);
            }
        }

        Log.d(logTag, prefix+" dump: end");
        return true;
    }

    private void dumpField(String logTag, String prefix, ModelColumn column, Object val) {
        // Null values are logged as the word null.
        String stringVal = (val != null) ? val.toString() : "null";
        Log.d(logTag, prefix+" dump: "+"["+column.name()+"]=["+stringVal+"]");
    }
}
