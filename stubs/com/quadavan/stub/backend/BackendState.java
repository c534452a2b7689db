// Stand-in for the app's server: the state it keeps (users, channels, videos, comments, messages)
// and every answer computed from it. Not part of the app; tests and local runs start it on 127.0.0.1.
package com.quadavan.stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.ToLongFunction;

/**
 * The server's data, loaded from seed.json, and the operations of every endpoint. All methods run
 * under the instance lock; answers are JSON trees shaped like the app's response classes.
 */
class BackendState {

    static final int NOT_SIGNED_IN = 401;
    static final int NOT_FOUND = 404;
    static final int FORBIDDEN = 403;
    static final int BAD_REQUEST = 400;
    /** The session of the request's token has ended. */
    static final int SESSION_ENDED = -5;

    /** An answer with a non-zero code. */
    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static class User {
        long id;
        String nick;
        String head;
        String text;
        String bg;
        String introduction;
        String birth;
        int type;
        int gender;
        int guest;
        String deviceSign;
        String thirdKey;
        float popularity;
        /** uid -> time the relation began, both directions kept in step. */
        final Map<Long, Long> following = new LinkedHashMap<>();
        final Map<Long, Long> fans = new LinkedHashMap<>();
        final Map<Long, Long> favourites = new LinkedHashMap<>();
        final Set<Long> likeGames = new LinkedHashSet<>();
        boolean gamesSaved;
        List<Long> channels;
        final Set<Long> blocked = new LinkedHashSet<>();
        final Set<Long> disliked = new LinkedHashSet<>();
        final List<Message> messages = new ArrayList<>();
        int feedPosition;
    }

    static class Channel {
        long id;
        String name;
        String icon;
        String kind;
        int isFix;
    }

    static class Video {
        long id;
        long authorId;
        String title;
        String cover;
        int width;
        int height;
        int len;
        int playCount;
        long createTime;
        List<Long> channels = new ArrayList<>();
        List<String> definitions = new ArrayList<>();
        String defaultDefinition;
    }

    static class Comment {
        long id;
        long aid;
        long uid;
        String text;
        List<String> pics = new ArrayList<>();
        long createTime;
        final Set<Long> zans = new LinkedHashSet<>();
        final List<Reply> replies = new ArrayList<>();
    }

    static class Reply {
        long id;
        long commentId;
        long aid;
        long uid;
        long replyUserId;
        String text;
        long createTime;
        final Set<Long> zans = new LinkedHashSet<>();
    }

    /** An entry of a user's message list: type 1 a reply, type 2 a like, on their comment. */
    static class Message {
        long id;
        int type;
        long fromUid;
        long cid;
        long aid;
        long targetId;
        long createTime;
        String content;
        String text;
    }

    /** Notified of every new entry in a user's message list. */
    interface MessageListener {
        void onNewMessage(User user, Message message);
    }

    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<Long, Channel> channels = new LinkedHashMap<>();
    final Map<Long, Video> videos = new LinkedHashMap<>();
    final Map<Long, Comment> comments = new LinkedHashMap<>();
    final Map<Long, Reply> replies = new HashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    final Map<String, Long> clients = new HashMap<>();
    final List<JsonObject> reports = new ArrayList<>();
    final List<JsonObject> feedback = new ArrayList<>();
    final List<Long> defaultChannels = new ArrayList<>();
    final List<JsonObject> banners = new ArrayList<>();
    final List<JsonObject> subscriptions = new ArrayList<>();
    final List<Long> daily = new ArrayList<>();
    final List<JsonObject> sections = new ArrayList<>();

    /** The newest version of the app: versionCode, versionName, description and its download url. */
    private JsonObject newestVersion;

    private final String fileBase;
    private long nextUserId = 2001;
    private long nextId = 1;
    private long lastTime;
    MessageListener listener;

    /** fileBase: absolute URL that the seed's relative image and video paths are resolved against. */
    BackendState(String fileBase) {
        this.fileBase = fileBase;
    }

    static BackendState load(String fileBase) {
        BackendState state = new BackendState(fileBase);
        InputStream in = BackendState.class.getResourceAsStream("seed.json");
        if (in == null) {
            throw new IllegalStateException("seed.json is not on the class path");
        }
        JsonObject seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        state.seed(seed);
        return state;
    }

    private void seed(JsonObject seed) {
        for (JsonElement e : seed.getAsJsonArray("channels")) {
            JsonObject o = e.getAsJsonObject();
            Channel c = new Channel();
            c.id = o.get("id").getAsLong();
            c.name = o.get("name").getAsString();
            c.icon = url(str(o, "icon"));
            c.kind = o.get("kind").getAsString();
            c.isFix = o.has("isFix") ? o.get("isFix").getAsInt() : 0;
            channels.put(c.id, c);
        }
        for (JsonElement e : seed.getAsJsonArray("defaultChannels")) {
            defaultChannels.add(e.getAsLong());
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = o.get("id").getAsLong();
            u.nick = str(o, "nick");
            u.head = url(str(o, "head"));
            u.text = str(o, "text");
            u.bg = url(str(o, "bg"));
            u.introduction = str(o, "introduction");
            u.birth = str(o, "birth");
            u.type = o.has("type") ? o.get("type").getAsInt() : 0;
            u.gender = o.has("gender") ? o.get("gender").getAsInt() : 0;
            u.popularity = o.has("popularity") ? o.get("popularity").getAsFloat() : 0;
            users.put(u.id, u);
        }
        for (JsonElement e : seed.getAsJsonArray("follows")) {
            JsonArray pair = e.getAsJsonArray();
            addFollow(users.get(pair.get(0).getAsLong()), pair.get(1).getAsLong());
        }
        for (JsonElement e : seed.getAsJsonArray("videos")) {
            JsonObject o = e.getAsJsonObject();
            Video v = new Video();
            v.id = o.get("id").getAsLong();
            v.authorId = o.get("author").getAsLong();
            v.title = o.get("title").getAsString();
            v.cover = url(str(o, "cover"));
            v.width = o.get("width").getAsInt();
            v.height = o.get("height").getAsInt();
            v.len = o.get("len").getAsInt();
            v.playCount = o.get("playCount").getAsInt();
            v.createTime = o.get("createTime").getAsLong();
            for (JsonElement c : o.getAsJsonArray("channels")) {
                v.channels.add(c.getAsLong());
            }
            for (JsonElement d : o.getAsJsonArray("definitions")) {
                v.definitions.add(d.getAsString());
            }
            v.defaultDefinition = o.get("defaultDefinition").getAsString();
            videos.put(v.id, v);
        }
        if (seed.has("comments")) {
            for (JsonElement e : seed.getAsJsonArray("comments")) {
                JsonObject o = e.getAsJsonObject();
                Comment c = new Comment();
                c.id = newId();
                c.aid = o.get("aid").getAsLong();
                c.uid = o.get("uid").getAsLong();
                c.text = o.get("text").getAsString();
                c.createTime = o.get("createTime").getAsLong();
                comments.put(c.id, c);
            }
        }
        JsonObject discovery = seed.getAsJsonObject("discovery");
        for (JsonElement e : discovery.getAsJsonArray("banners")) {
            banners.add(e.getAsJsonObject());
        }
        for (JsonElement e : discovery.getAsJsonArray("subscriptions")) {
            subscriptions.add(e.getAsJsonObject());
        }
        for (JsonElement e : discovery.getAsJsonArray("daily")) {
            daily.add(e.getAsLong());
        }
        for (JsonElement e : discovery.getAsJsonArray("sections")) {
            sections.add(e.getAsJsonObject());
        }
        JsonObject version = seed.getAsJsonObject("newestVersion");
        setNewestVersion(version.get("versionCode").getAsInt(), str(version, "versionName"),
                str(version, "description"), str(version, "url"));
    }

    // ---- sessions and sign-in ----

    /** The signed-in user of a request, or null when uid and token do not match a session. */
    synchronized User session(String uid, String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        Long owner = tokens.get(token);
        if (owner == null || (uid != null && !uid.isEmpty() && !uid.equals(String.valueOf(owner)))) {
            return null;
        }
        return users.get(owner);
    }

    private static User need(User viewer) {
        if (viewer == null) {
            throw new ApiError(NOT_SIGNED_IN, "请先登录");
        }
        return viewer;
    }

    synchronized JsonObject authGuest(Map<String, String> form) {
        String sign = form.get("mobileSign");
        User user = null;
        if (sign != null && !sign.isEmpty()) {
            for (User u : users.values()) {
                if (u.guest == 1 && sign.equals(u.deviceSign)) {
                    user = u;
                    break;
                }
            }
        }
        if (user == null) {
            user = newUser(nextUserId, "游客" + nextUserId, "");
            user.guest = 1;
            user.deviceSign = sign;
        }
        return signIn(user);
    }

    synchronized JsonObject authByUidCode(Map<String, String> form) {
        String code = form.get("uidCode");
        long uid;
        try {
            uid = Long.parseLong(new String(Base64.getDecoder().decode(code == null ? "" : code), StandardCharsets.UTF_8).trim());
        } catch (IllegalArgumentException e) {
            throw new ApiError(BAD_REQUEST, "uidCode 无效");
        }
        if (uid <= 0) {
            throw new ApiError(BAD_REQUEST, "uidCode 无效");
        }
        User user = users.get(uid);
        if (user == null) {
            // A uid kept by the app from an earlier run of this server: it gets its account back.
            user = newUser(uid, "游客" + uid, "");
            user.guest = 1;
        }
        return signIn(user);
    }

    synchronized JsonObject authThirdParty(Map<String, String> form) {
        String type = form.get("thirdType");
        String unionId = form.get("unionId");
        String thirdUid = unionId != null && !unionId.isEmpty() ? unionId : form.get("thirdUid");
        if (type == null || type.isEmpty() || thirdUid == null || thirdUid.isEmpty()) {
            throw new ApiError(BAD_REQUEST, "缺少第三方账号");
        }
        String key = type + ":" + thirdUid;
        User user = null;
        for (User u : users.values()) {
            if (key.equals(u.thirdKey)) {
                user = u;
                break;
            }
        }
        if (user == null) {
            String nick = form.get("nick");
            user = newUser(nextUserId, nick == null || nick.isEmpty() ? "用户" + nextUserId : nick, form.get("head"));
            user.thirdKey = key;
        }
        return signIn(user);
    }

    private User newUser(long id, String nick, String head) {
        User user = new User();
        user.id = id;
        nextUserId = Math.max(nextUserId, id + 1);
        user.nick = nick;
        user.head = head == null ? "" : head;
        users.put(user.id, user);
        return user;
    }

    private JsonObject signIn(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.id);
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        o.addProperty("uid", user.id);
        JsonObject u = new JsonObject();
        u.addProperty("id", user.id);
        u.addProperty("nick", user.nick);
        u.addProperty("gender", user.gender);
        u.addProperty("introduction", user.introduction);
        u.addProperty("head", user.head);
        u.addProperty("guest", user.guest);
        o.add("user", u);
        return o;
    }

    synchronized void bindClient(User viewer, String clientId) {
        need(viewer);
        if (clientId != null && !clientId.isEmpty()) {
            clients.put(clientId, viewer.id);
        }
    }

    /** The user a push connection speaks for: by its token, else by the client id bound earlier. */
    synchronized User pushUser(String uid, String token, String clientId) {
        User user = session(uid, token);
        if (user == null && clientId != null && clients.containsKey(clientId)) {
            user = users.get(clients.get(clientId));
        }
        return user;
    }

    synchronized User user(long uid) {
        return users.get(uid);
    }

    synchronized String submitFeedback(User viewer, String text) {
        need(viewer);
        if (text == null || text.trim().isEmpty()) {
            throw new ApiError(BAD_REQUEST, "内容不能为空");
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", newId());
        o.addProperty("uid", viewer.id);
        o.addProperty("text", text);
        o.addProperty("createTime", now());
        feedback.add(o);
        return String.valueOf(o.get("id").getAsLong());
    }

    // ---- games and channels ----

    synchronized JsonObject getChannelList(User viewer) {
        JsonArray game = new JsonArray();
        JsonArray rec = new JsonArray();
        for (Channel c : channels.values()) {
            boolean chosen = viewer != null && viewer.likeGames.contains(c.id);
            if ("game".equals(c.kind)) {
                game.add(channelJson(c, chosen));
            } else if ("rec".equals(c.kind)) {
                rec.add(channelJson(c, chosen));
            }
        }
        JsonObject o = new JsonObject();
        o.add("game", game);
        o.add("rec", rec);
        return o;
    }

    synchronized String saveLikeGames(User viewer, String ids) {
        need(viewer);
        viewer.likeGames.clear();
        for (long id : idArray(ids)) {
            if (channels.containsKey(id)) {
                viewer.likeGames.add(id);
            }
        }
        viewer.gamesSaved = true;
        return "ok";
    }

    synchronized JsonObject preSelect(User viewer) {
        need(viewer);
        JsonObject o = new JsonObject();
        o.addProperty("id", viewer.id);
        o.addProperty("selected", viewer.gamesSaved ? 1 : 0);
        return o;
    }

    /** The user's tabs: the saved order, else the default channels followed by the chosen games. */
    private List<Long> mine(User viewer) {
        if (viewer != null && viewer.channels != null) {
            return viewer.channels;
        }
        List<Long> ids = new ArrayList<>(defaultChannels);
        if (viewer != null) {
            for (long id : viewer.likeGames) {
                if (!ids.contains(id)) {
                    ids.add(id);
                }
            }
        }
        return ids;
    }

    synchronized JsonObject getChannels(User viewer) {
        List<Long> mineIds = mine(viewer);
        JsonArray mine = new JsonArray();
        for (long id : mineIds) {
            Channel c = channels.get(id);
            if (c != null) {
                mine.add(channelJson(c, true));
            }
        }
        JsonArray other = new JsonArray();
        for (Channel c : channels.values()) {
            if (!mineIds.contains(c.id)) {
                other.add(channelJson(c, false));
            }
        }
        JsonObject o = new JsonObject();
        o.add("mine", mine);
        o.add("other", other);
        return o;
    }

    synchronized String saveChannels(User viewer, String ids) {
        need(viewer);
        List<Long> order = new ArrayList<>();
        for (long id : idArray(ids)) {
            if (channels.containsKey(id) && !order.contains(id)) {
                order.add(id);
            }
        }
        for (Channel c : channels.values()) {
            if (c.isFix == 1 && !order.contains(c.id)) {
                order.add(0, c.id);
            }
        }
        viewer.channels = order;
        return "ok";
    }

    private JsonObject channelJson(Channel c, boolean subscribed) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("name", c.name);
        o.addProperty("icon", c.icon);
        o.addProperty("isFix", c.isFix);
        o.addProperty("isSubscrit", subscribed ? 1 : 0);
        o.addProperty("parentId", 0);
        return o;
    }

    // ---- users and follows ----

    private User existing(long uid) {
        User user = users.get(uid);
        if (user == null) {
            throw new ApiError(NOT_FOUND, "用户不存在");
        }
        return user;
    }

    /** 0 no relation, 1 the viewer follows the user, 3 both follow each other. */
    private int followType(User viewer, long uid) {
        if (viewer == null || !viewer.following.containsKey(uid)) {
            return 0;
        }
        return viewer.fans.containsKey(uid) ? 3 : 1;
    }

    private void addFollow(User from, long to) {
        long time = now();
        from.following.put(to, time);
        users.get(to).fans.put(from.id, time);
    }

    synchronized JsonObject follow(User viewer, long uid) {
        need(viewer);
        User target = existing(uid);
        if (target.id == viewer.id) {
            throw new ApiError(BAD_REQUEST, "不能关注自己");
        }
        if (!viewer.following.containsKey(uid)) {
            addFollow(viewer, uid);
        }
        return stateJson(followType(viewer, uid));
    }

    synchronized JsonObject unfollow(User viewer, long uid) {
        need(viewer);
        User target = existing(uid);
        viewer.following.remove(uid);
        target.fans.remove(viewer.id);
        return stateJson(followType(viewer, uid));
    }

    private static JsonObject stateJson(int state) {
        JsonObject o = new JsonObject();
        o.addProperty("state", state);
        return o;
    }

    synchronized JsonObject getUserInfo(User viewer, long uid) {
        return userInfoJson(viewer, existing(uid));
    }

    private JsonObject userInfoJson(User viewer, User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("nick", u.nick);
        o.addProperty("birth", u.birth);
        o.addProperty("type", u.type);
        o.addProperty("fansCount", u.fans.size());
        o.addProperty("followCount", u.following.size());
        o.addProperty("head", u.head);
        o.addProperty("followType", followType(viewer, u.id));
        o.addProperty("introduction", u.introduction);
        return o;
    }

    synchronized JsonObject getFansList(User viewer, long uid, String page) {
        return userPage(viewer, existing(uid).fans, page);
    }

    synchronized JsonObject getFollowList(User viewer, long uid, String page) {
        return userPage(viewer, existing(uid).following, page);
    }

    private JsonObject userPage(User viewer, Map<Long, Long> relation, String page) {
        List<Map.Entry<Long, Long>> entries = newestFirst(relation);
        Page<Map.Entry<Long, Long>> p = Page.byKey(entries, Map.Entry::getValue, page, 20, false);
        JsonArray list = new JsonArray();
        for (Map.Entry<Long, Long> e : p.items) {
            list.add(userInfoJson(viewer, users.get(e.getKey())));
        }
        JsonObject o = new JsonObject();
        o.add("users", list);
        o.addProperty("next", p.next);
        o.addProperty("timeline", p.timeline);
        return o;
    }

    /** The entries of an id -> time map, latest time first. */
    private static List<Map.Entry<Long, Long>> newestFirst(Map<Long, Long> map) {
        List<Map.Entry<Long, Long>> entries = new ArrayList<>(map.entrySet());
        entries.sort(Comparator.comparingLong((Map.Entry<Long, Long> e) -> e.getValue()).reversed());
        return entries;
    }

    synchronized void updateUserInfo(User viewer, String head, String nick, String birth, String desc) {
        need(viewer);
        if (nick != null) {
            if (nick.trim().isEmpty()) {
                throw new ApiError(BAD_REQUEST, "昵称不能为空");
            }
            viewer.nick = nick;
        }
        if (head != null) {
            viewer.head = head;
        }
        if (birth != null) {
            viewer.birth = birth;
        }
        if (desc != null) {
            viewer.introduction = desc;
        }
    }

    synchronized String blockUser(User viewer, long uid) {
        need(viewer);
        existing(uid);
        viewer.blocked.add(uid);
        return "ok";
    }

    // ---- videos ----

    private Video video(long aid) {
        Video v = videos.get(aid);
        if (v == null) {
            throw new ApiError(NOT_FOUND, "视频不存在");
        }
        return v;
    }

    private int commentCount(Video v) {
        int n = 0;
        for (Comment c : comments.values()) {
            if (c.aid == v.id) {
                n++;
            }
        }
        return n;
    }

    private int favoriteCount(Video v) {
        int n = 0;
        for (User u : users.values()) {
            if (u.favourites.containsKey(v.id)) {
                n++;
            }
        }
        return n;
    }

    String videoUrl(Video v, String definition) {
        return fileBase + "video/" + v.id + "-" + (v.definitions.indexOf(definition) + 1) + ".mp4";
    }

    /** MainVideoItem. */
    JsonObject videoJson(User viewer, Video v) {
        User author = users.get(v.authorId);
        JsonObject o = new JsonObject();
        o.addProperty("id", v.id);
        o.addProperty("cover", v.cover);
        o.addProperty("gifCover", "");
        o.addProperty("favoriteCount", favoriteCount(v));
        o.addProperty("title", v.title);
        o.addProperty("playCount", v.playCount);
        o.addProperty("commentCount", commentCount(v));
        o.add("user", accountJson(author));
        JsonObject info = new JsonObject();
        JsonArray urls = new JsonArray();
        for (String d : v.definitions) {
            JsonObject u = new JsonObject();
            u.addProperty("definition", d);
            JsonArray list = new JsonArray();
            list.add(videoUrl(v, d));
            u.add("urls", list);
            u.addProperty("isDefault", d.equals(v.defaultDefinition) ? 1 : 0);
            urls.add(u);
        }
        info.add("videoUrls", urls);
        info.addProperty("len", v.len);
        info.addProperty("height", v.height);
        info.addProperty("width", v.width);
        info.addProperty("vid", v.id);
        o.add("video", info);
        o.addProperty("isFavorite", viewer != null && viewer.favourites.containsKey(v.id) ? 1 : 0);
        o.addProperty("followType", followType(viewer, v.authorId));
        o.addProperty("width", v.width);
        o.addProperty("height", v.height);
        o.addProperty("createTime", v.createTime);
        o.addProperty("len", v.len);
        o.addProperty("vid", v.id);
        o.addProperty("audit", 1);
        return o;
    }

    /** Account. */
    JsonObject accountJson(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("head", u.head);
        o.addProperty("nick", u.nick);
        o.addProperty("text", u.text);
        o.addProperty("type", u.type);
        return o;
    }

    private List<Video> newestFirst(List<Video> list) {
        list.sort(Comparator.comparingLong((Video v) -> v.createTime).reversed());
        return list;
    }

    /** MainVideoList / RecommendVideoList: articles, next, timeline. */
    private JsonObject videoPage(User viewer, Page<Video> p) {
        JsonArray list = new JsonArray();
        for (Video v : p.items) {
            list.add(videoJson(viewer, v));
        }
        JsonObject o = new JsonObject();
        o.add("articles", list);
        o.addProperty("next", p.next);
        o.addProperty("timeline", p.timeline);
        return o;
    }

    synchronized JsonObject getVideoDetail(User viewer, long aid) {
        Video v = video(aid);
        JsonObject o = new JsonObject();
        o.addProperty("id", v.id);
        o.add("articleDetail", videoJson(viewer, v));
        o.addProperty("zanCount", 0);
        o.addProperty("isZan", 0);
        o.addProperty("badCount", 0);
        o.addProperty("isBad", 0);
        o.addProperty("isFavorite", viewer != null && viewer.favourites.containsKey(v.id) ? 1 : 0);
        o.addProperty("favoriteCount", favoriteCount(v));
        o.addProperty("commentCount", commentCount(v));
        o.addProperty("followType", followType(viewer, v.authorId));
        o.addProperty("vid", v.id);
        o.addProperty("articleId", v.id);
        return o;
    }

    synchronized JsonObject getTagVideos(User viewer, long tagId, String page, int size) {
        List<Video> list = new ArrayList<>();
        for (Video v : videos.values()) {
            if (tagId <= 0 || v.channels.contains(tagId)) {
                list.add(v);
            }
        }
        return videoPage(viewer, Page.byKey(newestFirst(list), v -> v.createTime, page, size, false));
    }

    synchronized JsonObject getChannelVideos(User viewer, long channelId) {
        List<Video> list = new ArrayList<>();
        for (Video v : videos.values()) {
            if (v.channels.contains(channelId)) {
                list.add(v);
            }
        }
        return videoPage(viewer, Page.byKey(newestFirst(list), v -> v.createTime, null, list.size(), false));
    }

    synchronized JsonObject getCreationVideos(User viewer, long uid, String page) {
        existing(uid);
        List<Video> list = new ArrayList<>();
        for (Video v : videos.values()) {
            if (v.authorId == uid) {
                list.add(v);
            }
        }
        return videoPage(viewer, Page.byKey(newestFirst(list), v -> v.createTime, page, 10, false));
    }

    synchronized JsonObject getHotVideos(User viewer, String morePage, int size) {
        List<Video> list = new ArrayList<>(videos.values());
        list.sort(Comparator.comparingInt((Video v) -> v.playCount).reversed().thenComparingLong(v -> v.id));
        return videoPage(viewer, Page.byOffset(list, morePage, size));
    }

    synchronized JsonObject getRelaVideos(User viewer, long aid) {
        Video v = video(aid);
        List<Video> list = new ArrayList<>();
        for (Video other : videos.values()) {
            if (other.id != v.id && !Collections.disjoint(other.channels, v.channels)) {
                list.add(other);
            }
        }
        return videoPage(viewer, Page.byKey(newestFirst(list), x -> x.createTime, null, list.size(), false));
    }

    /** Videos the user has not disliked, in recommendation order (most played first). */
    private List<Video> recommendable(User viewer) {
        List<Video> list = new ArrayList<>();
        for (Video v : videos.values()) {
            if (viewer == null || !viewer.disliked.contains(v.id)) {
                list.add(v);
            }
        }
        list.sort(Comparator.comparingInt((Video v) -> v.playCount).reversed().thenComparingLong(v -> v.id));
        return list;
    }

    /** getRecommend starts the feed over; getRecommendFeed continues it where the last call stopped. */
    synchronized JsonObject getRecommend(User viewer, boolean continueFeed) {
        List<Video> list = recommendable(viewer);
        int size = 6;
        int start = 0;
        if (viewer != null) {
            start = continueFeed ? viewer.feedPosition : 0;
            if (start >= list.size()) {
                start = 0;
            }
            viewer.feedPosition = Math.min(start + size, list.size());
        }
        Page<Video> p = Page.byOffset(list, String.valueOf(start), size);
        // The feed never runs dry: it starts over after the last video.
        p.next = 1;
        return videoPage(viewer, p);
    }

    synchronized void dislike(User viewer, long vid) {
        need(viewer);
        video(vid);
        viewer.disliked.add(vid);
    }

    // ---- favourites ----

    synchronized void addFavorite(User viewer, long aid) {
        need(viewer);
        video(aid);
        if (!viewer.favourites.containsKey(aid)) {
            viewer.favourites.put(aid, now());
        }
    }

    synchronized void removeFavorite(User viewer, long aid) {
        need(viewer);
        viewer.favourites.remove(aid);
    }

    synchronized JsonObject getCollections(User viewer, String morePage, int size) {
        need(viewer);
        List<Map.Entry<Long, Long>> entries = newestFirst(viewer.favourites);
        Page<Map.Entry<Long, Long>> p = Page.byKey(entries, Map.Entry::getValue, morePage, size, false);
        JsonArray list = new JsonArray();
        for (Map.Entry<Long, Long> e : p.items) {
            JsonObject item = videoJson(viewer, videos.get(e.getKey()));
            item.addProperty("selected", false);
            list.add(item);
        }
        JsonObject o = new JsonObject();
        o.add("articles", list);
        o.addProperty("next", p.next);
        o.addProperty("timeline", p.timeline);
        return o;
    }

    synchronized void deleteCollections(User viewer, String ids) {
        need(viewer);
        String[] list = ids == null ? new String[0] : ids.split(",");
        if (list.length > 10) {
            // the app hands its ids over in calls of at most ten
            throw new ApiError(BAD_REQUEST, "每次最多删除 10 个");
        }
        for (String id : list) {
            if (!id.trim().isEmpty()) {
                viewer.favourites.remove(Long.parseLong(id.trim()));
            }
        }
    }

    // ---- search ----

    private List<Video> matchingVideos(String keyword) {
        List<Video> list = new ArrayList<>();
        for (Video v : videos.values()) {
            if (matches(v.title, keyword) || matches(users.get(v.authorId).nick, keyword)) {
                list.add(v);
            }
        }
        return newestFirst(list);
    }

    private JsonArray matchingAccounts(User viewer, String keyword) {
        JsonArray list = new JsonArray();
        for (User u : users.values()) {
            // An account matches on its nick or on either of its descriptions.
            if (u.type == 1 && (matches(u.nick, keyword) || matches(u.text, keyword) || matches(u.introduction, keyword))) {
                list.add(mediaAccountJson(viewer, u));
            }
        }
        return list;
    }

    private static boolean matches(String text, String keyword) {
        return text != null && keyword != null && !keyword.trim().isEmpty()
                && text.toLowerCase(Locale.ROOT).contains(keyword.trim().toLowerCase(Locale.ROOT));
    }

    private JsonObject mediaAccountJson(User viewer, User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.add("user", accountJson(u));
        o.addProperty("text", u.text);
        o.addProperty("bg", u.bg);
        o.addProperty("followType", followType(viewer, u.id));
        return o;
    }

    /** page 0 holds the accounts and the first videos; page n the n-th group of videos. */
    synchronized JsonObject search(User viewer, String keyword, int page, int size) {
        List<Video> found = matchingVideos(keyword);
        Page<Video> p = Page.byOffset(found, String.valueOf(page * size), size);
        JsonObject o = videoPage(viewer, p);
        o.remove("timeline");
        o.add("mediaAccounts", page == 0 ? matchingAccounts(viewer, keyword) : new JsonArray());
        return o;
    }

    /** The video results list: page n (from 0) of the matching videos alone. */
    synchronized JsonObject searchVideos(User viewer, String keyword, int page, int size) {
        JsonObject o = videoPage(viewer, Page.byOffset(matchingVideos(keyword), String.valueOf(page * size), size));
        o.remove("timeline");
        o.add("mediaAccounts", new JsonArray());
        return o;
    }

    /** The account results list: page n (from 0) of the matching media accounts alone. */
    synchronized JsonObject searchAccounts(User viewer, String keyword, int page, int size) {
        List<JsonElement> found = new ArrayList<>();
        matchingAccounts(viewer, keyword).forEach(found::add);
        Page<JsonElement> p = Page.byOffset(found, String.valueOf(page * size), size);
        JsonArray list = new JsonArray();
        p.items.forEach(list::add);
        JsonObject o = new JsonObject();
        o.add("articles", new JsonArray());
        o.add("mediaAccounts", list);
        o.addProperty("next", p.next);
        return o;
    }

    // ---- follow page and discovery ----

    private JsonObject momentJson(User viewer, Video v) {
        JsonObject o = new JsonObject();
        o.addProperty("id", v.id);
        o.add("user", accountJson(users.get(v.authorId)));
        o.addProperty("createTime", v.createTime);
        o.addProperty("type", 1);
        o.addProperty("zanCount", 0);
        o.addProperty("commentCount", commentCount(v));
        o.addProperty("isZan", 0);
        JsonObject extend = videoJson(viewer, v);
        extend.addProperty("text", v.title);
        extend.add("pics", new JsonArray());
        o.add("extend", extend);
        o.addProperty("bid", v.id);
        return o;
    }

    /** Videos of the accounts the user follows; while they follow nobody, media accounts to follow. */
    synchronized JsonObject getFollowInfo(User viewer, int size, String morePage) {
        JsonObject o = new JsonObject();
        JsonArray posts = new JsonArray();
        JsonArray recommend = new JsonArray();
        if (viewer != null && !viewer.following.isEmpty()) {
            List<Video> list = new ArrayList<>();
            for (Video v : videos.values()) {
                if (viewer.following.containsKey(v.authorId)) {
                    list.add(v);
                }
            }
            Page<Video> p = Page.byKey(newestFirst(list), v -> v.createTime, morePage, size, false);
            for (Video v : p.items) {
                posts.add(momentJson(viewer, v));
            }
            o.addProperty("next", p.next);
            o.addProperty("timeline", p.timeline);
        } else {
            for (User u : users.values()) {
                if (u.type != 1 || (viewer != null && u.id == viewer.id)) {
                    continue;
                }
                JsonObject uper = new JsonObject();
                uper.addProperty("id", u.id);
                JsonObject intro = accountJson(u);
                intro.addProperty("gender", u.gender);
                intro.addProperty("followCount", u.following.size());
                intro.addProperty("fansCount", u.fans.size());
                intro.addProperty("followType", followType(viewer, u.id));
                uper.add("user", intro);
                JsonArray upPosts = new JsonArray();
                List<Video> own = new ArrayList<>();
                for (Video v : videos.values()) {
                    if (v.authorId == u.id) {
                        own.add(v);
                    }
                }
                for (Video v : newestFirst(own)) {
                    if (upPosts.size() < 3) {
                        upPosts.add(momentJson(viewer, v));
                    }
                }
                uper.add("posts", upPosts);
                recommend.add(uper);
            }
            o.addProperty("next", 0);
            o.addProperty("timeline", 0);
        }
        o.add("recommendMediaAccounts", recommend);
        o.add("posts", posts);
        return o;
    }

    synchronized JsonObject getDiscovery(User viewer) {
        JsonObject o = new JsonObject();
        JsonArray banners = new JsonArray();
        for (JsonObject b : this.banners) {
            JsonObject banner = new JsonObject();
            Video v = video(b.get("videoId").getAsLong());
            banner.addProperty("id", b.get("id").getAsLong());
            banner.addProperty("title", b.get("title").getAsString());
            banner.addProperty("modelId", v.id);
            banner.addProperty("score", b.get("score").getAsInt());
            banner.addProperty("cover", url(str(b, "cover")));
            banner.addProperty("type", 1);
            banner.addProperty("uri", "");
            banner.addProperty("channelId", v.channels.isEmpty() ? 0 : v.channels.get(0));
            banner.addProperty("tid", v.id);
            banner.add("fantasy", videoJson(viewer, v));
            banners.add(banner);
        }
        o.add("banners", banners);
        JsonArray accounts = new JsonArray();
        for (JsonObject s : subscriptions) {
            User u = existing(s.get("uid").getAsLong());
            JsonObject item = new JsonObject();
            item.addProperty("id", u.id);
            item.add("user", accountJson(u));
            item.addProperty("text", u.text);
            item.addProperty("bg", u.bg);
            // Popularity grows with the account's fans.
            item.addProperty("popularity", u.popularity + u.fans.size());
            accounts.add(item);
        }
        o.add("mediaAccounts", accounts);
        JsonArray dailyList = new JsonArray();
        for (long id : daily) {
            dailyList.add(videoJson(viewer, video(id)));
        }
        o.add("dailyRecommendation", dailyList);
        JsonArray selections = new JsonArray();
        for (JsonObject s : sections) {
            long channelId = s.get("channelId").getAsLong();
            JsonObject selection = getChannelVideos(viewer, channelId);
            JsonArray list = selection.getAsJsonArray("articles");
            int max = s.get("size").getAsInt();
            JsonArray shown = new JsonArray();
            for (int i = 0; i < list.size() && i < max; i++) {
                shown.add(list.get(i));
            }
            JsonObject section = new JsonObject();
            section.addProperty("id", s.get("id").getAsLong());
            section.addProperty("channelId", channelId);
            section.addProperty("name", s.get("name").getAsString());
            section.addProperty("timeline", 0);
            section.addProperty("icon", url(str(s, "icon")));
            section.addProperty("next", list.size() > max ? 1 : 0);
            section.add("list", shown);
            selections.add(section);
        }
        o.add("selections", selections);
        return o;
    }

    // ---- comments, replies, likes ----

    private Comment comment(long commentId) {
        Comment c = comments.get(commentId);
        if (c == null) {
            throw new ApiError(NOT_FOUND, "评论不存在");
        }
        return c;
    }

    private Reply reply(long replyId) {
        Reply r = replies.get(replyId);
        if (r == null) {
            throw new ApiError(NOT_FOUND, "回复不存在");
        }
        return r;
    }

    private boolean hidden(User viewer, long uid) {
        return viewer != null && viewer.blocked.contains(uid);
    }

    /** addComment: the json of PostJson {uid, type, bid (the video), text, pics}. */
    synchronized String addComment(User viewer, String json) {
        need(viewer);
        JsonObject post;
        try {
            post = new JsonParser().parse(json == null ? "" : json).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiError(BAD_REQUEST, "评论格式错误");
        }
        String text = str(post, "text");
        if (text == null || text.trim().isEmpty()) {
            throw new ApiError(BAD_REQUEST, "评论不能为空");
        }
        Video v = video(post.has("bid") ? post.get("bid").getAsLong() : 0);
        Comment c = new Comment();
        c.id = newId();
        c.aid = v.id;
        c.uid = viewer.id;
        c.text = text;
        if (post.has("pics") && post.get("pics").isJsonArray()) {
            for (JsonElement pic : post.getAsJsonArray("pics")) {
                c.pics.add(pic.getAsString());
            }
        }
        c.createTime = now();
        comments.put(c.id, c);
        return String.valueOf(c.id);
    }

    synchronized String addReply(User viewer, long aid, long commentId, String text, long replyUserId) {
        need(viewer);
        Comment c = comment(commentId);
        if (text == null || text.trim().isEmpty()) {
            throw new ApiError(BAD_REQUEST, "回复不能为空");
        }
        Reply r = new Reply();
        r.id = newId();
        r.commentId = c.id;
        r.aid = aid != 0 ? aid : c.aid;
        r.uid = viewer.id;
        r.replyUserId = users.containsKey(replyUserId) ? replyUserId : c.uid;
        r.text = text;
        r.createTime = now();
        c.replies.add(r);
        replies.put(r.id, r);
        Set<Long> told = new LinkedHashSet<>();
        told.add(c.uid);
        told.add(r.replyUserId);
        for (long uid : told) {
            if (uid != viewer.id) {
                addMessage(users.get(uid), 1, viewer, c, r.id, text, c.text);
            }
        }
        return String.valueOf(r.id);
    }

    synchronized String zan(User viewer, long commentId, int state) {
        need(viewer);
        Comment c = comment(commentId);
        like(viewer, c.zans, state, users.get(c.uid), c, c.id, c.text);
        return String.valueOf(c.zans.size());
    }

    synchronized String likeReply(User viewer, long replyId, int state) {
        need(viewer);
        Reply r = reply(replyId);
        like(viewer, r.zans, state, users.get(r.uid), comment(r.commentId), r.id, r.text);
        return String.valueOf(r.zans.size());
    }

    /** state 1 likes, 0 takes the like back; the author's like message follows. */
    private void like(User viewer, Set<Long> zans, int state, User author, Comment c, long targetId, String liked) {
        if (state == 1) {
            if (zans.add(viewer.id) && author.id != viewer.id) {
                addMessage(author, 2, viewer, c, targetId, "赞了你的评论", liked);
            }
        } else {
            zans.remove(viewer.id);
            author.messages.removeIf(m -> m.type == 2 && m.fromUid == viewer.id && m.targetId == targetId);
        }
    }

    /** content: what the other user wrote or did; text: the user's own words it concerns. */
    private void addMessage(User to, int type, User from, Comment c, long targetId, String content, String text) {
        Message m = new Message();
        m.id = newId();
        m.type = type;
        m.fromUid = from.id;
        m.cid = c.id;
        m.aid = c.aid;
        m.targetId = targetId;
        m.createTime = now();
        m.content = content;
        m.text = text;
        to.messages.add(m);
        if (listener != null) {
            listener.onNewMessage(to, m);
        }
    }

    synchronized String deleteComment(User viewer, long commentId) {
        need(viewer);
        Comment c = comment(commentId);
        if (c.uid != viewer.id) {
            throw new ApiError(FORBIDDEN, "只能删除自己的评论");
        }
        comments.remove(c.id);
        for (Reply r : c.replies) {
            replies.remove(r.id);
        }
        return "ok";
    }

    synchronized String deleteReply(User viewer, long replyId) {
        need(viewer);
        Reply r = reply(replyId);
        if (r.uid != viewer.id) {
            throw new ApiError(FORBIDDEN, "只能删除自己的回复");
        }
        replies.remove(r.id);
        comment(r.commentId).replies.remove(r);
        return "ok";
    }

    synchronized String report(User viewer, String json) {
        need(viewer);
        JsonObject o = new JsonObject();
        o.addProperty("uid", viewer.id);
        o.addProperty("json", json);
        o.addProperty("createTime", now());
        reports.add(o);
        return "ok";
    }

    private JsonObject commentJson(User viewer, Comment c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("bid", c.aid);
        o.add("user", accountJson(users.get(c.uid)));
        o.addProperty("content", c.text);
        JsonObject extend = new JsonObject();
        extend.add("pics", new Gson().toJsonTree(c.pics));
        extend.addProperty("text", c.text);
        o.add("extend", extend);
        o.addProperty("createTime", c.createTime);
        JsonArray list = new JsonArray();
        for (Reply r : c.replies) {
            if (!hidden(viewer, r.uid)) {
                list.add(replyJson(viewer, r));
            }
        }
        o.addProperty("replyCount", list.size());
        o.addProperty("zanCount", c.zans.size());
        o.addProperty("isZan", viewer != null && c.zans.contains(viewer.id) ? 1 : 0);
        o.add("replies", list);
        return o;
    }

    private JsonObject replyJson(User viewer, Reply r) {
        JsonObject o = new JsonObject();
        o.addProperty("id", r.id);
        o.addProperty("bid", r.aid);
        o.add("user", accountJson(users.get(r.uid)));
        o.addProperty("content", r.text);
        JsonObject extend = new JsonObject();
        extend.add("pics", new JsonArray());
        extend.addProperty("text", r.text);
        o.add("extend", extend);
        o.addProperty("createTime", r.createTime);
        o.addProperty("replyCount", 0);
        o.addProperty("zanCount", r.zans.size());
        o.addProperty("isZan", viewer != null && r.zans.contains(viewer.id) ? 1 : 0);
        o.add("replyUser", accountJson(users.get(r.replyUserId)));
        o.addProperty("commentId", r.commentId);
        return o;
    }

    /** Newest first. */
    synchronized JsonObject getComments(User viewer, long aid, int size, String morePage) {
        video(aid);
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments.values()) {
            if (c.aid == aid && !hidden(viewer, c.uid)) {
                list.add(c);
            }
        }
        list.sort(Comparator.comparingLong((Comment c) -> c.createTime).reversed());
        Page<Comment> p = Page.byKey(list, c -> c.createTime, morePage, size, false);
        JsonArray items = new JsonArray();
        for (Comment c : p.items) {
            items.add(commentJson(viewer, c));
        }
        JsonObject o = new JsonObject();
        o.add("comments", items);
        o.addProperty("timeline", p.timeline);
        o.addProperty("next", p.next);
        return o;
    }

    /** Oldest first, after the cursor. */
    synchronized JsonObject getReplyList(User viewer, long commentId, int size, long morePage) {
        Comment c = comment(commentId);
        List<Reply> list = new ArrayList<>();
        for (Reply r : c.replies) {
            if (!hidden(viewer, r.uid)) {
                list.add(r);
            }
        }
        Page<Reply> p = Page.byKey(list, r -> r.createTime, String.valueOf(morePage), size, true);
        JsonArray items = new JsonArray();
        for (Reply r : p.items) {
            items.add(replyJson(viewer, r));
        }
        JsonObject o = new JsonObject();
        o.add("replies", items);
        o.add("comment", commentJson(viewer, c));
        o.addProperty("timeline", p.timeline);
        o.addProperty("next", p.next);
        return o;
    }

    // ---- messages ----

    /** MessageItem. */
    JsonObject messageJson(Message m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("cid", m.cid);
        o.addProperty("aid", m.aid);
        o.add("userHeadInfo", accountJson(users.get(m.fromUid)));
        o.addProperty("createTime", m.createTime);
        o.addProperty("content", m.content);
        o.addProperty("text", m.text);
        return o;
    }

    synchronized JsonObject listMessages(User viewer, int type, int size, String morePage) {
        need(viewer);
        List<Message> list = new ArrayList<>();
        int zanCount = 0;
        for (Message m : viewer.messages) {
            if (m.type == 2) {
                zanCount++;
            }
            if (m.type == type) {
                list.add(m);
            }
        }
        list.sort(Comparator.comparingLong((Message m) -> m.createTime).reversed());
        Page<Message> p = Page.byKey(list, m -> m.createTime, morePage, size, false);
        JsonArray items = new JsonArray();
        for (Message m : p.items) {
            items.add(messageJson(m));
        }
        JsonObject o = new JsonObject();
        o.add("messages", items);
        o.addProperty("timeline", p.timeline);
        o.addProperty("next", p.next);
        o.addProperty("zanCount", zanCount);
        return o;
    }

    // ---- app updates ----

    synchronized void setNewestVersion(int versionCode, String versionName, String description, String url) {
        JsonObject o = new JsonObject();
        o.addProperty("versionCode", versionCode);
        o.addProperty("versionName", versionName);
        o.addProperty("description", description);
        o.addProperty("url", url(url));
        newestVersion = o;
    }

    /** The newest version when it is newer than the caller's version code, else nothing. */
    synchronized JsonObject checkUpdate(int versionCode) {
        return newestVersion.get("versionCode").getAsInt() > versionCode ? newestVersion : null;
    }

    // ---- helpers ----

    /** A time in milliseconds, later than every one handed out before, so cursors never tie. */
    synchronized long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    private synchronized long newId() {
        return nextId++;
    }

    private String url(String path) {
        if (path == null || path.isEmpty() || path.contains("://")) {
            return path == null ? "" : path;
        }
        return fileBase + path;
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    private static List<Long> idArray(String ids) {
        List<Long> list = new ArrayList<>();
        try {
            for (JsonElement e : new JsonParser().parse(ids == null ? "[]" : ids).getAsJsonArray()) {
                list.add(e.getAsLong());
            }
        } catch (RuntimeException e) {
            throw new ApiError(BAD_REQUEST, "ids 格式错误");
        }
        return list;
    }

    /** One page of a list and the cursor of the next: next 1 when more follow. */
    static class Page<T> {
        List<T> items;
        int next;
        long timeline;

        /**
         * list is sorted by key, newest first (ascending false) or oldest first; the cursor is the
         * key of the last item already shown, empty or 0 for the first page.
         */
        static <T> Page<T> byKey(List<T> list, ToLongFunction<T> key, String cursor, int size, boolean ascending) {
            long after = parse(cursor);
            List<T> rest = new ArrayList<>();
            for (T item : list) {
                long k = key.applyAsLong(item);
                if (after == 0 || (ascending ? k > after : k < after)) {
                    rest.add(item);
                }
            }
            Page<T> p = new Page<>();
            p.items = new ArrayList<>(rest.subList(0, Math.min(Math.max(size, 1), rest.size())));
            p.next = rest.size() > p.items.size() ? 1 : 0;
            // At the end the cursor stays on the last item, so asking again gives an empty page.
            p.timeline = p.items.isEmpty() ? after : key.applyAsLong(p.items.get(p.items.size() - 1));
            return p;
        }

        /** The cursor is the count of items already shown. */
        static <T> Page<T> byOffset(List<T> list, String cursor, int size) {
            int from = (int) Math.min(Math.max(parse(cursor), 0), list.size());
            Page<T> p = new Page<>();
            p.items = new ArrayList<>(list.subList(from, Math.min(from + Math.max(size, 1), list.size())));
            p.next = from + p.items.size() < list.size() ? 1 : 0;
            p.timeline = from + p.items.size();
            return p;
        }

        private static long parse(String cursor) {
            try {
                return cursor == null || cursor.trim().isEmpty() ? 0 : Long.parseLong(cursor.trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }
}
