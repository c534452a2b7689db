// Stand-in for the unserved old Weibo SDK (com.sina.weibo.sdk with api.share): video part of a message.
package com.sina.weibo.sdk.api;

public class VideoObject extends BaseMediaObject {
    public String dataUrl;
    public String dataHdUrl;
    public String h5Url;
    /** Length in seconds. */
    public int duration;
    public String defaultText;
}
