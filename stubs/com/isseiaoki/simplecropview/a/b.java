// Stand-in for the unserved SimpleCropView library's animator listener (letter name as the tree's
// a/c.java and a/d.java call it): a() started, a(float) progress 0..1, b() finished.
package com.isseiaoki.simplecropview.a;

public interface b {

    void a();

    void a(float factor);

    void b();
}
