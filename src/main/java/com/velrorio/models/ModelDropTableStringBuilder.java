/*
 * Builds a DROP TABLE IF EXISTS statement from a model class's @ModelTable name; for table items
 * the result is DROP TABLE IF EXISTS items.
 */
package com.velrorio.models;

public class ModelDropTableStringBuilder {
    private static final String SQL_DROP_TEMPLATE = "DROP TABLE IF EXISTS";

    public String build(Class modelClass) {
        if(modelClass == null)
            throw new IllegalArgumentException("modelClass");

        ModelTable modelTable = ModelUtils.getModelTableForClass(modelClass);
        // A class without @ModelTable raises IllegalArgumentException instead of producing a
        // statement.
        if(modelTable == null)
            throw new IllegalArgumentException("modelClass does not have @ModelTable annotation");

        StringBuilder strBuilder = new StringBuilder();
        appendDropTable(strBuilder);
        // The template carries no trailing space, so this separates it from the name.
        appendSpace(strBuilder);
        appendTableName(strBuilder, modelTable);

        return strBuilder.toString();
    }

    private void appendDropTable(StringBuilder strBuilder) {
        append(strBuilder, SQL_DROP_TEMPLATE);
    }

    private void appendTableName(StringBuilder strBuilder, ModelTable modelTable) {
        append(strBuilder, modelTable.name());
    }

    private void appendSpace(StringBuilder strBuilder) {
        append(strBuilder, " ");
    }

    private void append(StringBuilder strBuilder, String val) {
        strBuilder.append(val);
    }

}
