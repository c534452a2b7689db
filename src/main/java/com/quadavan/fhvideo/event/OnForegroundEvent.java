/*
 * Event with no payload; its type alone is what receivers react to.
 */
package com.quadavan.fhvideo.event;

public class OnForegroundEvent {

    public OnForegroundEvent(){}

}
