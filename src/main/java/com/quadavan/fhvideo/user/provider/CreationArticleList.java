/*
 * Holds one page of articles for paged loading. Through ResponseItems, paging code reads the items
 * from list, learns whether another page exists from next, and gets the next-page cursor from
 * timeline as a string. Article and the inner classes after it hold the fields of each entry and
 * its nested objects as plain public values.
 */
package com.quadavan.fhvideo.user.provider;

import com.quadavan.library.net.response.ResponseItems;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CreationArticleList implements ResponseItems, Serializable {

    /**
     * getItems returns this list object itself, not a copy, so changes made by the caller show up
     * here.
     */
    public ArrayList<Article> list;

    /**
     * Only the value 1 means another page follows; 0 or any other value ends paging.
     */
    public int next;

    /**
     * Cursor for the next request; for example, a timeline of 1500 makes getMorePage return
     * "1500".
     */
    public long timeline;

    @Override
    public List getItems() {
        return list;
    }

    @Override
    public boolean hasMore() {
        return next == 1;
    }

    @Override
    public String getMorePage() {
        return String.valueOf(timeline);
    }


    /**
     * One article entry. Nested objects are held in the T-prefixed fields, and lists of topics and
     * picture strings in the V-prefixed fields.
     */
    public class Article {

        public long lYyuid;
        public long lMomId;
        public long iPostTime;
        public String sBarName;
        public int lBarId;
        public int iFavorCnt;
        public String sNickName;
        public int iAuthType;
        public int iShareOutCnt;
        public String sBrief;
        public int iIsHeziExpert;
        public long lVideoColor;
        public int iAuditState;
        public String sIconUrl;
        public int iShareCnt;
        public boolean isInterview;
        public int iInterviewStat;
        public String sAuthInfo;
        public boolean isFavored;
        public int iOpType;
        public String sExtend;
        public int iVipType;
        public int iLevel;
        public boolean isRemoved;
        public int iComentCnt;
        public String sContent;
        public long lMomColor;
        public int iSource;
        public int iLocked;
        public int iType;
        public String sDistance;
        public String sSource;
        public int iFansNum;
        public int iCond;
        public String sAuthIconUrl;
        public int iRelation;
        public int iVipLevel;
        public int iVideoView;
        public int iPicNum;
        public String sShareTitle;
        public String sShareUrl;

        /**
         * Each of these nested fields may stay null when the entry has no such object; code
         * reading them should check first.
         */
        public TPersonal tPersonal;
        public TRedEnvlpInfo tRedEnvlpInfo;
        public TShareUser tShareUser;
        public TLiveInfo tLiveInfo;
        public TLargeVideoDetail tLargeVideoDetail;
        public TNewsDetail tNewsDetail;
        public TVideoInf tVideoInf;
        public List<VTopics> vTopics;
        public List<String> vPics;
    }

    /**
     * Has no fields, so the entries of vTopics carry no readable data in this type.
     */
    public class VTopics {

    }

    public class TLiveInfo {
        public int iChannelId;
        public int iLiveStatus;
        public int iOnlineTotal;
    }

    public class TPersonal {
        public String sFrameIconUrl;
        public String sMomSkinUrl;
    }

    /**
     * Contains a further nested TMyInfo at tMyInfo besides its own counters and flags.
     */
    public class TRedEnvlpInfo {
        public int isAllSnatched;
        public String sPassword;
        public int isExpired;
        public int iNum;
        public long lYyuid;
        public int isSnatched;
        public TMyInfo tMyInfo;
        public int lRedEnvlpId;
        public int iYbCntLeft;
        public int iType;
        public int iYbCnt;
        public int iNumLeft;
    }

    public class TShareUser {
        public long iShareTime;
        public boolean isRemoved;
        public long lMomId;
        public long lYyuid;
        public String sNickName;
    }

    public class TMyInfo {
        public int iSnatchYbCnt;
        public int isSnatched;
    }

    public class TLargeVideoDetail {
        public String sTextContent;
        public int iPlayNum;
        public String sCoverUrl;
        public String sTitle;
        public int iVideoLen;
        public String sUploadTime;
        public int iAdsTimeLen;
        public String sDetailUrl;
        public String sTag;
        public MVideoUrls mVideoUrls;
        public String sLetvVideoUniq;
        public int lVId;
    }

    /**
     * Has no fields, so mVideoUrls carries no readable data in this type.
     */
    public class MVideoUrls {

    }

    public class TNewsDetail {
        public String sHtmlContent;
    }

    public class TVideoInf {
        public String sShareOutTitle;
        public String sPayoff;
        public int iHotVal;
        public int iPayoff;
        public String sBlurPic;
        public int iDuration;
    }
}
