package com.quadavan.fhvideo.main.db.remote;

import com.quadavan.library.BaseEntity;

public class PreSelectResult extends BaseEntity {
    public int selected;
}
