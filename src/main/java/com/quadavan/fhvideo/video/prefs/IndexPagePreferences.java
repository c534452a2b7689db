package com.quadavan.fhvideo.video.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.b.c;
import org.androidannotations.api.b.f;
import org.androidannotations.api.b.g;
import org.androidannotations.api.b.i;

/**
 * Preferences file "IndexPage", holding one timeline value.
 */
public final class IndexPagePreferences
    extends i
{


    public IndexPagePreferences(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        super(context.getSharedPreferences("IndexPage", 0));
    }

    public IndexPagePreferences.IndexPageEditor edit() {
        return new IndexPagePreferences.IndexPageEditor(g());
    }

    public g timeline() {
        // Reads key "timeline", defaulting to 0L when it is absent.
        return a("timeline", 0L);
    }

    public static final class IndexPageEditor
        extends c<IndexPagePreferences.IndexPageEditor>
    {

        IndexPageEditor(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public f<IndexPagePreferences.IndexPageEditor> timeline() {
            // This key must match the reader's "timeline" key, or writes go to a different entry.
            return c("timeline");
        }

    }

}
