// Stand-in for the unserved SimpleCropView library's animator interface (letter name as the tree's
// a/c.java and a/d.java implement it): a(long) starts, a() cancels, a(b) sets the listener.
package com.isseiaoki.simplecropview.a;

public interface a {

    void a(long duration);

    void a();

    void a(b animatorListener);
}
