/*
 * Empty marker type that carries no data, so only its class identifies it.
 */
package com.quadavan.fhvideo.user.event;

public class ModifyUserEvent {
}
