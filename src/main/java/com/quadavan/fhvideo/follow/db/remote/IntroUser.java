/*
 * Account data with follow counts and followType, where 0 shows as not followed.
 */
package com.quadavan.fhvideo.follow.db.remote;

import com.quadavan.fhvideo.video.db.remote.Account;

public class IntroUser extends Account {
    public int gender;
    public int followCount;
    public int fansCount;
    public int followType;
}
