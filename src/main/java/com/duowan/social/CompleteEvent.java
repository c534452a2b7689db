package com.duowan.social;

/**
 * Posted when a share went out; platform is the channel's platform key when known.
 */
public class CompleteEvent {
    public String platform;
}
