/*
 * Declares an empty event type that carries no fields or behaviour.
 */
package com.quadavan.fhvideo.message.event;

public class MessageStatusEvent {}
