/*
 * Event that carries an Account, a text and whether the user is followed.
 */
package com.quadavan.fhvideo.video.event;

import com.quadavan.fhvideo.video.db.remote.Account;

public class FollowEvent {
    public Account user;
    public String text;
    public boolean isFollow;
    /**
     * Leaves text null; callers set it themselves if needed.
     */
    public FollowEvent(Account up, boolean isFollow) {
        this.user = up;
        this.isFollow = isFollow;
    }

    public FollowEvent() {}
}
