package com.quadavan.fhvideo.common.api;

import com.google.gson.JsonObject;
import com.quadavan.fhvideo.comment.db.remote.CommentPageList;
import com.quadavan.fhvideo.comment.db.remote.ReplyPageList;
import com.quadavan.fhvideo.discover.bean.Discovery;
import com.quadavan.fhvideo.follow.db.remote.FollowInfoList;
import com.quadavan.fhvideo.main.db.remote.PreSelectResult;
import com.quadavan.fhvideo.message.db.remote.MessagePageList;
import com.quadavan.fhvideo.user.provider.FollowList;
import com.quadavan.fhvideo.user.provider.HistoryResponse;
import com.quadavan.fhvideo.user.provider.UserInfo;
import com.quadavan.fhvideo.user.response.AuthGuestResponse;
import com.quadavan.fhvideo.video.db.remote.ChannelList;
import com.quadavan.fhvideo.video.db.remote.MainVideoList;
import com.quadavan.fhvideo.video.db.remote.RecommendVideoList;
import com.quadavan.fhvideo.video.db.remote.SearchResult;
import com.quadavan.fhvideo.video.db.remote.VideoDetail;
import com.quadavan.library.net.response.BaseResponse;
import com.quadavan.library.net.response.FileResponse;
import com.quadavan.library.net.response.HttpResponse;
import com.quadavan.library.net.response.StateResponse;

import java.util.Map;

import okhttp3.MultipartBody;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import rx.Observable;

/**
 * The app's server calls. Every call is a POST to &lt;baseUrl&gt;&lt;method name&gt;, its arguments sent as
 * form fields; the session fields (uid, token) are added by ApiFactory to every request.
 *
 * <pre>
 * path                form fields
 * getChannelList      -
 * saveLikeGames       ids (JSON array, e.g. [3,7])
 * preSelect           -
 * authGuest           the map (mobileSign, mobileBrand, mobileType, deviceToken, osVer, network, ...)
 * authByUidCode       the map (as authGuest + uidCode)
 * authThirdParty      the map (as authGuest + nick, head, thirdType, thirdUid, unionId, thirdToken)
 * bindClient          clientId
 * submitFeedback      text
 * getFansList         uid, page
 * getFollowList       uid, page
 * getCreationVideos   uid, page
 * getUserInfo         uid
 * follow              uid
 * unfollow            uid
 * uploadImage         multipart part "img"
 * updateUserInfo      head, nick, birth, desc
 * getCollections      morePage, size
 * deleteCollections   ids (comma separated)
 * getFollowInfo       size, morePage
 * getDiscovery        -
 * getChannelVideos    channelId
 * listMessages        type, size, morePage
 * getVideoDetail      aid
 * collect             aid (adds the favourite)
 * getHotVideos        morePage, size
 * getTagVideos        tagId, page, size
 * getChannels         -
 * saveChannels        ids (JSON array)
 * getRecommend        -
 * getRecommendFeed    -
 * dislike             vid, type
 * search              keyword
 * searchPage          keyword, page
 * searchMorePage      keyword, page
 * addFavorite         aid
 * removeFavorite      aid
 * addComment          json
 * addReply            aid, commentId, text, replyUserId
 * getRelaVideos       aid
 * getComments         aid, size, morePage
 * getReplyList        commentId, size, morePage
 * zan                 commentId, authorUid, state
 * likeReply           replyId, authorUid, state
 * report              json
 * deleteReply         replyId
 * deleteComment       commentId
 * blockUser           uid
 * checkUpdate         versionCode (the installed one)
 * </pre>
 */
public interface ApiService {

    @POST("getChannelList")
    Observable<HttpResponse<ChannelList>> getChannelList();

    @FormUrlEncoded
    @POST("saveLikeGames")
    Observable<HttpResponse<String>> saveLikeGames(@Field("ids") String ids);

    @POST("preSelect")
    Observable<HttpResponse<PreSelectResult>> preSelect();

    @FormUrlEncoded
    @POST("authGuest")
    Observable<HttpResponse<AuthGuestResponse>> authGuest(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("authByUidCode")
    Observable<HttpResponse<AuthGuestResponse>> authByUidCode(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("authThirdParty")
    Observable<HttpResponse<AuthGuestResponse>> authThirdParty(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("bindClient")
    Observable<BaseResponse> bindClient(@Field("clientId") String clientId);

    @FormUrlEncoded
    @POST("submitFeedback")
    Observable<HttpResponse<String>> submitFeedback(@Field("text") String text);

    @FormUrlEncoded
    @POST("getFansList")
    Observable<HttpResponse<FollowList>> getFansList(@Field("uid") long uid, @Field("page") String page);

    @FormUrlEncoded
    @POST("getFollowList")
    Observable<HttpResponse<FollowList>> getFollowList(@Field("uid") long uid, @Field("page") String page);

    @FormUrlEncoded
    @POST("getCreationVideos")
    Observable<HttpResponse<MainVideoList>> getCreationVideos(@Field("uid") long uid, @Field("page") String page);

    @FormUrlEncoded
    @POST("getUserInfo")
    Observable<HttpResponse<UserInfo>> getUserInfo(@Field("uid") long uid);

    @FormUrlEncoded
    @POST("getUserInfo")
    Observable<HttpResponse<UserInfo>> getUserInfo(@Field("uid") String uid);

    /** Answers HttpResponse&lt;StateResponse&gt;, which callers that only check the code read as BaseResponse. */
    @FormUrlEncoded
    @POST("follow")
    Observable<HttpResponse<StateResponse>> follow(@Field("uid") long uid);

    @FormUrlEncoded
    @POST("unfollow")
    Observable<HttpResponse<StateResponse>> unfollow(@Field("uid") long uid);

    @Multipart
    @POST("uploadImage")
    Observable<HttpResponse<FileResponse>> uploadImage(@Part MultipartBody.Part img);

    @FormUrlEncoded
    @POST("updateUserInfo")
    Observable<BaseResponse> updateUserInfo(@Field("head") String head, @Field("nick") String nick,
                                            @Field("birth") String birth, @Field("desc") String desc);

    @FormUrlEncoded
    @POST("getCollections")
    Observable<HttpResponse<HistoryResponse>> getCollections(@Field("morePage") String morePage, @Field("size") int size);

    @FormUrlEncoded
    @POST("deleteCollections")
    Observable<BaseResponse> deleteCollections(@Field("ids") String ids);

    @FormUrlEncoded
    @POST("getFollowInfo")
    Observable<HttpResponse<FollowInfoList>> getFollowInfo(@Field("size") int size, @Field("morePage") String morePage);

    @POST("getDiscovery")
    Observable<HttpResponse<Discovery>> getDiscovery();

    @FormUrlEncoded
    @POST("getChannelVideos")
    Observable<HttpResponse<MainVideoList>> getChannelVideos(@Field("channelId") long channelId);

    @FormUrlEncoded
    @POST("listMessages")
    Observable<HttpResponse<MessagePageList>> listMessages(@Field("type") int type, @Field("size") int size,
                                                           @Field("morePage") String morePage);

    @FormUrlEncoded
    @POST("getVideoDetail")
    Observable<HttpResponse<VideoDetail>> getVideoDetail(@Field("aid") long aid);

    /** Favourites the video, or removes it when it is already a favourite. */
    @FormUrlEncoded
    @POST("collect")
    Observable<BaseResponse> collect(@Field("aid") long aid);

    @FormUrlEncoded
    @POST("getHotVideos")
    Observable<HttpResponse<MainVideoList>> getHotVideos(@Field("morePage") String morePage, @Field("size") String size);

    @FormUrlEncoded
    @POST("getTagVideos")
    Observable<HttpResponse<MainVideoList>> getTagVideos(@Field("tagId") long tagId, @Field("page") String page,
                                                         @Field("size") int size);

    @POST("getChannels")
    Observable<HttpResponse<ChannelList>> getChannels();

    @FormUrlEncoded
    @POST("saveChannels")
    Observable<HttpResponse<String>> saveChannels(@Field("ids") String ids);

    @POST("getRecommend")
    Observable<HttpResponse<RecommendVideoList>> getRecommend();

    @POST("getRecommendFeed")
    Observable<HttpResponse<RecommendVideoList>> getRecommendFeed();

    @FormUrlEncoded
    @POST("dislike")
    Observable<BaseResponse> dislike(@Field("vid") long vid, @Field("type") int type);

    @FormUrlEncoded
    @POST("search")
    Observable<HttpResponse<SearchResult>> search(@Field("keyword") String keyword);

    @FormUrlEncoded
    @POST("searchPage")
    Observable<HttpResponse<SearchResult>> searchPage(@Field("keyword") String keyword, @Field("page") int page);

    @FormUrlEncoded
    @POST("searchMorePage")
    Observable<HttpResponse<SearchResult>> searchMorePage(@Field("keyword") String keyword, @Field("page") int page);

    @FormUrlEncoded
    @POST("addFavorite")
    Observable<BaseResponse> addFavorite(@Field("aid") long aid);

    @FormUrlEncoded
    @POST("removeFavorite")
    Observable<BaseResponse> removeFavorite(@Field("aid") String aid);

    @FormUrlEncoded
    @POST("addComment")
    Observable<HttpResponse<String>> addComment(@Field("json") String json);

    @FormUrlEncoded
    @POST("addReply")
    Observable<HttpResponse<String>> addReply(@Field("aid") long aid, @Field("commentId") long commentId,
                                              @Field("text") String text, @Field("replyUserId") long replyUserId);

    @FormUrlEncoded
    @POST("getRelaVideos")
    Observable<HttpResponse<MainVideoList>> getRelaVideos(@Field("aid") long aid);

    @FormUrlEncoded
    @POST("getComments")
    Observable<HttpResponse<CommentPageList>> getComments(@Field("aid") long aid, @Field("size") int size,
                                                          @Field("morePage") String morePage);

    @FormUrlEncoded
    @POST("getReplyList")
    Observable<HttpResponse<ReplyPageList>> getReplyList(@Field("commentId") long commentId, @Field("size") int size,
                                                         @Field("morePage") long morePage);

    @FormUrlEncoded
    @POST("zan")
    Observable<HttpResponse<String>> zan(@Field("commentId") long commentId, @Field("authorUid") long authorUid,
                                         @Field("state") int state);

    @FormUrlEncoded
    @POST("likeReply")
    Observable<HttpResponse<String>> likeReply(@Field("replyId") long replyId, @Field("authorUid") long authorUid,
                                               @Field("state") int state);

    @FormUrlEncoded
    @POST("report")
    Observable<HttpResponse<String>> report(@Field("json") String json);

    @FormUrlEncoded
    @POST("deleteReply")
    Observable<HttpResponse<String>> deleteReply(@Field("replyId") long replyId);

    @FormUrlEncoded
    @POST("deleteComment")
    Observable<HttpResponse<String>> deleteComment(@Field("commentId") long commentId);

    @FormUrlEncoded
    @POST("blockUser")
    Observable<HttpResponse<String>> blockUser(@Field("uid") long uid);

    /** The newest version of the app (versionCode, versionName, description, url), none when the installed one is. */
    @FormUrlEncoded
    @POST("checkUpdate")
    Observable<HttpResponse<JsonObject>> checkUpdate(@Field("versionCode") int versionCode);
}
