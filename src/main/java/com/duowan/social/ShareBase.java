package com.duowan.social;

import java.io.Serializable;

/**
 * What to share and how the share screen opens; passed to it as the "share" extra.
 */
public class ShareBase implements Serializable {
    public String title;
    public String content;
    public String url;
    /** Cover image: an http(s) url or a local path. */
    public String cover;
    /** Local path of the cover, set by the share screen before sharing. */
    public String _localImage;
    /** Page the share starts from; "video" adds the follow and cache items. */
    public String framPage;
    /** Open the share screen in landscape. */
    public boolean land;
    /** 1 WeChat friend, 2 QQ, 3 Weibo, 4 WeChat moments, 5 Qzone; 0 shows the item grid. */
    public int socialType;
    /** 0 when the author is not followed yet. */
    public int followType;
    public long targetUid;
    /** Caller data carried back in the completed ShareEvent. */
    public Object trace;
    public ShareObject.ShareType shareType;

    public ShareBase() {
    }
}
