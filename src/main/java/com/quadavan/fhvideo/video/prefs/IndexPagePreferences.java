/*
 * Gives typed access to the private SharedPreferences file "IndexPage", which holds one long
 * value, "timeline", defaulting to 0. Reads go through timeline() on this helper. Writes go
 * through edit(), whose editor exposes the same key for chained updates that EditorHelper then
 * applies.
 */
package com.quadavan.fhvideo.video.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.LongPrefEditorField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public final class IndexPagePreferences
    extends SharedPreferencesHelper
{


    public IndexPagePreferences(Context context) {
        super(context.getSharedPreferences("IndexPage", Context.MODE_PRIVATE));
    }

    public IndexPagePreferences.IndexPageEditor edit() {
        return new IndexPagePreferences.IndexPageEditor(getSharedPreferences());
    }

    public LongPrefField timeline() {
        return longField("timeline", 0L);
    }

    public static final class IndexPageEditor
        extends EditorHelper<IndexPagePreferences.IndexPageEditor>
    {

        IndexPageEditor(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public LongPrefEditorField<IndexPagePreferences.IndexPageEditor> timeline() {
            // This key string must equal the reader's "timeline", or writes would land in a
            // separate entry the helper never reads.
            return longField("timeline");
        }

    }

}
