/*
 * Plain data holder for a user's head, nick, text and type values.
 */
package com.quadavan.fhvideo.video.db.remote;

import com.quadavan.library.BaseEntity;

public class Account extends BaseEntity {
    public String head;
    public String nick;
    public String text;
    public int type;
}
