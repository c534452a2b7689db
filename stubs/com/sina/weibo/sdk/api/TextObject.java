// Stand-in for the unserved old Weibo SDK (com.sina.weibo.sdk with api.share): text part of a message.
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {
    public String text;
}
