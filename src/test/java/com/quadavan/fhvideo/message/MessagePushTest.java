/*
 * Checks what MessageClient does with push traffic and what it sends. Traffic reaches it three
 * ways: a backend call by another user (OtherUser.call), a real WebSocket that user opens
 * (OtherUser.push), or onTextMessage called straight from the test. The effects checked are red
 * dots, UnreadManager flags, notifications, rows in messageDao and groupDao, and events on the
 * default EventBus. setUp signs in as a guest, takes the MessageClient singleton and registers a
 * fresh Posted recorder; tearDown unregisters it so each test counts only its own events.
 * Timestamps from nanoTime keep message ids unique across tests that share one backend.
 */
package com.quadavan.fhvideo.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;

import com.quadavan.fhvideo.AppTestSupport;
import com.quadavan.fhvideo.AppTestSupport.OtherUser;
import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.main.MainActivity;
import com.quadavan.fhvideo.message.db.local.Group;
import com.quadavan.fhvideo.message.db.local.Message;
import com.quadavan.fhvideo.message.event.MessageStatusEvent;
import com.quadavan.fhvideo.video.activity.VideoDetailActivity_;
import com.quadavan.fhvideo.video.db.remote.Account;
import com.quadavan.fhvideo.video.event.FollowEvent;
import com.quadavan.library.BaseApplication;
import com.quadavan.library.activity.PageFrameActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.EventBus;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * What arrives over the push socket (MessageClient, connected for the signed-in user) and what the
 * app does with it: counters and red dots, notifications, stored chat messages and receipts; and
 * what it sends: pending messages on connect, the welcome message on follow.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagePushTest {

    /**
     * The video that most tests comment on; one test also uses video 102 so that two replies
     * differ in target.
     */
    private static final long VIDEO = 101;

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * JUnit makes a new test instance per test, so each test gets an empty recorder.
     */
    private final Posted posted = new Posted();
    private MessageClient client;

    /** What the push handler posts on the bus. */
    public static class Posted {
        /**
         * A copy-on-write list, because events may be added from background tasks while the test
         * thread iterates in count.
         */
        final List<Object> events = new CopyOnWriteArrayList<>();

        /**
         * The default EventBus calls each onEvent method whose parameter type matches the posted
         * object.
         */
        public void onEvent(MessageStatusEvent event) {
            events.add(event);
        }

        public void onEvent(Message message) {
            events.add(message);
        }

        /**
         * Counts by isInstance, so instances of subclasses are counted too.
         */
        int count(Class<?> type) {
            int n = 0;
            for (Object event : events) {
                n += type.isInstance(event) ? 1 : 0;
            }
            return n;
        }
    }

    @Before
    public void setUp() {
        // The sign-in's LoginEvent makes the app's push client reconnect as this user.
        AppTestSupport.signInAsGuest();
        client = MessageClient.getInstance(app);
        // Registers after sign-in, so events posted before this line are not recorded.
        EventBus.getDefault().register(posted);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(posted);
    }

    @Test
    public void aReplyAndALikeOnMyCommentRaiseTheRedDotsUntilTheMessagesAreOpened() {
        MainActivity main = AppTestSupport.openMain();
        View mainDot = main.findViewById(R.id.red_dot);
        View drawerDot = main.findViewById(R.id.pointIv);
        assertEquals(View.GONE, mainDot.getVisibility());
        // Posts a comment as the app user and returns its id, which the other user's reply and
        // like point at.
        String cid = AppTestSupport.commentAsUser(VIDEO, "the second half drags");
        OtherUser other = new OtherUser("replier");

        other.call("addReply", "aid", String.valueOf(VIDEO), "commentId", cid, "text", "not for me");
        other.call("zan", "commentId", cid, "state", "1");
        // The reply and the like each raise a status event; both must arrive before the dots are
        // read.
        AppTestSupport.await(() -> posted.count(MessageStatusEvent.class) >= 2);

        assertEquals(View.VISIBLE, mainDot.getVisibility());
        assertEquals(View.VISIBLE, drawerDot.getVisibility());
        // The like leaves a type-two unread, the kind the likes row shows.
        assertTrue(UnreadManager.getInstance().hasTypeTwoUnread());

        // Opening the messages from the drawer hides both dots.
        main.findViewById(R.id.msgLl).performClick();

        assertNotNull(AppTestSupport.nextStarted(PageFrameActivity.class));
        assertEquals(View.GONE, mainDot.getVisibility());
        assertEquals(View.GONE, drawerDot.getVisibility());
        // the likes row of the messages screen keeps its own dot
        assertTrue(UnreadManager.getInstance().hasTypeTwoUnread());
    }

    @Test
    public void aReplyNotifiesAndTheTapOpensItsVideo() throws Exception {
        // Marks the guide as seen, so the home screen built below stays open instead of finishing.
        AppTestSupport.guideSeen();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        OtherUser other = new OtherUser("replier");
        other.call("addReply", "aid", String.valueOf(VIDEO), "commentId", AppTestSupport.commentAsUser(VIDEO, "ok"), "text", "first reply");
        // Waits for the notification whose content text matches the reply.
        Notification first = awaitNotification("first reply");
        other.call("addReply", "aid", "102", "commentId", AppTestSupport.commentAsUser(102, "ok"), "text", "second reply");
        // The first notification is checked only after the second exists, so each reply must keep
        // its own notification and target.
        awaitNotification("second reply");

        assertEquals(other.nick, shadowOf(first).getContentTitle());
        // getSavedIntent gives the intent inside the notification's PendingIntent, which is what a
        // tap would deliver.
        Intent tap = shadowOf(first.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // the running home screen takes the tap in onNewIntent
        ActivityInfo info = app.getPackageManager().getActivityInfo(new ComponentName(app, MainActivity.class), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        // Delivers the tap to the running instance, as singleTask does.
        main.newIntent(tap);
        assertEquals(VIDEO, AppTestSupport.nextStarted(VideoDetailActivity_.class).getLongExtra("aid", 0));

        // and a home screen the tap starts does the same
        Robolectric.buildActivity(MainActivity.class, tap).setup();
        assertEquals(VIDEO, AppTestSupport.nextStarted(VideoDetailActivity_.class).getLongExtra("aid", 0));
    }

    @Test
    public void customMessagesCountAndNotifyByTypeStatusAndEndTime() throws Exception {
        // Sixty seconds ahead, so the last entry's end time lies in the future.
        long later = System.currentTimeMillis() + 60000;
        // The recordId of each entry becomes its notification id, which the checks below look up.
        push("{\"type\":101,\"status\":3,\"recordId\":71,\"text\":\"system\"}");
        push("{\"type\":101,\"status\":2,\"recordId\":72,\"text\":\"liked\"}");
        // An endTime of 1 ms after the epoch is long past, so this entry must not notify.
        push("{\"type\":1000,\"recordId\":73,\"text\":\"expired\",\"endTime\":1}");
        push("{\"type\":1000,\"recordId\":74,\"text\":\"news\",\"endTime\":" + later + "}");
        // the handler runs each entry on its own background task
        AppTestSupport.await(() -> shadowOf(notifications).getNotification(71) != null
                && shadowOf(notifications).getNotification(74) != null && UnreadManager.getInstance().hasTypeTwoUnread());
        // Gives the remaining background tasks time to finish, so the checks on missing
        // notifications and the event count see all four entries handled.
        Thread.sleep(300);

        assertEquals("system", shadowOf(shadowOf(notifications).getNotification(71)).getContentText());
        // Status 2 raises no notification; it only counts toward the unread state.
        assertNull(shadowOf(notifications).getNotification(72));
        assertNull(shadowOf(notifications).getNotification(73));
        assertEquals(app.getString(R.string.app_name), shadowOf(shadowOf(notifications).getNotification(74)).getContentTitle());
        // status 2 is counted, status 3 is not
        assertEquals(1, posted.count(MessageStatusEvent.class));
    }

    @Test
    public void aChatMessageIsStoredUnderItsSenderReceiptedAndPosted() throws Exception {
        OtherUser other = new OtherUser("chatter");
        // An empty listener; this socket only sends, and what it receives is ignored.
        WebSocket socket = other.push(new WebSocketListener() {
        });
        String msgId = "chat-" + System.nanoTime();
        JSONObject chat = new JSONObject().put("msgId", msgId).put("msgType", 1).put("receiverUid", BaseApplication.uid)
                .put("content", "are you there").put("contentType", "text");
        socket.send(chat.toString());
        // The client must acknowledge the message id back to the backend.
        AppTestSupport.await(() -> AppTestSupport.backend.isReceipted(msgId));
        // Closes with status 1000, the WebSocket code for a normal closure.
        socket.close(1000, null);

        Message stored = client.messageDao.queryForEq("send_id", msgId).get(0);
        // Incoming chat rows are stored with type 3, the same type the welcome message gets.
        assertEquals(3, stored.type);
        assertEquals("are you there", stored.content);
        // Called with the sender's uid, createGroup yields the conversation group. Its name comes
        // from the sender's nick, and its last message is the stored row.
        Group group = client.groupDao.createGroup(app, String.valueOf(other.uid));
        assertEquals(other.nick, group.name);
        assertEquals(stored.id, group.message.id);
        AppTestSupport.await(() -> posted.count(Message.class) == 1);
    }

    @Test
    public void aChatMessageArrivingTwiceIsStoredOnceAndAnImageKeepsItsSize() throws Exception {
        String msgId = "image-" + System.nanoTime();
        // The image content is itself a JSON string with a URL, a width and a height.
        JSONObject image = new JSONObject().put("url", "http://127.0.0.1/a.png").put("w", 30).put("h", 20);
        JSONObject msg = new JSONObject().put("msgId", msgId).put("contentType", "image").put("content", image.toString());
        String immsg = new JSONObject().put("code", "immsg").put("sender", new JSONObject().put("uid", "424242").put("nick", "someone"))
                .put("msgList", new JSONArray().put(msg)).toString();

        client.onTextMessage(app, immsg);
        // The same command delivered twice must produce one row and one posted Message.
        client.onTextMessage(app, immsg);
        AppTestSupport.await(() -> posted.count(Message.class) == 1);
        // Waits a little longer, so a late second post would still show up in the count below.
        Thread.sleep(300);

        List<Message> stored = client.messageDao.queryForEq("send_id", msgId);
        assertEquals(1, stored.size());
        assertEquals("http://127.0.0.1/a.png", stored.get(0).image);
        assertEquals(30, stored.get(0).width);
        assertEquals(20, stored.get(0).height);
        assertEquals(1, posted.count(Message.class));
    }

    @Test
    public void aChatMessageWithAPlainCustomFieldIsStoredAndTheNextOneToo() throws Exception {
        String plain = "plain-" + System.nanoTime();
        String next = "next-" + System.nanoTime();
        // The first entry's custom field is a plain word, not JSON; it must not stop either entry
        // from being stored.
        JSONArray msgList = new JSONArray()
                .put(new JSONObject().put("msgId", plain).put("content", "hi").put("contentType", "text").put("custom", "hello"))
                .put(new JSONObject().put("msgId", next).put("content", "there").put("contentType", "text"));
        client.onTextMessage(app, new JSONObject().put("code", "immsg")
                .put("sender", new JSONObject().put("uid", "434343").put("nick", "someone")).put("msgList", msgList).toString());

        AppTestSupport.await(() -> posted.count(Message.class) == 2);
        assertEquals("hi", client.messageDao.queryForEq("send_id", plain).get(0).content);
        assertEquals("there", client.messageDao.queryForEq("send_id", next).get(0).content);
    }

    @Test
    public void pendingMessagesAreSentOnConnectAndMarkedReceived() throws Exception {
        final List<String> got = new CopyOnWriteArrayList<>();
        OtherUser other = new OtherUser("receiver-" + System.nanoTime());
        WebSocket socket = other.push(new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                got.add(text);
            }
        });
        Group group = client.groupDao.createGroup(app, String.valueOf(other.uid));
        // Stored first but created last (time 2) and marked failed (-1); it must still be resent.
        Message failed = outgoing(group, "second", 2);
        failed.state = -1;
        Message pending = outgoing(group, "first", 1);
        // Already sent (state 0), so it must not be sent again; that is why exactly two commands
        // are expected.
        Message sent = outgoing(group, "sent before", 0);
        sent.state = 0;
        for (Message msg : Arrays.asList(failed, pending, sent)) {
            client.storeMessage(msg, false);
        }

        // Signing in again makes the client reconnect, and on connect it sends what is pending.
        AppTestSupport.signInAsGuest();
        AppTestSupport.await(() -> state(pending) == 0 && state(failed) == 0 && got.size() == 2);
        socket.close(1000, null);

        List<String> contents = new ArrayList<>();
        for (String command : got) {
            contents.add(new JSONObject(command).getJSONArray("msgList").getJSONObject(0).getString("content"));
        }
        // Sent in createTime order, "first" (1) before "second" (2), whatever the order in which
        // they were stored.
        assertEquals(Arrays.asList("first", "second"), contents);
        // Sending stamps a send time on the stored row.
        assertTrue(client.messageDao.queryForEq("send_id", pending.sendId).get(0).sendTime > 0);
    }

    @Test
    public void followingAnAuthorStoresTheirWelcomeMessage() throws Exception {
        Account author = new Account();
        author.id = 1001;
        author.nick = "Track Lab";
        author.head = "http://127.0.0.1/head.png";

        // as a recommended author's follow button posts it
        EventBus.getDefault().post(new FollowEvent(author, true));

        Group group = client.groupDao.createGroup(app, "1001");
        assertEquals("Track Lab", group.name);
        assertEquals(author.head, group.icon);
        Message welcome = client.messageDao.queryForEq("id", group.message.id).get(0);
        assertEquals(3, welcome.type);
        // The welcome text is a fixed greeting with the author's nick inserted.
        assertEquals("你好，欢迎关注Track Lab！", welcome.content);
        assertEquals(1, posted.count(Message.class));
        EventBus.getDefault().post(new FollowEvent(author, false));
        // An unfollow event adds no message.
        assertEquals(1, posted.count(Message.class));
    }

    /** A "message" command with one entry of that custom JSON, as the push server sends it. */
    private void push(String custom) throws Exception {
        // The command's own content is empty; everything the handler uses sits in the custom
        // string.
        JSONObject entry = new JSONObject().put("content", "").put("custom", custom);
        client.onTextMessage(app, new JSONObject().put("code", "message").put("msgList", new JSONArray().put(entry)).toString());
    }

    private Notification awaitNotification(String text) {
        // A one-element array serves as a holder the lambda can write to. The last matching
        // notification wins.
        final Notification[] found = new Notification[1];
        AppTestSupport.await(() -> {
            for (Notification n : shadowOf(notifications).getAllNotifications()) {
                if (text.equals(shadowOf(n).getContentText())) {
                    found[0] = n;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static Message outgoing(Group group, String content, long createTime) {
        // Builds an outgoing text message in the group; the createTime set here decides the send
        // order.
        Message msg = Message.create(group, 2, content, "text");
        msg.createTime = createTime;
        return msg;
    }

    private int state(Message msg) throws Exception {
        // Reads the stored row again by send id, so the state reflects what the client wrote, not
        // the test's own object.
        return client.messageDao.queryForEq("send_id", msg.sendId).get(0).state;
    }
}
