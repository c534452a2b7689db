/*
 * Serializable category: a title, a selected flag and its Dingyuehao entries.
 */
package com.quadavan.fhvideo.following.provider;

import java.io.Serializable;
import java.util.ArrayList;

public class SecondSort implements Serializable {
    public String title;
    public ArrayList<Dingyuehao> dingyuehaos;
    public boolean selected;

    public SecondSort(String title){
        this.title = title;
        dingyuehaos = new ArrayList<>();
        // Always fills 20 entries, each titled with the category title, a fixed label and its
        // index from 0 to 19.
        for (int i = 0; i < 20; i++) {
            Dingyuehao dingyuehao = new Dingyuehao();
            dingyuehao.title = title+"订阅号" + i;
            dingyuehaos.add(dingyuehao);
        }
    }
}
