/*
 * Holds the reply to a guest authentication: a token string, a numeric uid and a nested User
 * profile. All values are public fields read and written directly, and neither class has logic of
 * its own.
 */
package com.quadavan.fhvideo.user.response;

import com.quadavan.library.BaseEntity;

import java.io.Serializable;

public class AuthGuestResponse implements Serializable {

    public String token;
    public long uid;
    public User user;

    public static class User extends BaseEntity {
        public String nick;
        public int gender;
        public long birthday;
        public String inCity;
        public String inRegion;
        public String introduction;
        public String weixinId;
        public String weixinNick;
        public String weiboId;
        public String weiboNick;
        public String qqId;
        public String qqNick;
        public String mobile;
        public String head;
        public int guest;
    }


}
