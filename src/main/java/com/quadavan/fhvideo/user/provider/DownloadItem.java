/*
 * Empty type with no fields or behavior.
 */
package com.quadavan.fhvideo.user.provider;

public class DownloadItem {

}
