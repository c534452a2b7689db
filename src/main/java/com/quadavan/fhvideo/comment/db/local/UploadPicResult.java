/*
 * Plain result of one picture upload, holding its order and two url strings.
 */
package com.quadavan.fhvideo.comment.db.local;

public class UploadPicResult {

    public int order;

    public String upUrl;

    public String url;
}
