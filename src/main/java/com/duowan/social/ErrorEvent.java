package com.duowan.social;

/**
 * Posted when a share failed.
 */
public class ErrorEvent {
    public String message;
}
