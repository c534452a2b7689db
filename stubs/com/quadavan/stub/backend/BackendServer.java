// Stand-in for the app's server, which cannot be had: it answers the calls of the app's ApiService,
// runs the push websocket and serves the video and image files, all on the loopback address. Not part
// of the app; the app reaches it only through the fhvideo.baseUrl and fhvideo.pushUrl settings.
package com.quadavan.stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

/**
 * Start with {@link #start()}; point the app at {@link #baseUrl()} (fhvideo.baseUrl) and
 * {@link #pushUrl()} (fhvideo.pushUrl). Every call is POST &lt;baseUrl&gt;&lt;method&gt; with form
 * fields; the session (uid, token) comes as query parameters. Answers are the envelopes
 * {code, msg, data} and {code, msg}, code 0 on success.
 */
public class BackendServer {

    static final String API_PATH = "/fhvideo/";
    static final String PUSH_PATH = "/push";
    static final String FILE_PATH = "/files/";

    private static final Pattern VIDEO_FILE = Pattern.compile("/files/video/(\\d+)-(\\d+)\\.mp4");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");
    /** Held so its level stays: MockWebServer would log every request. */
    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());

    private final MockWebServer server = new MockWebServer();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, String> uploadTypes = new HashMap<>();
    private volatile BackendState state;
    volatile PushHub push;
    private volatile PlatformAccounts platforms;
    private volatile String root;
    private volatile boolean down;

    private BackendServer() {
    }

    /** Starts a server with fresh seed state on a free port of the loopback address. */
    public static BackendServer start() throws IOException {
        return start(0);
    }

    public static BackendServer start(int port) throws IOException {
        SERVER_LOG.setLevel(Level.WARNING);
        BackendServer backend = new BackendServer();
        InetAddress loopback = InetAddress.getLoopbackAddress();
        backend.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return backend.dispatch(request);
            }
        });
        backend.server.start(loopback, port);
        backend.root = "http://" + loopback.getHostAddress() + ":" + backend.server.getPort();
        backend.state = BackendState.load(backend.root + FILE_PATH);
        backend.push = new PushHub(backend.state);
        backend.platforms = new PlatformAccounts(backend.root + FILE_PATH);
        backend.state.listener = backend.push;
        return backend;
    }

    /** The base URL of the calls, ending in "/". */
    public String baseUrl() {
        return root + API_PATH;
    }

    /** The push websocket. */
    public String pushUrl() {
        return root.replaceFirst("^http", "ws") + PUSH_PATH;
    }

    /** The base of the sign-in platforms' user APIs (scheme, host and port, no trailing slash). */
    public String platformApiBase() {
        return root;
    }

    /** Whether the receiver of the chat message msgId has sent its receipt. */
    public boolean isReceipted(String msgId) {
        return push.isReceipted(msgId);
    }

    /** The json of each report received so far, oldest first: what the moderators get to read. */
    public List<String> reports() {
        List<String> list = new ArrayList<>();
        synchronized (state) {
            for (JsonObject report : state.reports) {
                list.add(report.get("json").getAsString());
            }
        }
        return list;
    }

    /** Sets the newest version of the app that checkUpdate compares with; a relative url is taken from the file base. */
    public void setNewestVersion(int versionCode, String versionName, String description, String url) {
        state.setNewestVersion(versionCode, versionName, description, url);
    }

    /** While down, the calls' connections are dropped unanswered, as when the server cannot be reached. */
    public void setDown(boolean down) {
        this.down = down;
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** Runs alone: prints its URLs and serves until killed. An optional argument fixes the port. */
    public static void main(String[] args) throws Exception {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("fhvideo.baseUrl=" + backend.baseUrl());
        System.out.println("fhvideo.pushUrl=" + backend.pushUrl());
        System.out.println("fhvideo.platformApiBase=" + backend.platformApiBase());
        System.out.flush();
        new CountDownLatch(1).await();
    }

    MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        if (path.equals(PUSH_PATH) && "websocket".equalsIgnoreCase(request.getHeader("Upgrade"))) {
            return new MockResponse().withWebSocketUpgrade(push.newListener());
        }
        if (path.startsWith(FILE_PATH) && "GET".equals(request.getMethod())) {
            return file(request, path);
        }
        if (path.startsWith(API_PATH) && down) {
            return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START);
        }
        if (path.startsWith(API_PATH) && "POST".equals(request.getMethod())) {
            String method = path.substring(API_PATH.length());
            try {
                String token = request.getRequestUrl().queryParameter("token");
                BackendState.User viewer = state.session(request.getRequestUrl().queryParameter("uid"), token);
                if (viewer == null && token != null && !token.isEmpty() && !method.startsWith("auth")) {
                    // A token this server does not know (ended, or from an earlier run): the
                    // app's "kicked" answer, after which it signs in again.
                    throw new BackendState.ApiError(BackendState.SESSION_ENDED, "登录已失效，请重新登录");
                }
                if (method.equals("uploadImage")) {
                    return ok(upload(viewer, request));
                }
                return call(method, viewer, form(request));
            } catch (BackendState.ApiError e) {
                return json(envelope(e.code, e.getMessage()));
            }
        }
        if (PlatformAccounts.handles(path)) {
            return json(platforms.answer(path, "GET".equals(request.getMethod()) ? query(request) : form(request)));
        }
        return new MockResponse().setResponseCode(404);
    }

    /** The ApiService methods, one case each. */
    private MockResponse call(String method, BackendState.User viewer, Map<String, String> f) {
        switch (method) {
            case "getChannelList":
                return ok(state.getChannelList(viewer));
            case "saveLikeGames":
                return ok(state.saveLikeGames(viewer, f.get("ids")));
            case "preSelect":
                return ok(state.preSelect(viewer));
            case "authGuest":
                return ok(state.authGuest(f));
            case "authByUidCode":
                return ok(state.authByUidCode(f));
            case "authThirdParty":
                return ok(state.authThirdParty(f));
            case "bindClient":
                state.bindClient(viewer, f.get("clientId"));
                return ok();
            case "submitFeedback":
                return ok(state.submitFeedback(viewer, f.get("text")));
            case "getFansList":
                return ok(state.getFansList(viewer, number(f, "uid"), f.get("page")));
            case "getFollowList":
                return ok(state.getFollowList(viewer, number(f, "uid"), f.get("page")));
            case "getCreationVideos":
                return ok(state.getCreationVideos(viewer, number(f, "uid"), f.get("page")));
            case "getUserInfo":
                return ok(state.getUserInfo(viewer, number(f, "uid")));
            case "follow":
                return ok(state.follow(viewer, number(f, "uid")));
            case "unfollow":
                return ok(state.unfollow(viewer, number(f, "uid")));
            case "updateUserInfo":
                state.updateUserInfo(viewer, f.get("head"), f.get("nick"), f.get("birth"), f.get("desc"));
                return ok();
            case "getCollections":
                return ok(state.getCollections(viewer, f.get("morePage"), (int) number(f, "size")));
            case "deleteCollections":
                state.deleteCollections(viewer, f.get("ids"));
                return ok();
            case "getFollowInfo":
                return ok(state.getFollowInfo(viewer, (int) number(f, "size"), f.get("morePage")));
            case "getDiscovery":
                return ok(state.getDiscovery(viewer));
            case "getChannelVideos":
                return ok(state.getChannelVideos(viewer, number(f, "channelId")));
            case "listMessages":
                return ok(state.listMessages(viewer, (int) number(f, "type"), (int) number(f, "size"), f.get("morePage")));
            case "getVideoDetail":
                return ok(state.getVideoDetail(viewer, number(f, "aid")));
            case "collect":
                state.addFavorite(viewer, number(f, "aid"));
                return ok();
            case "getHotVideos":
                return ok(state.getHotVideos(viewer, f.get("morePage"), (int) number(f, "size")));
            case "getTagVideos":
                return ok(state.getTagVideos(viewer, number(f, "tagId"), f.get("page"), (int) number(f, "size")));
            case "getChannels":
                return ok(state.getChannels(viewer));
            case "saveChannels":
                return ok(state.saveChannels(viewer, f.get("ids")));
            case "getRecommend":
                return ok(state.getRecommend(viewer, false));
            case "getRecommendFeed":
                return ok(state.getRecommend(viewer, true));
            case "dislike":
                state.dislike(viewer, number(f, "vid"));
                return ok();
            case "search":
                return ok(state.search(viewer, f.get("keyword"), 0, 15));
            // The more-results lists page by 5.
            case "searchPage":
                return ok(state.searchVideos(viewer, f.get("keyword"), (int) number(f, "page"), 5));
            case "searchMorePage":
                return ok(state.searchAccounts(viewer, f.get("keyword"), (int) number(f, "page"), 5));
            case "addFavorite":
                state.addFavorite(viewer, number(f, "aid"));
                return ok();
            case "removeFavorite":
                state.removeFavorite(viewer, number(f, "aid"));
                return ok();
            case "addComment":
                return ok(state.addComment(viewer, f.get("json")));
            case "addReply":
                return ok(state.addReply(viewer, number(f, "aid"), number(f, "commentId"), f.get("text"),
                        number(f, "replyUserId")));
            case "getRelaVideos":
                return ok(state.getRelaVideos(viewer, number(f, "aid")));
            case "getComments":
                return ok(state.getComments(viewer, number(f, "aid"), (int) number(f, "size"), f.get("morePage")));
            case "getReplyList":
                return ok(state.getReplyList(viewer, number(f, "commentId"), (int) number(f, "size"),
                        number(f, "morePage")));
            case "zan":
                return ok(state.zan(viewer, number(f, "commentId"), (int) number(f, "state")));
            case "likeReply":
                return ok(state.likeReply(viewer, number(f, "replyId"), (int) number(f, "state")));
            case "report":
                return ok(state.report(viewer, f.get("json")));
            case "deleteReply":
                return ok(state.deleteReply(viewer, number(f, "replyId")));
            case "deleteComment":
                return ok(state.deleteComment(viewer, number(f, "commentId")));
            case "blockUser":
                return ok(state.blockUser(viewer, number(f, "uid")));
            case "checkUpdate":
                JsonObject newest = state.checkUpdate((int) number(f, "versionCode"));
                return newest == null ? ok() : ok(newest);
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    // ---- envelopes ----

    private static JsonObject envelope(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    /** BaseResponse. */
    private static MockResponse ok() {
        return json(envelope(0, "ok"));
    }

    /** HttpResponse with data. */
    private static MockResponse ok(JsonElement data) {
        JsonObject o = envelope(0, "ok");
        o.add("data", data);
        return json(o);
    }

    private static MockResponse ok(String data) {
        JsonObject o = envelope(0, "ok");
        o.addProperty("data", data);
        return json(o);
    }

    private static MockResponse json(JsonObject o) {
        return new MockResponse()
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(o.toString());
    }

    // ---- request bodies ----

    private static Map<String, String> form(RecordedRequest request) {
        Map<String, String> form = new HashMap<>();
        String body = request.getBody().clone().readUtf8();
        if (body.isEmpty()) {
            return form;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(decode(name), decode(value));
        }
        return form;
    }

    private static Map<String, String> query(RecordedRequest request) {
        Map<String, String> query = new HashMap<>();
        for (String name : request.getRequestUrl().queryParameterNames()) {
            query.put(name, request.getRequestUrl().queryParameter(name));
        }
        return query;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static long number(Map<String, String> form, String name) {
        String value = form.get(name);
        if (value == null || value.trim().isEmpty()) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw new BackendState.ApiError(BackendState.BAD_REQUEST, name + " 不是数字");
        }
    }

    /** uploadImage: the multipart part "img" is stored and served back at the returned url. */
    private JsonObject upload(BackendState.User viewer, RecordedRequest request) {
        if (viewer == null) {
            throw new BackendState.ApiError(BackendState.NOT_SIGNED_IN, "请先登录");
        }
        String contentType = request.getHeader("Content-Type");
        Matcher boundaryMatch = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType == null ? "" : contentType);
        if (!boundaryMatch.find()) {
            throw new BackendState.ApiError(BackendState.BAD_REQUEST, "不是 multipart 请求");
        }
        byte[] body = request.getBody().clone().readByteArray();
        byte[] delimiter = ("--" + boundaryMatch.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, delimiter, headersStart);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            if (headers.matches("(?is).*content-disposition:[^\r\n]*name=\"img\".*")) {
                byte[] data = new byte[next - 2 - (headersEnd + 4)];
                System.arraycopy(body, headersEnd + 4, data, 0, data.length);
                Matcher type = Pattern.compile("(?i)content-type:\\s*([^\r\n]+)").matcher(headers);
                String name;
                synchronized (uploads) {
                    name = "img/upload/" + viewer.id + "-" + (uploads.size() + 1);
                    uploads.put(name, data);
                    uploadTypes.put(name, type.find() ? type.group(1).trim() : "application/octet-stream");
                }
                JsonObject o = new JsonObject();
                o.addProperty("url", root + FILE_PATH + name);
                return o;
            }
            start = next;
        }
        throw new BackendState.ApiError(BackendState.BAD_REQUEST, "缺少 img");
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- files ----

    private MockResponse file(RecordedRequest request, String path) {
        String name = path.substring(FILE_PATH.length());
        byte[] data;
        String type;
        Matcher video = VIDEO_FILE.matcher(path);
        synchronized (uploads) {
            data = uploads.get(name);
            type = uploadTypes.get(name);
        }
        if (data == null && video.matches()) {
            data = videoBytes(Long.parseLong(video.group(1)), Integer.parseInt(video.group(2)));
            type = "video/mp4";
        } else if (data == null && name.startsWith("img/") && name.endsWith(".png")) {
            data = png(name);
            type = "image/png";
        }
        if (data == null) {
            return new MockResponse().setResponseCode(404);
        }
        MockResponse response = new MockResponse()
                .setHeader("Content-Type", type)
                .setHeader("Accept-Ranges", "bytes")
                .setHeader("ETag", "\"" + Integer.toHexString(Arrays.hashCode(data)) + "-" + data.length + "\"");
        if (video.matches()) {
            // Video files stream at 4 KiB/s, as over a slow network: a download takes a moment.
            response.throttleBody(1024, 250, TimeUnit.MILLISECONDS);
        }
        String range = request.getHeader("Range");
        if (range == null) {
            return response.setBody(new Buffer().write(data));
        }
        Matcher m = RANGE.matcher(range.trim());
        if (!m.matches() || (m.group(1).isEmpty() && m.group(2).isEmpty())) {
            return new MockResponse().setStatus("HTTP/1.1 416 Range Not Satisfiable")
                    .setHeader("Content-Range", "bytes */" + data.length);
        }
        long first;
        long last;
        if (m.group(1).isEmpty()) {
            // "bytes=-n": the last n bytes.
            first = Math.max(0, data.length - Long.parseLong(m.group(2)));
            last = data.length - 1;
        } else {
            first = Long.parseLong(m.group(1));
            last = m.group(2).isEmpty() ? data.length - 1 : Math.min(Long.parseLong(m.group(2)), data.length - 1);
        }
        if (first >= data.length || first > last) {
            return new MockResponse().setStatus("HTTP/1.1 416 Range Not Satisfiable")
                    .setHeader("Content-Range", "bytes */" + data.length);
        }
        return response.setStatus("HTTP/1.1 206 Partial Content")
                .setHeader("Content-Range", "bytes " + first + "-" + last + "/" + data.length)
                .setBody(new Buffer().write(data, (int) first, (int) (last - first + 1)));
    }

    /** The file of a video's n-th definition: a few KiB of bytes that depend only on id and n. */
    static byte[] videoBytes(long id, int n) {
        byte[] data = new byte[3072 + (int) (id % 4) * 512 + n * 1024];
        long x = id * 1000003L + n * 7919L + 1;
        for (int i = 0; i < data.length; i++) {
            x ^= x << 13;
            x ^= x >>> 7;
            x ^= x << 17;
            data[i] = (byte) x;
        }
        return data;
    }

    /** An 8x8 image in one colour taken from the name, for the seed's covers, heads and icons. */
    static byte[] png(String name) {
        int rgb = name.hashCode();
        int size = 8;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0; y < size; y++) {
            int row = y * (1 + size * 3);
            for (int x = 0; x < size; x++) {
                raw[row + 1 + x * 3] = (byte) (rgb >> 16);
                raw[row + 2 + x * 3] = (byte) (rgb >> 8);
                raw[row + 3 + x * 3] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] chunk = new byte[512];
        while (!deflater.finished()) {
            idat.write(chunk, 0, deflater.deflate(chunk));
        }
        deflater.end();
        Buffer png = new Buffer();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        pngChunk(png, "IHDR", new Buffer().writeInt(size).writeInt(size).writeByte(8).writeByte(2)
                .writeByte(0).writeByte(0).writeByte(0).readByteArray());
        pngChunk(png, "IDAT", idat.toByteArray());
        pngChunk(png, "IEND", new byte[0]);
        return png.readByteArray();
    }

    private static void pngChunk(Buffer png, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        png.writeInt(data.length).write(typeBytes).write(data).writeInt((int) crc.getValue());
    }
}
