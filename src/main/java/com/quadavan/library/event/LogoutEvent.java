package com.quadavan.library.event;

/**
 * Posted when the server ends the session; code is the server's answer code, message its text.
 */
public class LogoutEvent {

    public int code;
    public String message;
}
