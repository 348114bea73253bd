/*
 * Loads a list of model objects from a content URI on a background thread. It queries through the
 * ContentResolver with the optional projection, selection, arguments and sort order set by the
 * fluent with… methods. It then passes each cursor row to ModelUtils.fromCursor and collects what
 * comes back. The with… methods only store values, so they must be called before loading starts to
 * take effect.
 */
package com.velrorio.models;

import android.content.AsyncTaskLoader;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

public class ModelListLoader extends AsyncTaskLoader<ArrayList<Object>> {
    private Uri mUri = null;
    private String[] mProjection = null;
    private String mSelection = null;
    private String[] mSelectionArgs = null;
    private String mSortOrder = null;
    private Class mModelClass = null;
    private ArrayList<Object> mItems = null;

    public ModelListLoader(Context context, Uri uri, Class modelClass) {
        super(context);
        if(uri == null)
            throw new IllegalArgumentException("uri");
        if(modelClass == null)
            throw new IllegalArgumentException("modelClass");

        mUri = uri;
        mModelClass = modelClass;
    }

    public ModelListLoader withProjection(String[] projection) {
        mProjection = projection;
        return this;
    }

    public ModelListLoader withSelection(String selection) {
        mSelection = selection;
        return this;
    }

    public ModelListLoader withSelectionArgs(String[] selectionArgs) {
        mSelectionArgs = selectionArgs;
        return this;
    }

    public ModelListLoader withSortOrder(String sortOrder) {
        mSortOrder = sortOrder;
        return this;
    }

    @Override
    protected void onStartLoading() {
        // Every start forces a fresh query; no earlier result is delivered first.
        forceLoad();
    }

    @Override
    public ArrayList<Object> loadInBackground() {
        Log.d("FIXME_XYZ", "loadInBackground: start");
        if(mUri == null) {
            Log.d("FIXME_XYZ", "loadInBackground: no uri");
            return null;
        }

        Cursor cursor = null;
        ContentResolver cr = getContext().getContentResolver();
        try {
            cursor = cr.query(mUri, mProjection, mSelection, mSelectionArgs, mSortOrder);
            // A null cursor leaves mItems as it was, so the previous load's list is returned, or
            // null on the first load.
            if(cursor != null) {
                mItems = new ArrayList<Object>();
                Log.d("FIXME_XYZ", "loadInBackground: count ["+cursor.getCount()+"]");
                // moveToFirst is false for an empty result, giving an empty list rather than null.
                if(cursor.moveToFirst()) {
                    do {
                        Object item = ModelUtils.fromCursor(cursor, mModelClass);
                        mItems.add(item);
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            // Closing in finally releases the cursor even when fromCursor throws.
            if(cursor != null)
                cursor.close();
        }

        Log.d("FIXME_XYZ", "loadInBackground: end -- size=["+(mItems != null ? mItems.size() : 0)+"]");
        return mItems;
    }
}
