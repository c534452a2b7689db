/*
 * Empty event class; it carries no data, so only its type tells receivers apart.
 */
package com.quadavan.fhvideo.comment.event;

public class DeleteItemEvent {
}
