/*
 * Copies the @ModelColumn fields of a @ModelTable-annotated object into, or back out of, a
 * container of type T by reflection. serializeValueToDestination reads each annotated field, and
 * serializeFieldToDestination routes the value by its column type code to one of four abstract
 * writers. deserializeValueFromSource goes the other way through four abstract readers and sets
 * the field. A subclass supplies only the per-type reads and writes for one container kind. Both
 * walks stop at the first field that fails and return false, leaving in place whatever was already
 * written or set.
 */
package com.velrorio.models;

import java.lang.reflect.Field;

public abstract class AbstractSerializer<T> {
    public boolean serializeValueToDestination(Object val, T destination) {
        if(val == null)
            throw new IllegalArgumentException("val");
        if(destination == null)
            throw new IllegalArgumentException("destination");

        Class clazz = val.getClass();
        if(!clazz.isAnnotationPresent(ModelTable.class))
            throw new IllegalArgumentException("This class ["+clazz.getCanonicalName()+"]  is not table annotated. Add the @ModelTable annotation.");

        // getDeclaredFields covers only the fields declared on the runtime class itself, so
        // annotated fields inherited from a superclass are skipped. Reflection also gives these
        // fields in no defined order.
        Field[] fields = clazz.getDeclaredFields();
        for(Field field : fields) {
            if(field.isAnnotationPresent(ModelColumn.class)) {
                Object fieldValue = null;
                ModelColumn columnAnnotation = field.getAnnotation(ModelColumn.class);
                try {
                    // No setAccessible call is made, so a field this class may not access lands in
                    // the catch and ends the whole walk with false.
                    fieldValue = field.get(val);
                } catch (IllegalAccessException e) {
                    return false;
                }
                boolean serialized = serializeFieldToDestination(destination, columnAnnotation, fieldValue);
                if(!serialized)
                    return false;
            }
        }

        return true;
    }

    /**
     * Deserializes the data in the src into the annotated fields of the destination
     * @param destination
     * @param src
     * @return Returns true if it is successful.
     */
    public boolean deserializeValueFromSource(Object destination, T src) {
        if(destination== null)
            throw new IllegalArgumentException("val");
        if(src== null)
            throw new IllegalArgumentException("source");

        Class<?> clazz = destination.getClass();
        if(clazz == null)
            throw new IllegalArgumentException("clazz");
        if(!clazz.isAnnotationPresent(ModelTable.class))
            throw new IllegalArgumentException("This class ["+clazz.getCanonicalName()+"]  is not table annotated. Add the @ModelTable annotation.");

        Field[] fields = clazz.getDeclaredFields();
        for(Field field : fields) {
            if(field.isAnnotationPresent(ModelColumn.class)) {
                ModelColumn column = field.getAnnotation(ModelColumn.class);
                // The helper both reads from src and assigns the field; a false here means an
                // unknown type code or a failed set.
                boolean serialized = deserializeFieldValueFromSource(destination, src, field, column);
                if(!serialized)
                    return false;
            }
        }

        return true;
    }

    /**
     * Writers receive the boxed field value, which may be null, and the annotation, so they can
     * key by column.name(). A false return aborts serialization.
     */
    protected abstract boolean serializeFieldToDestinationInteger(T destination, ModelColumn column, Integer val);
    protected abstract boolean serializeFieldToDestinationLong(T destination, ModelColumn column, Long val);
    protected abstract boolean serializeFieldToDestinationText(T destination, ModelColumn column, String val);
    protected abstract boolean serializeFieldToDestinationFloat(T destination, ModelColumn column, Float val);

    /**
     * Readers return the boxed value that deserializeFieldValueFromSource hands to Field.set,
     * which unboxes it for primitive fields.
     */
    protected abstract Object deserializeFieldValueFromSourceInteger(T src, ModelColumn column);
    protected abstract Object deserializeFieldValueFromSourceLong(T src, ModelColumn column);
    protected abstract Object deserializeFieldValueFromSourceText(T src, ModelColumn column);
    protected abstract Object deserializeFieldValueFromSourceFloat(T src, ModelColumn column);

    private boolean serializeFieldToDestination(T destination, ModelColumn column, Object fieldValue) {
        boolean retVal = false;

        // Each cast must match the field's Java type, so a Long field tagged INTEGER throws
        // ClassCastException here. A type code outside 0 to 3 falls to default and yields false.
        switch(column.type()) {
            case ModelColumn.Types.INTEGER: {
                Integer integerValue = (Integer) fieldValue;
                retVal = serializeFieldToDestinationInteger(destination, column, integerValue);
                break;
            }

            case ModelColumn.Types.TEXT: {
                String textValue = (String) fieldValue;
                retVal = serializeFieldToDestinationText(destination, column, textValue);
                break;
            }

            case ModelColumn.Types.LONG: {
                Long longValue = (Long) fieldValue;
                retVal = serializeFieldToDestinationLong(destination, column, longValue);
                break;
            }

            case ModelColumn.Types.FLOAT: {
                Float floatValue = (Float) fieldValue;
                retVal = serializeFieldToDestinationFloat(destination, column, floatValue);
                break;
            }

            default: {
                retVal = false;
            }
        }

        return retVal;
    }

    private boolean deserializeFieldValueFromSource(Object destination, T src, Field field, ModelColumn column) {
        Object fieldValue = null;
        switch(column.type()) {
            case ModelColumn.Types.INTEGER: {
                fieldValue = deserializeFieldValueFromSourceInteger(src, column);
                break;
            }

            case ModelColumn.Types.TEXT: {
                fieldValue = deserializeFieldValueFromSourceText(src, column);
                break;
            }

            case ModelColumn.Types.LONG: {
                fieldValue = deserializeFieldValueFromSourceLong(src, column);
                break;
            }

            case ModelColumn.Types.FLOAT: {
                fieldValue = deserializeFieldValueFromSourceFloat(src, column);
                break;
            }

            default: {
                return false;
            }
        }

        // For a primitive field a null read from src makes Field.set throw
        // IllegalArgumentException, which is not caught here, instead of returning false.
        try {
            field.set(destination, fieldValue);
            return true;
        } catch (IllegalAccessException e) {
            return false;
        }
    }
}
