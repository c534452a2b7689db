package com.quadavan.stub.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadavan.fhvideo.comment.db.local.PostJson;
import com.quadavan.fhvideo.comment.db.remote.Comment;
import com.quadavan.fhvideo.comment.db.remote.CommentPageList;
import com.quadavan.fhvideo.common.api.ApiService;
import com.quadavan.fhvideo.message.db.remote.MessagePageList;
import com.quadavan.fhvideo.user.provider.FollowList;
import com.quadavan.fhvideo.user.provider.UserInfo;
import com.quadavan.fhvideo.user.response.AuthGuestResponse;
import com.quadavan.library.net.response.HttpResponse;
import com.quadavan.library.net.response.StateResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Drives the app's own ApiService through Retrofit, built as ApiFactory builds it (RxJava call
 * adapter, Gson converter, the session as uid/token query parameters), against the stand-in server.
 */
public class BackendServerTest {

    private static final long MEDIA_ACCOUNT = 1001;
    private static final long VIDEO = 101;

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** One signed-in client: its own session, like BaseApplication.uid/token behind ApiFactory. */
    private class Client {
        String uid = "";
        String token = "";
        final ApiService api;

        Client() {
            OkHttpClient http = new OkHttpClient.Builder().addInterceptor(chain -> {
                HttpUrl.Builder url = chain.request().url().newBuilder();
                if (!uid.isEmpty()) {
                    url.addQueryParameter("uid", uid);
                }
                if (!token.isEmpty()) {
                    url.addQueryParameter("token", token);
                }
                return chain.proceed(chain.request().newBuilder().url(url.build()).build());
            }).build();
            api = new Retrofit.Builder()
                    .baseUrl(server.baseUrl())
                    .client(http)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ApiService.class);
        }

        AuthGuestResponse signIn(String device) {
            Map<String, String> params = new HashMap<>();
            params.put("mobileSign", device);
            params.put("mobileBrand", "test");
            params.put("osVer", "35");
            AuthGuestResponse auth = data(api.authGuest(params).toBlocking().single());
            uid = String.valueOf(auth.uid);
            token = auth.token;
            return auth;
        }
    }

    /** A push connection bound to the client's session, as PushClient binds on open. */
    private WebSocket connect(Client client, BlockingQueue<String> pushed) {
        WebSocket socket = new OkHttpClient().newWebSocket(new Request.Builder().url(server.pushUrl()).build(),
                new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        pushed.add(text);
                    }
                });
        JsonObject bind = new JsonObject();
        bind.addProperty("type", "bind");
        bind.addProperty("uid", client.uid);
        bind.addProperty("token", client.token);
        socket.send(bind.toString());
        return socket;
    }

    private static JsonObject next(BlockingQueue<String> pushed) throws InterruptedException {
        String command = pushed.poll(5, TimeUnit.SECONDS);
        assertNotNull(command);
        return new JsonParser().parse(command).getAsJsonObject();
    }

    private static <T> T data(HttpResponse<T> response) {
        assertEquals(response.msg, 0, response.code);
        return response.data;
    }

    @Test
    public void guestSignInHandsOutASessionAndFindsTheSameDeviceAgain() {
        Client client = new Client();
        AuthGuestResponse auth = client.signIn("device-a");
        assertTrue(auth.uid > 0);
        assertEquals(auth.uid, auth.user.id);
        assertEquals(1, auth.user.guest);
        assertFalse(auth.token.isEmpty());

        UserInfo me = data(client.api.getUserInfo(auth.uid).toBlocking().single());
        assertEquals(auth.user.nick, me.nick);

        AuthGuestResponse again = new Client().signIn("device-a");
        assertEquals(auth.uid, again.uid);
        assertFalse(auth.token.equals(again.token));
    }

    @Test
    public void followChangesBothUsersListsAndCounts() {
        Client client = new Client();
        long me = client.signIn("device-b").uid;
        int fans = data(client.api.getUserInfo(MEDIA_ACCOUNT).toBlocking().single()).fansCount;

        StateResponse state = data(client.api.follow(MEDIA_ACCOUNT).toBlocking().single());
        assertEquals(1, state.state);

        UserInfo account = data(client.api.getUserInfo(MEDIA_ACCOUNT).toBlocking().single());
        assertEquals(fans + 1, account.fansCount);
        assertEquals(1, account.followType);
        assertEquals(1, data(client.api.getUserInfo(me).toBlocking().single()).followCount);
        FollowList following = data(client.api.getFollowList(me, "0").toBlocking().single());
        assertEquals(1, following.users.size());
        assertEquals(MEDIA_ACCOUNT, following.users.get(0).id);
        FollowList accountFans = data(client.api.getFansList(MEDIA_ACCOUNT, "0").toBlocking().single());
        assertEquals(me, accountFans.users.get(0).id);

        assertEquals(0, data(client.api.unfollow(MEDIA_ACCOUNT).toBlocking().single()).state);
        assertEquals(fans, data(client.api.getUserInfo(MEDIA_ACCOUNT).toBlocking().single()).fansCount);
    }

    @Test
    public void addedCommentShowsInTheNextPage() {
        Client client = new Client();
        long me = client.signIn("device-c").uid;
        CommentPageList before = data(client.api.getComments(VIDEO, 10, "0").toBlocking().single());

        PostJson post = new PostJson();
        post.uid = me;
        post.type = 1;
        post.bid = VIDEO;
        post.text = "first try on this track";
        String id = data(client.api.addComment(post.toJson()).toBlocking().single());

        CommentPageList after = data(client.api.getComments(VIDEO, 10, "0").toBlocking().single());
        assertEquals(before.comments.size() + 1, after.comments.size());
        Comment newest = after.comments.get(0);
        assertEquals(Long.parseLong(id), newest.id);
        assertEquals(me, newest.user.id);
        assertEquals(post.text, newest.extend.text);
    }

    @Test
    public void replyReachesTheCommentersMessagesAndPushConnection() throws Exception {
        Client author = new Client();
        author.signIn("device-d");
        PostJson post = new PostJson();
        post.bid = VIDEO;
        post.type = 1;
        post.text = "who else is here";
        long commentId = Long.parseLong(data(author.api.addComment(post.toJson()).toBlocking().single()));

        BlockingQueue<String> pushed = new LinkedBlockingQueue<>();
        WebSocket socket = connect(author, pushed);

        Client other = new Client();
        other.signIn("device-e");
        data(other.api.addReply(VIDEO, commentId, "me", Long.parseLong(author.uid)).toBlocking().single());

        MessagePageList replies = data(author.api.listMessages(1, 10, "").toBlocking().single());
        assertEquals(1, replies.messages.size());
        assertEquals("me", replies.messages.get(0).content);
        assertEquals(commentId, replies.messages.get(0).cid);

        JsonObject json = next(pushed);
        assertEquals("message", json.get("code").getAsString());
        String customText = json.getAsJsonArray("msgList").get(0).getAsJsonObject().get("custom").getAsString();
        JsonObject custom = new JsonParser().parse(customText).getAsJsonObject();
        assertEquals(101, custom.get("type").getAsInt());
        assertEquals(1, custom.get("status").getAsInt());
        socket.close(1000, null);
    }

    @Test
    public void chatMessageIsRelayedAcknowledgedAndReceipted() throws Exception {
        Client sender = new Client();
        sender.signIn("device-f");
        Client receiver = new Client();
        receiver.signIn("device-g");
        BlockingQueue<String> toSender = new LinkedBlockingQueue<>();
        BlockingQueue<String> toReceiver = new LinkedBlockingQueue<>();
        WebSocket senderSocket = connect(sender, toSender);
        WebSocket receiverSocket = connect(receiver, toReceiver);

        JsonObject send = new JsonObject();
        send.addProperty("msgId", "m-1");
        send.addProperty("msgType", 1);
        send.addProperty("receiverUid", receiver.uid);
        send.addProperty("content", "hello");
        send.addProperty("contentType", "text");
        senderSocket.send(send.toString());

        JsonObject received = next(toSender);
        assertEquals("received", received.get("code").getAsString());
        assertEquals("m-1", received.get("msgId").getAsString());
        JsonObject immsg = next(toReceiver);
        assertEquals("immsg", immsg.get("code").getAsString());
        assertEquals(sender.uid, immsg.getAsJsonObject("sender").get("uid").getAsString());
        JsonObject msg = immsg.getAsJsonArray("msgList").get(0).getAsJsonObject();
        assertEquals("m-1", msg.get("msgId").getAsString());
        assertEquals("hello", msg.get("content").getAsString());

        JsonObject receipt = new JsonObject();
        receipt.addProperty("msgId", "m-1");
        receipt.addProperty("msgType", 2);
        receipt.addProperty("senderUid", sender.uid);
        receiverSocket.send(receipt.toString());
        for (int i = 0; i < 50 && !server.push.isReceipted("m-1"); i++) {
            Thread.sleep(100);
        }
        assertTrue(server.push.isReceipted("m-1"));
        senderSocket.close(1000, null);
        receiverSocket.close(1000, null);
    }
}
