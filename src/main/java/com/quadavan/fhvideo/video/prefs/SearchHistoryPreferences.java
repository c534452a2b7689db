package com.quadavan.fhvideo.video.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.b.c;
import org.androidannotations.api.b.i;
import org.androidannotations.api.b.j;
import org.androidannotations.api.b.k;

/**
 * Preferences file "SearchHistory", holding the searchKeys value.
 */
public final class SearchHistoryPreferences
    extends i
{


    public SearchHistoryPreferences(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        super(context.getSharedPreferences("SearchHistory", 0));
    }

    public SearchHistoryPreferences.SearchHistoryEditor edit() {
        return new SearchHistoryPreferences.SearchHistoryEditor(g());
    }

    public k searchKeys() {
        // Reads key "searchKeys"; when it is absent the default is an empty string.
        return a("searchKeys", "");
    }

    public static final class SearchHistoryEditor
        extends c<SearchHistoryPreferences.SearchHistoryEditor>
    {

        SearchHistoryEditor(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public j<SearchHistoryPreferences.SearchHistoryEditor> searchKeys() {
            // This key must stay identical to the reader's "searchKeys".
            return b("searchKeys");
        }

    }

}
