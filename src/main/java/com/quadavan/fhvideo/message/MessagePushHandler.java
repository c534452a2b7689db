package com.quadavan.fhvideo.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.j256.ormlite.stmt.Where;
import com.orhanobut.logger.Logger;
import com.quadavan.fhvideo.R;
import com.quadavan.fhvideo.main.MainActivity;
import com.quadavan.fhvideo.message.db.GroupDao;
import com.quadavan.fhvideo.message.db.MessageDao;
import com.quadavan.fhvideo.message.db.SendVO;
import com.quadavan.fhvideo.message.db.local.Group;
import com.quadavan.fhvideo.message.db.local.Message;
import com.quadavan.fhvideo.message.event.MessageStatusEvent;
import com.quadavan.fhvideo.user.event.LoginEvent;
import com.quadavan.fhvideo.video.event.FollowEvent;
import com.quadavan.library.BaseApplication;
import com.quadavan.library.push.PushClient;
import com.quadavan.library.push.PushManager;
import com.quadavan.library.util.CountFormatter;
import com.quadavan.library.util.PrefUtils;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.List;

import okhttp3.Response;
import okhttp3.WebSocket;

import org.androidannotations.annotations.EBean;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EBean
public class MessagePushHandler extends PushClient {

    GroupDao groupDao;
    MessageDao messageDao;

    public MessagePushHandler() {
        EventBus.getDefault().register(this);
    }

    void ensureFeedbackGroup() {
        Group group = groupDao.createGroup(BaseApplication.appContext, String.valueOf(1));
        if(TextUtils.isEmpty(group.icon)) {
            group.icon = "res://mipmap/2130903167";
            group.name = "意见反馈";
            groupDao.update(group);
        }
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        super.onOpen(webSocket, response);
        List<Message> messages = null;
        try {
            Where<Message, Long> where = messageDao.queryBuilder()
                    .orderBy("create_time", true).where()
                    .eq("state", 1)
                    .or()
                    .eq("state", -1)
                    .and()
                    .eq("type", 2);
            messages = where.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if(messages != null && !messages.isEmpty()) {
            for(Message msg : messages) {
                sendMessage(msg);
            }
        }
    }

    @Override
    protected void onTextMessage(Context context, String payload) {
        String message = payload.trim();
        Log.d("Push", "onTextMessage : " + payload);
        if(message.startsWith("{") && message.endsWith("}")) {
            try {
                JSONObject jsonObject = new JSONObject(message);

                //处理command message
                if(jsonObject.has("code")) {
                    String code = jsonObject.getString("code");
                    if(code.equals("message")) {
                        if(jsonObject.has("msgList")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("msgList");
                            for (int i=0; i<jsonArray.length(); ++i) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                if(PushManager.debug) Log.w("Push", "onMessage: " + (obj != null ? obj.toString() : ""));
                                handleCustomMessage(context, obj.optString("content"), obj.optString("custom"));
                            }
                        }
                    } else if(code.equals("immsg")) {
                        //读消息
                        handleSenderMessages(context, jsonObject);
                    } else if(code.equals("received")) {
                        //处理消息已收到
                        markMessageReceived(context, jsonObject);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onTypeReceived(Context context, String type) {
    }

    void handleSenderMessages(Context context, JSONObject jsonObject) {
        try {
            Group group = null;
            if(jsonObject.has("sender")) {
                JSONObject sender = jsonObject.getJSONObject("sender");
                String uid = sender.optString("uid");
                group = groupDao.createGroup(context, uid);
                group.name = sender.optString("nick");
                group.icon = sender.optString("head");
                groupDao.createOrUpdate(group);
            }
            if(group != null) {
                //处理接收到的消息
                if(jsonObject.has("msgList")) {
                    JSONArray msgList = jsonObject.getJSONArray("msgList");
                    int count = 0;
                    for (int i = 0; i < msgList.length(); ++i) {
                        JSONObject msgObject = msgList.getJSONObject(i);
                        count += saveIncomingMessage(group, msgObject);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void showNotification(Context context, JSONObject obj) {
        long endTime = obj.optLong("endTime");
        if(endTime == 0 || System.currentTimeMillis() <= endTime) {
            long recordId = obj.optLong("recordId", System.currentTimeMillis());
            String title = obj.optString("title", context.getString(R.string.app_name));
            String text = obj.optString("text");
            String uri = obj.optString("uri");
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            int defaults = 0;
            defaults |= Notification.DEFAULT_SOUND;
            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_logo);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            builder.setDefaults(defaults)
                    .setTicker(text)
                    .setContentInfo(context.getResources().getString(R.string.app_name))
                    .setLargeIcon(bitmap) // this is what shows up next to the notification in the notification drawer
                    .setSmallIcon(R.mipmap.app_logo)
                    .setAutoCancel(true);
            builder.setContentTitle(title);
            builder.setContentText(text);
            Intent notificationIntent = new Intent(context, MainActivity.class);
            notificationIntent.putExtra("uri",uri) ;
            PendingIntent contentIntent = PendingIntent.getActivity(context, (int) recordId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(contentIntent);
            Notification notification = builder.build();
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(Math.abs((int) recordId), notification);
        }
    }

    void markMessageReceived(Context context, JSONObject jsonObject) {
        try {
            String sendId = jsonObject.optString("msgId");
            List<Message> list = messageDao.queryForEq("send_id", sendId);
            if(list != null && !list.isEmpty()) {
                Message msg = list.get(0);
                msg.state = 0;
                msg.sendTime = jsonObject.optLong("sendTime");
                messageDao.update(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void handleCustomMessage(Context context, String content, String custom) {
        if(!TextUtils.isEmpty(custom)) {
            try {
                JSONObject jsonObject = new JSONObject(custom);
                int type = jsonObject.optInt("type");
                if(type == 101) {
                    int status = jsonObject.optInt("status");
                    if(status < 3) {
                        String uid = BaseApplication.uid;
                        String key = String.format("message_%s_%s", uid, status);
                        PrefUtils.put(key, PrefUtils.get(key, 0) + 1);
                        key = String.format("message_all_%s", uid);
                        PrefUtils.put(key, 1);
                        EventBus.getDefault().post(new MessageStatusEvent());
                    }
                    if(status == 1 || status == 3) {
                        showNotification(context, jsonObject);
                    }
                } else if(type == 1000) { //notification
                    showNotification(context, jsonObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void sendMessage(Message msg) {
        String payload = new Gson().toJson(SendVO.build(msg));
        Logger.d("send json: %s", payload);
        send(payload);
    }

    private void sendReceipt(String msgId, String senderUid) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgId", msgId);
            jsonObject.put("msgType", 2);
            jsonObject.put("senderUid", senderUid);
            send(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void saveMessage(Message msg) {
        storeMessage(msg, true);
    }

    public void storeMessage(Message msg, boolean shouldNotify) {
        messageDao.create(msg);

        Group group = msg.group;
        if(group.last_view_id == 0) {
            group.last_view_id = msg.id;
        }
        group.message = msg;
        group.updateTime = System.currentTimeMillis();
        groupDao.createOrUpdate(group);
        if(shouldNotify)
            EventBus.getDefault().post(msg);
    }

    private synchronized int saveIncomingMessage(Group group, JSONObject msgObject) throws JSONException {
        Message msg = new Message();
        msg.sendId = msgObject.optString("msgId");
        try {
            //处理重复收到消息
            if(messageDao.queryBuilder().limit(1L).where().eq("send_id", msg.sendId).countOf() > 0) {
                sendReceipt(msg.sendId, group.groupId);
                return 0;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        msg.content = msgObject.optString("content");
        msg.contentType = msgObject.optString("contentType");
        if("image".equals(msg.contentType)) {
            try {
                JSONObject contentJson = new JSONObject(msgObject.optString("content"));
                msg.image = contentJson.optString("url");
                msg.width = contentJson.optInt("w");
                msg.height = contentJson.optInt("h");
            } catch (JSONException ignore) {
            }
        }
        msg.createTime = System.currentTimeMillis();
        msg.sendTime = msgObject.optLong("sendTime");
        msg.isRead = 0;
        msg.mType = MSG_DEFAULT;
        msg.type = 3;
        msg.group = group;
        if(msgObject.has("custom")) {
            try {
                int type = new JSONObject(msgObject.getString("custom")).optInt("type", 0);
                msg.mType = type;
            } catch (JSONException ignore) {
            }
        }
        messageDao.createOrUpdate(msg);
        if (group.last_view_id == 0) {
            group.last_view_id = msg.id;
        }
        group.message = msg;
        group.updateTime = msg.sendTime;
        groupDao.update(group);
        sendReceipt(msg.sendId, group.groupId);
        EventBus.getDefault().post(msg);
        return 1;
    }

    public void onEvent(FollowEvent event) {
        if(event.user != null && event.isFollow) {
            Group group = groupDao.createGroup(BaseApplication.appContext, String.valueOf(event.user.id));
            group.icon = event.user.head;
            group.name = event.user.nick;
            groupDao.update(group);
            Message message = Message.create(group, 3, CountFormatter.isEmpty(event.user.text) ?
                    String.format("你好，欢迎关注%s！", event.user.nick) : event.user.text, "text");
            message.createTime = System.currentTimeMillis();
            saveMessage(message);
        }
    }

    public void onEvent(LoginEvent event) {
        disconnect(BaseApplication.appContext);
        connect(BaseApplication.appContext);
    }


    private static final int MSG_DEFAULT = 5566;
}
