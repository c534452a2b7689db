// Stand-in for logger 1.x's LogAdapter (letter name as the tree's f.java uses it): where a
// finished log line goes.
package com.orhanobut.logger;

public interface b {

    void a(String tag, String message);
}
