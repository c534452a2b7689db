package com.quadavan.fhvideo.main.pref;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.LongPrefEditorField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public final class SelectGamePrefs extends SharedPreferencesHelper {


    public SelectGamePrefs(Context context) {
        super(context.getSharedPreferences("SelectGame", Context.MODE_PRIVATE));
    }

    public SelectGameEditor edit() {
        return new SelectGameEditor(getSharedPreferences());
    }

    public LongPrefField selectedUid() {
        return longField("selectedUid", 0L);
    }

    public static final class SelectGameEditor extends EditorHelper<SelectGameEditor> {

        SelectGameEditor(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public LongPrefEditorField<SelectGameEditor> selectedUid() {
            return longField("selectedUid");
        }
    }
}
