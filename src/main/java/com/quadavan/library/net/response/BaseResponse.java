package com.quadavan.library.net.response;

import java.io.Serializable;

/**
 * The server's answer envelope: code 0 is success, anything else comes with msg.
 */
public class BaseResponse implements Serializable {

    public int code;
    public String msg;
}
