package com.duowan.social.weibo;

import com.duowan.social.SocialConfig;

/**
 * Weibo share settings.
 */
public class ShareConfig {
    public static final String appKey = SocialConfig.Weibo.APP_KEY;
    public static final String redirectUrl = SocialConfig.Weibo.REDIRECT_URL;
    public static final String scope = "email";
    public static final String platformKey = "weibo";
    /** Account credited after "分享自@"; empty means the app name. */
    public static final String shareName = "";
}
