// Stand-in for the unserved old Weibo SDK (com.sina.weibo.sdk with api.share): one message with text, image and media parts.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;
}
