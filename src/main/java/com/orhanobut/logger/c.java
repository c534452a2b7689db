package com.orhanobut.logger;

public final class c {
    private static Printer a = new LoggerPrinter();

    public static Settings a() {
        return a("PRETTYLOGGER");
    }

    public static Settings a(String tag) {
        a = new LoggerPrinter();
        return a.init(tag);
    }

    public static void a(String message, Object... args) {
        a.d(message, args);
    }

    private c() {
        // no instance
    }
}
