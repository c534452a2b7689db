package com.quadavan.fhvideo.user.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.b.c;
import org.androidannotations.api.b.d;
import org.androidannotations.api.b.e;
import org.androidannotations.api.b.f;
import org.androidannotations.api.b.g;
import org.androidannotations.api.b.i;
import org.androidannotations.api.b.j;
import org.androidannotations.api.b.k;

/**
 * Stored in the "UserPrefs" file with mode 0 (Context.MODE_PRIVATE). The key strings here must
 * match the editor's exactly, or values written through the editor are not the ones read back.
 */
public final class UserPreferences extends i {
  public UserPreferences(Context context) {
    // Changing this file name leaves values already saved under the old name unread.
    super(context.getSharedPreferences("UserPrefs", 0));
  }

  public UserPreferences.UserPreferencesEditor edit() {
    return new UserPreferences.UserPreferencesEditor(this.g());
  }

  public g id() {
    return this.a("id", 0L);
  }

  public e guest() {
    return this.a("guest", 0);
  }

  public k token() {
    return this.a("token", "");
  }

  public k nick() {
    return this.a("nick", "");
  }

  public k head() {
    return this.a("head", "");
  }

  /**
   * Key names must stay identical to the reader accessors above. Keys that only appear here are
   * written but have no typed reader in this class.
   */
  public static final class UserPreferencesEditor extends c<UserPreferences.UserPreferencesEditor> {
    UserPreferencesEditor(SharedPreferences preferences) {
      super(preferences);
    }

    public f<UserPreferences.UserPreferencesEditor> id() {
      return this.c("id");
    }

    public d<UserPreferences.UserPreferencesEditor> guest() {
      return this.a("guest");
    }

    public j<UserPreferences.UserPreferencesEditor> token() {
      return this.b("token");
    }

    public j<UserPreferences.UserPreferencesEditor> nick() {
      return this.b("nick");
    }

    public j<UserPreferences.UserPreferencesEditor> head() {
      return this.b("head");
    }

    public j<UserPreferences.UserPreferencesEditor> mobile() {
      return this.b("mobile");
    }

    public j<UserPreferences.UserPreferencesEditor> mySign() {
      return this.b("mySign");
    }

    public d<UserPreferences.UserPreferencesEditor> gender() {
      return this.a("gender");
    }

    public j<UserPreferences.UserPreferencesEditor> inRegion() {
      return this.b("inRegion");
    }

    public j<UserPreferences.UserPreferencesEditor> inCity() {
      return this.b("inCity");
    }

    public j<UserPreferences.UserPreferencesEditor> weiboId() {
      return this.b("weiboId");
    }

    public j<UserPreferences.UserPreferencesEditor> weixinId() {
      return this.b("weixinId");
    }

    public j<UserPreferences.UserPreferencesEditor> qqId() {
      return this.b("qqId");
    }

    public j<UserPreferences.UserPreferencesEditor> weiboNick() {
      return this.b("weiboNick");
    }

    public j<UserPreferences.UserPreferencesEditor> weixinNick() {
      return this.b("weixinNick");
    }

    public j<UserPreferences.UserPreferencesEditor> qqNick() {
      return this.b("qqNick");
    }
  }
}
