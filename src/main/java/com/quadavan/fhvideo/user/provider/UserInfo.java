/*
 * Profile data for one user, shown in fan list rows; getDefIntro supplies a fixed placeholder when
 * introduction is null or empty.
 */
package com.quadavan.fhvideo.user.provider;

import android.text.TextUtils;

import com.quadavan.library.BaseEntity;

public class UserInfo extends BaseEntity {

    public String nick;
    public String birth;
    public int type;
    public int fansCount;
    public int followCount;
    public String head;
    public int followType;
    public String introduction;

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so either returns the placeholder text.
     */
    public String getDefIntro() {
        return TextUtils.isEmpty(introduction) ? "此处应有一个非常个性的签名" : introduction;
    }
}
