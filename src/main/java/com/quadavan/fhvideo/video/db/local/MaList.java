/*
 * Holds a list of MediaAccount entries, keeping the reference passed to the constructor.
 */
package com.quadavan.fhvideo.video.db.local;

import com.quadavan.fhvideo.video.db.remote.MediaAccount;

import java.util.ArrayList;

public class MaList {
    public ArrayList<MediaAccount> list;

    public MaList(ArrayList<MediaAccount> list) {
        this.list = list;
    }
}
