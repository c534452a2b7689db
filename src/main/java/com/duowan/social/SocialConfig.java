package com.duowan.social;

/**
 * Platform ids and keys of the app. The app's registered values are not known here: these are
 * plain placeholders, to be replaced by the real registrations.
 */
public class SocialConfig {

    public static class QQ {
        public static final String APP_ID = "qq-app-id";
        public static final String APP_KEY = "qq-app-key";
    }

    public static class Weibo {
        public static final String APP_KEY = "weibo-app-key";
        public static final String APP_SECRET = "weibo-app-secret";
        public static final String REDIRECT_URL = "http://share.example/weibo/callback";
    }

    public static class Weixin {
        public static final String APP_ID = "wx-app-id";
        public static final String APP_SECRET = "wx-app-secret";
    }
}
