package com.quadavan.library.net.response;

import java.io.Serializable;

/**
 * Payload of an upload: where the stored file is served.
 */
public class FileResponse implements Serializable {

    public String url;
}
