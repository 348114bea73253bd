/*
 * Builds an in-memory Android cursor from a list of model objects, using reflection on a model
 * class. The columns are the class's own declared fields that carry @ModelColumn, named by each
 * annotation's name() and ordered as getDeclaredFields returns them. The constructor passes these
 * names to MatrixCursor first and only then checks the class for @ModelTable. It then maps each
 * column name to its field and copies one row per list element. Field values are read with
 * Field.get, so reading a field that cannot be accessed throws IllegalAccessException out of the
 * constructor.
 */
package com.velrorio.models;

import android.database.MatrixCursor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModelMatrixCursor extends MatrixCursor {

    /**
     * An empty list gives a cursor with all columns and zero rows, and the list size is the
     * initial row capacity; every element must be an instance of clazz or a subclass, and a null
     * element throws NullPointerException in the row check.
     */
    public ModelMatrixCursor(List<?> collection, Class clazz) throws IllegalAccessException {
        super(createColumnNames(clazz), collection.size());

        validateCollectionClass(clazz);

        // Built once before the loop so each cell is a map lookup rather than a fresh scan of the
        // class's fields.
        Map<String, Field> fieldsKeyedColumnName = createFieldsKeyedByColumnName(clazz);

        // Add each row.
        for (int i = 0; i < collection.size(); ++i) {
            Object row = collection.get(i);

            validateRowClass(i, row, clazz);

            // Add each column to each row.
            Object[] columnValues = new Object[this.getColumnCount()];
            // Columns are walked by index through the cursor's own names, so each row array lines
            // up with the header given to super; if two fields share a column name, the map holds
            // only the one seen later.
            for (int j = 0; j < this.getColumnCount(); ++j) {
                String columnName = this.getColumnName(j);
                Field field = fieldsKeyedColumnName.get(columnName);
                Object value = field.get(row);
                columnValues[j] = value;
            }
            this.addRow(columnValues);
        }

    }

    /**
     * Static because it runs inside the super(...) call, before the instance exists; only fields
     * declared on clazz itself count, not inherited ones.
     */
    private static final String[] createColumnNames(Class clazz) {
        ArrayList<String> columnNames = new ArrayList<String>();
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            if (field.isAnnotationPresent(ModelColumn.class)) {
                ModelColumn modelColumn = field.getAnnotation(ModelColumn.class);
                columnNames.add(modelColumn.name());
            }
        }

        String[] retVal = new String[columnNames.size()];
        for (int i = 0; i < columnNames.size(); ++i) {
            retVal[i] = columnNames.get(i);
        }

        return retVal;
    }

    private final void validateCollectionClass(Class collectionClass) {
        boolean hasTableAnnotation
            = collectionClass.isAnnotationPresent(ModelTable.class);
        if (!hasTableAnnotation) {
            throw new IllegalStateException(
                    "Class ["
                    + collectionClass.getCanonicalName()
                    + "] does not have @ModelTable annotation.");
        }
    }

    private final Map<String, Field> createFieldsKeyedByColumnName(Class collectionClass) {
        HashMap<String, Field> retVal = new HashMap<String, Field>();

        Field[] fields = collectionClass.getDeclaredFields();
        for (Field field : fields) {
            if (field.isAnnotationPresent(ModelColumn.class)) {
                ModelColumn modelColumn
                        = field.getAnnotation(ModelColumn.class);

                retVal.put(modelColumn.name(), field);
            }
        }

        return retVal;
    }

    private final void validateRowClass(int rowIndex, Object row, Class collectionClass) {
        Class rowClass = row.getClass();
        // isAssignableFrom accepts subclasses, so a subclass instance passes, but only the fields
        // declared on clazz are read from it.
        if (!collectionClass.isAssignableFrom(rowClass)) {
            String rowClassStr = rowClass.getCanonicalName();
            String collectionListClassStr = collectionClass.getCanonicalName();
            throw new IllegalArgumentException(
                    "row ["
                            + rowIndex
                            + "] is ["
                            + rowClassStr
                            + "] and not ["
                            + collectionListClassStr
                            + "]");
        }
    }

}
