package com.orhanobut.logger;

public final class c {
    private static e a = new d();

    public static f a() {
        return a("PRETTYLOGGER");
    }

    public static f a(String tag) {
        a = new d();
        return a.a(tag);
    }

    public static void a(String message, Object... args) {
        a.a(message, args);
    }

    private c() {
        // no instance
    }
}
