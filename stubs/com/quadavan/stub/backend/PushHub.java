// Stand-in for the app's server: its push websocket. Not part of the app; the app reaches it only
// through the fhvideo.pushUrl setting.
package com.quadavan.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The push connections. A client sends {"type":"bind","uid","token","clientId"}; once that names a
 * signed-in user, the user's new replies and likes arrive as {"code":"message"} commands, and the chat messages
 * other users send it ({"msgId","msgType":1,"receiverUid","content","contentType"}) as
 * {"code":"immsg"} commands. The sender gets {"code":"received"}; the receiver's receipt
 * ({"msgId","msgType":2,"senderUid"}) is recorded. What a user cannot be sent while offline waits
 * for their next bind; a chat message is sent again on each bind until its receipt arrives.
 */
class PushHub implements BackendState.MessageListener {

    private final BackendState state;
    private final Map<Long, List<WebSocket>> sockets = new HashMap<>();
    private final Map<WebSocket, Long> owners = new HashMap<>();
    /** Commands not yet sent, per user. */
    private final Map<Long, List<String>> waiting = new HashMap<>();
    /** Chat messages sent but not yet receipted: msgId -> [receiver uid, command]. */
    private final Map<String, Object[]> unreceipted = new LinkedHashMap<>();
    /** msgId -> time its receipt arrived. */
    private final Map<String, Long> receipts = new LinkedHashMap<>();

    PushHub(BackendState state) {
        this.state = state;
    }

    WebSocketListener newListener() {
        return new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                receive(webSocket, text);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                drop(webSocket);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                drop(webSocket);
            }
        };
    }

    private synchronized void drop(WebSocket webSocket) {
        Long uid = owners.remove(webSocket);
        if (uid != null) {
            sockets.get(uid).remove(webSocket);
        }
    }

    private void receive(WebSocket webSocket, String text) {
        JsonObject json;
        try {
            json = new JsonParser().parse(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        if (json.has("type") && "bind".equals(json.get("type").getAsString())) {
            bind(webSocket, json);
        } else if (json.has("msgType") && json.get("msgType").getAsInt() == 2) {
            receipt(json);
        } else if (json.has("msgType") && json.get("msgType").getAsInt() == 1) {
            relay(webSocket, json);
        }
    }

    private void bind(WebSocket webSocket, JsonObject json) {
        BackendState.User user = state.pushUser(opt(json, "uid"), opt(json, "token"), opt(json, "clientId"));
        if (user == null) {
            // Stays open: a later bind, after sign-in, may name a user.
            return;
        }
        List<String> out = new ArrayList<>();
        synchronized (this) {
            drop(webSocket);
            owners.put(webSocket, user.id);
            sockets.computeIfAbsent(user.id, k -> new ArrayList<>()).add(webSocket);
            List<String> queued = waiting.remove(user.id);
            if (queued != null) {
                out.addAll(queued);
            }
            for (Object[] pending : unreceipted.values()) {
                if ((Long) pending[0] == user.id && !out.contains(pending[1])) {
                    out.add((String) pending[1]);
                }
            }
        }
        for (String command : out) {
            webSocket.send(command);
        }
    }

    private void receipt(JsonObject json) {
        String msgId = opt(json, "msgId");
        // Taken before this hub's lock: the state calls into the hub under its own.
        long time = state.now();
        synchronized (this) {
            if (msgId != null && unreceipted.remove(msgId) != null) {
                receipts.put(msgId, time);
            }
        }
    }

    synchronized boolean isReceipted(String msgId) {
        return receipts.containsKey(msgId);
    }

    private void relay(WebSocket webSocket, JsonObject json) {
        Long senderId;
        synchronized (this) {
            senderId = owners.get(webSocket);
        }
        String msgId = opt(json, "msgId");
        String receiver = opt(json, "receiverUid");
        if (senderId == null || msgId == null || receiver == null) {
            return;
        }
        BackendState.User sender = state.user(senderId);
        BackendState.User to;
        try {
            to = state.user(Long.parseLong(receiver));
        } catch (NumberFormatException e) {
            to = null;
        }
        long sendTime = state.now();
        if (to != null) {
            JsonObject senderJson = new JsonObject();
            senderJson.addProperty("uid", String.valueOf(sender.id));
            senderJson.addProperty("nick", sender.nick);
            senderJson.addProperty("head", sender.head);
            JsonObject msg = new JsonObject();
            msg.addProperty("msgId", msgId);
            msg.addProperty("content", opt(json, "content"));
            msg.addProperty("contentType", opt(json, "contentType"));
            msg.addProperty("sendTime", sendTime);
            JsonArray msgList = new JsonArray();
            msgList.add(msg);
            JsonObject command = new JsonObject();
            command.addProperty("code", "immsg");
            command.add("sender", senderJson);
            command.add("msgList", msgList);
            synchronized (this) {
                unreceipted.put(msgId, new Object[]{to.id, command.toString()});
            }
            sendNow(to.id, command.toString());
        }
        JsonObject received = new JsonObject();
        received.addProperty("code", "received");
        received.addProperty("msgId", msgId);
        received.addProperty("sendTime", sendTime);
        webSocket.send(received.toString());
    }

    /**
     * A reply (type 1) or like (type 2) on the user's comment: counted by the client as status 1/2;
     * the notification of a reply opens the video.
     */
    @Override
    public void onNewMessage(BackendState.User user, BackendState.Message message) {
        JsonObject custom = new JsonObject();
        custom.addProperty("type", 101);
        custom.addProperty("status", message.type);
        custom.addProperty("recordId", message.id);
        custom.addProperty("title", state.user(message.fromUid).nick);
        custom.addProperty("text", message.content);
        custom.addProperty("uri", "fhvideo://video?aid=" + message.aid);
        JsonObject entry = new JsonObject();
        entry.addProperty("content", message.content);
        entry.addProperty("custom", custom.toString());
        JsonArray msgList = new JsonArray();
        msgList.add(entry);
        JsonObject command = new JsonObject();
        command.addProperty("code", "message");
        command.add("msgList", msgList);
        if (!sendNow(user.id, command.toString())) {
            synchronized (this) {
                waiting.computeIfAbsent(user.id, k -> new ArrayList<>()).add(command.toString());
            }
        }
    }

    /** false when the user has no open connection. */
    private boolean sendNow(long uid, String command) {
        List<WebSocket> list;
        synchronized (this) {
            list = sockets.containsKey(uid) ? new ArrayList<>(sockets.get(uid)) : new ArrayList<WebSocket>();
        }
        boolean sent = false;
        for (WebSocket socket : list) {
            sent |= socket.send(command);
        }
        return sent;
    }

    private static String opt(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : null;
    }
}
