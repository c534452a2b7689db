package com.quadavan.fhvideo.message.db;

import com.quadavan.fhvideo.message.db.local.Message;

/**
 * What MessagePushHandler.sendMessage writes to the socket for an outgoing message. The server
 * answers with code "received" and the same msgId. msgType 1 is a message; a receipt is 2.
 */
public class SendVO {

    public String msgId;
    public int msgType;
    public String receiverUid;
    public String content;
    public String contentType;

    public static SendVO build(Message message) {
        SendVO vo = new SendVO();
        vo.msgId = message.sendId;
        vo.msgType = 1;
        vo.receiverUid = message.group != null ? message.group.groupId : null;
        vo.content = message.content;
        vo.contentType = message.contentType;
        return vo;
    }
}
