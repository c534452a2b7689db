/*
 * Typed access to the "UserPrefs" shared preferences file. Reads go through field accessors with
 * defaults: 0 for id and guest, and empty strings for token, nick and head. Writes go through
 * edit(), whose editor covers more keys than the reader, including mobile, gender, region, city
 * and the social account ids and nicknames. Reader and editor name some keys differently:
 * userType() and guest() both use "guest", and nickname() and nick() both use "nick".
 */
package com.quadavan.fhvideo.user.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.LongPrefEditorField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class UserPreferences extends SharedPreferencesHelper {
  public UserPreferences(Context context) {
    // Mode 0 is Context.MODE_PRIVATE.
    super(context.getSharedPreferences("UserPrefs", 0));
  }

  /**
   * Each call returns a new editor over the same preferences; its changes are stored only when it
   * is applied.
   */
  public UserPreferences.UserPreferencesEditor edit() {
    return new UserPreferences.UserPreferencesEditor(getSharedPreferences());
  }

  public LongPrefField uid() {
    // The stored key is "id", not "uid"; it reads 0 when unset.
    return longField("id", 0L);
  }

  public IntPrefField userType() {
    // Reads the "guest" int, which is 0 when unset.
    return intField("guest", 0);
  }

  public StringPrefField token() {
    // Reads as an empty string when no token is stored.
    return stringField("token", "");
  }

  public StringPrefField nickname() {
    return stringField("nick", "");
  }

  public StringPrefField head() {
    return stringField("head", "");
  }

  /**
   * Each accessor returns a field editor whose put returns this editor, so several puts can be
   * chained before one apply.
   */
  public static final class UserPreferencesEditor extends EditorHelper<UserPreferences.UserPreferencesEditor> {
    UserPreferencesEditor(SharedPreferences preferences) {
      super(preferences);
    }

    public LongPrefEditorField<UserPreferences.UserPreferencesEditor> uid() {
      return longField("id");
    }

    /**
     * Writes the same "guest" key that userType() reads.
     */
    public IntPrefEditorField<UserPreferences.UserPreferencesEditor> guest() {
      return intField("guest");
    }

    public StringPrefEditorField<UserPreferences.UserPreferencesEditor> token() {
      return stringField("token");
    }

    /**
     * Writes the "nick" key that nickname() reads.
     */
    public StringPrefEditorField<UserPreferences.UserPreferencesEditor> nick() {
      return stringField("nick");
    }

    public StringPrefEditorField<UserPreferences.UserPreferencesEditor> head() {
      return stringField("head");
    }

    /**
     * From here on, keys have no reader accessor in UserPreferences, so this class can write them
     * but not read them back.
     */
    public StringPrefEditorField<UserPreferences.UserPreferencesEditor> mobile() {
      return stringField("mobile");
    }

    public StringPrefEditorField<UserPreferences.UserPreferencesEditor> introduction() {
      return stringField("introduction");
    }

    public StringPrefEditorField<UserPreferences.UserPreferencesEditor> mySign() {
      return stringField("mySign");
    }

    public IntPrefEditorField<UserPreferences.UserPreferencesEditor> gender() {
      return intField("gender");
    }

    public StringPrefEditorField<UserPreferences.UserPreferencesEditor> inRegion() {
      return stringField("inRegion");
    }

    public StringPrefEditorField<UserPreferences.UserPreferencesEditor> inCity() {
      return stringField("inCity");
    }

    public StringPrefEditorField<UserPreferences.UserPreferencesEditor> weiboId() {
      return stringField("weiboId");
    }

    public StringPrefEditorField<UserPreferences.UserPreferencesEditor> weixinId() {
      return stringField("weixinId");
    }

    public StringPrefEditorField<UserPreferences.UserPreferencesEditor> qqId() {
      return stringField("qqId");
    }

    public StringPrefEditorField<UserPreferences.UserPreferencesEditor> weiboNick() {
      return stringField("weiboNick");
    }

    public StringPrefEditorField<UserPreferences.UserPreferencesEditor> weixinNick() {
      return stringField("weixinNick");
    }

    public StringPrefEditorField<UserPreferences.UserPreferencesEditor> qqNick() {
      return stringField("qqNick");
    }
  }
}
