package com.quadavan.library.net.response;

import java.io.Serializable;

/**
 * Payload of a follow or unfollow: the state the relation is in afterwards.
 */
public class StateResponse implements Serializable {

    public int state;
}
