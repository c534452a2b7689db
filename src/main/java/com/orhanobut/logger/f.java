package com.orhanobut.logger;

public final class f {
    private int a = 2;
    private boolean b = true;
    private int c = 0;
    private LogLevel e = LogLevel.FULL;
    private LogAdapter d;

    public int a() {
        return a;
    }

    public boolean b() {
        return b;
    }

    public LogLevel c() {
        return e;
    }

    public int d() {
        return c;
    }

    public LogAdapter e() {
        if (d == null) {
            d = new AndroidLogAdapter();
        }
        return d;
    }
}
