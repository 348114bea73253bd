/*
 * Checks that a ModelListLoader, started through an Activity's LoaderManager, reads Note rows from
 * the example provider. It must apply its selection, argument and sort order, then pass the
 * resulting models to onLoadFinished. The test registers the provider and inserts four rows
 * through the resolver. It then starts the loader and pumps the main looper until the callback has
 * stored the list.
 */
package com.velrorio.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Loader;
import android.os.Bundle;
import android.os.Looper;

import com.example.notes.Note;
import com.example.notes.NotesProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Job 8: an Activity's LoaderManager starts a ModelListLoader on the example provider.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelListLoaderTest {
    /**
     * Set by onLoadFinished on the main looper and polled by the test; null means no result has
     * arrived yet.
     */
    private ArrayList<Object> mLoaded = null;

    @Test
    public void loaderManagerDeliversTheSelectedModelsInOrder() throws InterruptedException {
        Robolectric.setupContentProvider(NotesProvider.class, NotesProvider.AUTHORITY);
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContentResolver resolver = activity.getContentResolver();
        insert(resolver, "b", 2);
        // Its created value of 50 fails the created < 10 selection, so this row must be missing
        // from the result.
        insert(resolver, "skipped", 50);
        insert(resolver, "a", 3);
        insert(resolver, "c", 1);

        activity.getLoaderManager().initLoader(1, null, new LoaderManager.LoaderCallbacks<ArrayList<Object>>() {
            @Override
            public Loader<ArrayList<Object>> onCreateLoader(int id, Bundle args) {
                // Each builder call returns the loader itself; the argument "10" is bound to the
                // ?, and title DESC orders the three kept rows c, b, a.
                return new ModelListLoader(activity, NotesProvider.NOTES_URI, Note.class)
                        .withSelection("created < ?")
                        .withSelectionArgs(new String[] { "10" })
                        .withSortOrder("title DESC");
            }

            @Override
            public void onLoadFinished(Loader<ArrayList<Object>> loader, ArrayList<Object> data) {
                mLoaded = data;
            }

            @Override
            public void onLoaderReset(Loader<ArrayList<Object>> loader) {
            }
        });
        // Loading runs off the main thread, so the loop sleeps and then drains the main looper so
        // the callback can be delivered, giving up after 500 rounds of 10 ms.
        for (int i = 0; mLoaded == null && i < 500; ++i) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull("onLoadFinished was not called", mLoaded);
        assertEquals(3, mLoaded.size());
        // The cast shows the list holds Note objects built from rows, and the next line shows
        // created keeps its long value.
        assertEquals("c", ((Note) mLoaded.get(0)).title);
        assertEquals(1L, ((Note) mLoaded.get(0)).created);
        assertEquals("b", ((Note) mLoaded.get(1)).title);
        assertEquals("a", ((Note) mLoaded.get(2)).title);
    }

    private static void insert(ContentResolver resolver, String title, long created) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("created", created);
        resolver.insert(NotesProvider.NOTES_URI, values);
    }
}
