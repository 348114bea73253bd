/*
 * Caches, per model class, the table name and column names read from its annotations, so repeated
 * lookups skip reflection. putModel must be called for a class before getTable or getAllColumns,
 * which return null for a class never put.
 */
package com.velrorio.models;

import java.util.HashMap;
import java.util.List;

public class ModelDataCache {
    private static class ModelData {
        public String mTableName;
        public String[] mColumnNames;
    }

    private HashMap<Class, ModelData> mModelDataKeyedByClass = new HashMap<Class, ModelData>();

    public String getTable(Class modelClass) {
        ModelData data = mModelDataKeyedByClass.get(modelClass);
        if(data != null)
            return data.mTableName;
        return null;
    }

    public String[] getAllColumns(Class modelClass) {
        ModelData data = mModelDataKeyedByClass.get(modelClass);
        // Returns the cached array itself, so changes made by a caller alter the cache.
        if(data != null)
            return data.mColumnNames;
        return null;
    }

    public void putModel(Class modelClass) {
        // A class already cached is not read again, so the first put wins.
        if(mModelDataKeyedByClass.containsKey(modelClass))
            return;

        ModelTable modelTable = ModelUtils.getModelTableForClass(modelClass);
        List<ModelColumn> modelcolumns = ModelUtils.getModelColumnsForClass(modelClass);

        ModelData newData = new ModelData();
        newData.mTableName = modelTable.name();
        newData.mColumnNames = new String[modelcolumns.size()];
        int i = 0;
        for(ModelColumn modelColumn : modelcolumns) {
            newData.mColumnNames[i] = modelColumn.name();
            ++i;
        }

        mModelDataKeyedByClass.put(modelClass, newData);
    }
}
