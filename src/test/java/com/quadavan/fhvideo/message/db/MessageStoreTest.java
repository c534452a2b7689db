package com.quadavan.fhvideo.message.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.google.gson.Gson;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.quadavan.fhvideo.message.db.local.Group;
import com.quadavan.fhvideo.message.db.local.Message;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until FhvideoApplication compiles
public class MessageStoreTest {

    private GroupDao groupDao;
    private MessageDao messageDao;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        groupDao = new GroupDao(helper.getDao(Group.class));
        messageDao = new MessageDao(helper.getDao(Message.class));
    }

    @After
    public void tearDown() {
        OpenHelperManager.releaseHelper();
    }

    /** The pending query of MessagePushHandler.onOpen. */
    private List<Message> pending() throws Exception {
        return messageDao.queryBuilder().orderBy("create_time", true).where()
                .eq("state", 1).or().eq("state", -1).and().eq("type", 2).query();
    }

    @Test
    public void savesMessagesAndResendsOnlyPendingOutgoingOnes() throws Exception {
        Group group = groupDao.createGroup(null, "42");
        group.name = "nick";
        groupDao.update(group);
        assertEquals(group.id, groupDao.createGroup(null, "42").id);
        assertEquals("nick", groupDao.createGroup(null, "42").name);

        Message incoming = Message.create(group, 3, "hello", "text");
        incoming.createTime = 1;
        messageDao.create(incoming);
        Message failed = Message.create(group, 2, "second", "text");
        failed.state = -1;
        failed.createTime = 3;
        messageDao.create(failed);
        Message sending = Message.create(group, 2, "first", "text");
        sending.createTime = 2;
        messageDao.create(sending);
        assertEquals(0, incoming.state);
        assertEquals(0, messageDao.queryForEq("send_id", incoming.sendId).get(0).isRead);

        group.last_view_id = incoming.id;
        group.message = sending;
        groupDao.createOrUpdate(group);
        assertEquals(incoming.id, groupDao.createGroup(null, "42").last_view_id);
        assertEquals(sending.id, groupDao.createGroup(null, "42").message.id);

        List<Message> list = pending();
        assertEquals(2, list.size());
        assertEquals("first", list.get(0).content);
        assertEquals("second", list.get(1).content);
        // the group is loaded with the message, so the resend knows the receiver
        JSONObject sent = new JSONObject(new Gson().toJson(SendVO.build(list.get(0))));
        assertEquals("42", sent.getString("receiverUid"));
        assertEquals(sending.sendId, sent.getString("msgId"));

        // the server's "received" marks it sent, as markMessageReceived does
        Message received = messageDao.queryForEq("send_id", sending.sendId).get(0);
        received.state = 0;
        received.sendTime = 99;
        messageDao.update(received);
        assertEquals(1, pending().size());
        assertEquals(99, messageDao.queryForEq("send_id", sending.sendId).get(0).sendTime);
        assertEquals(1, messageDao.queryBuilder().limit(1L).where().eq("send_id", sending.sendId).countOf());
        assertNotEquals(sending.sendId, failed.sendId);
    }
}
