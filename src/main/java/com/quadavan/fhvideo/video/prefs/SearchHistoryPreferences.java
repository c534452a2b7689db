/*
 * Gives typed access to the private SharedPreferences file "SearchHistory", which holds a single
 * string, "searchKeys", that reads as an empty string until written. searchKeys() on this helper
 * reads it. edit() returns an editor whose searchKeys() writes it, chained and applied through
 * EditorHelper.
 */
package com.quadavan.fhvideo.video.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class SearchHistoryPreferences
    extends SharedPreferencesHelper
{


    public SearchHistoryPreferences(Context context) {
        super(context.getSharedPreferences("SearchHistory", Context.MODE_PRIVATE));
    }

    public SearchHistoryPreferences.SearchHistoryEditor edit() {
        return new SearchHistoryPreferences.SearchHistoryEditor(getSharedPreferences());
    }

    public StringPrefField searchKeys() {
        return stringField("searchKeys", "");
    }

    public static final class SearchHistoryEditor
        extends EditorHelper<SearchHistoryPreferences.SearchHistoryEditor>
    {

        SearchHistoryEditor(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public StringPrefEditorField<SearchHistoryPreferences.SearchHistoryEditor> searchKeys() {
            // Must match the reader's key "searchKeys", so that values written here are the ones
            // searchKeys() on the helper returns.
            return stringField("searchKeys");
        }

    }

}
