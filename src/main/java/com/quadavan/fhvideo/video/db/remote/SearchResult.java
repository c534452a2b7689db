/*
 * Search results holding video articles, media accounts and a next value.
 */
package com.quadavan.fhvideo.video.db.remote;

import com.quadavan.library.BaseEntity;

import java.util.ArrayList;

public class SearchResult extends BaseEntity {

    public ArrayList<MainVideoItem> articles;
    public ArrayList<MediaAccount> mediaAccounts;
    public int next;
}
