package com.duowan.social;

/**
 * Posted when the user cancelled a share.
 */
public class CancelEvent {
}
