package com.quadavan.library.event;

/**
 * Posted when the app comes back to the foreground.
 */
public class OnForegroundEvent {
}
