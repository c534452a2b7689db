package com.quadavan.fhvideo.message.db.local;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.UUID;

/**
 * One private message. type 2 is sent by this user, 3 received or made locally. An outgoing
 * message has state 1 (pending) or -1 (failed) until the server's "received" sets it to 0.
 */
@DatabaseTable(tableName = "Message")
public class Message {

    @DatabaseField(generatedId = true)
    public long id;

    /**
     * Loaded with the message, so a pending message can be resent to group.groupId.
     */
    @DatabaseField(columnName = "group_id", foreign = true, foreignAutoRefresh = true)
    public Group group;

    @DatabaseField(columnName = "state")
    public int state;

    @DatabaseField(columnName = "type")
    public int type;

    @DatabaseField(columnName = "send_id", index = true)
    public String sendId;

    @DatabaseField(columnName = "send_time")
    public long sendTime;

    @DatabaseField(columnName = "create_time")
    public long createTime;

    @DatabaseField
    public String content;

    /**
     * "text" or "image".
     */
    @DatabaseField(columnName = "content_type")
    public String contentType;

    @DatabaseField
    public String image;

    @DatabaseField
    public int width;

    @DatabaseField
    public int height;

    @DatabaseField(columnName = "is_read")
    public int isRead;

    /**
     * The custom type; 5566 when the message has none.
     */
    @DatabaseField(columnName = "m_type")
    public int mType = 5566;

    /**
     * A new message for group with a fresh sendId; an outgoing one (type 2) starts pending.
     */
    public static Message create(Group group, int type, String content, String contentType) {
        Message message = new Message();
        message.group = group;
        message.type = type;
        message.content = content;
        message.contentType = contentType;
        message.sendId = UUID.randomUUID().toString();
        message.state = type == 2 ? 1 : 0;
        return message;
    }
}
