package com.quadavan.fhvideo.message.db.local;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One conversation, keyed by the partner's uid (groupId). GroupDao.createGroup keeps groupId
 * unique.
 */
@DatabaseTable(tableName = "Group")
public class Group {

    @DatabaseField(generatedId = true)
    public long id;

    @DatabaseField(columnName = "group_id", unique = true)
    public String groupId;

    @DatabaseField
    public String name;

    /**
     * A URL or "res://mipmap/<id>".
     */
    @DatabaseField
    public String icon;

    /**
     * Id of the first message not yet viewed; 0 when there is none.
     */
    @DatabaseField
    public long last_view_id;

    /**
     * The latest message; only its id is loaded with the group.
     */
    @DatabaseField(columnName = "message_id", foreign = true)
    public Message message;

    @DatabaseField(columnName = "update_time")
    public long updateTime;
}
