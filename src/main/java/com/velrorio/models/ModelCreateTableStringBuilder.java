/*
 * Builds a SQL CREATE TABLE statement from a model class. The table name comes from its
 * @ModelTable, and there is one column definition, with type, primary key and not-null clauses,
 * for each @ModelColumn that ModelUtils returns. build writes the header, then appendColumns opens
 * the parenthesis and joins the definitions with commas. For a table items with id (INTEGER,
 * primary) and title (TEXT, not null), the result is CREATE TABLE items(id  INTEGER PRIMARY KEY
 * AUTOINCREMENT  , title  TEXT NOT NULL  ). The doubled spaces come from each helper adding its
 * own trailing space, and SQL ignores them.
 */
package com.velrorio.models;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;

public class ModelCreateTableStringBuilder {
    /**
     * This is added to every primary column whatever its type. SQLite accepts AUTOINCREMENT only
     * on an INTEGER PRIMARY KEY, so a primary column needs type INTEGER for the statement to run.
     */
    private static final String SQL_PRIMARY_KEY_AUTO_INCREMENT = "PRIMARY KEY AUTOINCREMENT";
    private static final String SQL_NOT_NULL = "NOT NULL";
    private static final String SQL_START_COLUMNS = "(";
    private static final String SQL_END_COLUMNS = ")";
    private static final String SQL_END_COLUMN = ",";
    private static final String SQL_CREATE_TABLE = "CREATE TABLE";

    private static final String SQL_COLUMN_TYPE_INTEGER = "INTEGER";
    private static final String SQL_COLUMN_TYPE_LONG = "LONG";
    private static final String SQL_COLUMN_TYPE_TEXT = "TEXT";
    private static final String SQL_COLUMN_TYPE_FLOAT = "FLOAT";
    /**
     * Maps each ModelColumn.Types code to its SQL type name. It is filled once in the static block
     * and read by appendColumnType.
     */
    private static HashMap<Integer, String> sSqlColumnTypeStringsKeyedByModelColumnTypes = null;
    static {
        sSqlColumnTypeStringsKeyedByModelColumnTypes = new HashMap<Integer, String>();
        sSqlColumnTypeStringsKeyedByModelColumnTypes.put(ModelColumn.Types.INTEGER, SQL_COLUMN_TYPE_INTEGER);
        sSqlColumnTypeStringsKeyedByModelColumnTypes.put(ModelColumn.Types.LONG, SQL_COLUMN_TYPE_LONG);
        sSqlColumnTypeStringsKeyedByModelColumnTypes.put(ModelColumn.Types.TEXT, SQL_COLUMN_TYPE_TEXT);
        sSqlColumnTypeStringsKeyedByModelColumnTypes.put(ModelColumn.Types.FLOAT, SQL_COLUMN_TYPE_FLOAT);
    }

    public String build(Class modelClass) {
        if(modelClass == null)
            throw new IllegalArgumentException("modelClass");

        ModelTable modelTable = ModelUtils.getModelTableForClass(modelClass);
        if(modelTable == null)
            throw new IllegalArgumentException("modelClass does not have ModelTable annotation");

        StringBuilder strBuilder = new StringBuilder();
        boolean concatenated = appendCreateTable(strBuilder, modelTable);
        if(concatenated)
            concatenated = appendColumns(strBuilder, modelClass);

        if(!concatenated)
            return null;

        return strBuilder.toString();
    }

    private boolean appendCreateTable(StringBuilder strBuilder, ModelTable modelTable) {
        // The table name is appended as is, with no quoting.
        append(strBuilder, SQL_CREATE_TABLE);
        appendSpace(strBuilder);
        append(strBuilder, modelTable.name());
        return true;
    }

    private void append(StringBuilder strBuilder, String val) {
        strBuilder.append(val);
    }

    private boolean appendColumns(StringBuilder strBuilder, Class modelClass) {
        appendStartColumns(strBuilder);
        int i = 0;
        List<ModelColumn> modelColumns = ModelUtils.getModelColumnsForClass(modelClass);
        for(ModelColumn modelColumn : modelColumns) {
            if(!appendColumn(strBuilder, modelColumn))
                return false;

            // Adds ", " after every column except the last; with no columns the list becomes ().
            if(i != modelColumns.size() - 1) {
                appendEndColumn(strBuilder);
            }

            ++i;
        }
        appendEndColumns(strBuilder);
        return true;
    }

    private void appendStartColumns(StringBuilder strBuilder) {
        append(strBuilder, SQL_START_COLUMNS);
    }

    private void appendEndColumns(StringBuilder strBuilder) {
        append(strBuilder, SQL_END_COLUMNS);
    }

    private boolean appendColumn(StringBuilder strBuilder, ModelColumn modelColumn) {
        appendColumnName(strBuilder, modelColumn);
        appendSpace(strBuilder);
        appendColumnType(strBuilder, modelColumn);
        appendColumnPrimaryKey(strBuilder, modelColumn);
        appendIsNotNull(strBuilder, modelColumn);
        // Each definition ends with a trailing space before the comma or the closing parenthesis.
        appendSpace(strBuilder);

        return true;
    }

    private void appendColumnName(StringBuilder strBuilder, ModelColumn modelColumn) {
        append(strBuilder, modelColumn.name());
        appendSpace(strBuilder);
    }

    private void appendEndColumn(StringBuilder strBuilder) {
        strBuilder.append(SQL_END_COLUMN);
        appendSpace(strBuilder);
    }

    private void appendSpace(StringBuilder strBuilder) {
        strBuilder.append(" ");
    }

    private void appendColumnType(StringBuilder strBuilder, ModelColumn modelColumn) {
        // A type code not in the map returns null, which TextUtils.isEmpty treats as empty, so
        // build throws rather than emitting a column without a type.
        String typeStr = sSqlColumnTypeStringsKeyedByModelColumnTypes.get(modelColumn.type());
        if(TextUtils.isEmpty(typeStr)) {
            throw new IllegalArgumentException("Unsupported model column type ["+modelColumn.type()+"]");
        }
        strBuilder.append(typeStr);
        appendSpace(strBuilder);
    }

    private void appendColumnPrimaryKey(StringBuilder strBuilder, ModelColumn modelColumn) {
        if(modelColumn.isPrimary()) {
            strBuilder.append(SQL_PRIMARY_KEY_AUTO_INCREMENT);
            appendSpace(strBuilder);
        }
    }

    private void appendIsNotNull(StringBuilder strBuilder, ModelColumn modelColumn) {
        if(modelColumn.isNotNull()) {
            strBuilder.append(SQL_NOT_NULL);
            appendSpace(strBuilder);
        }
    }

}
