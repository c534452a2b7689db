package com.orhanobut.logger;

/**
 * The app's copy of logger 1.x's Logger. It keeps its letter name: the served logger 1.15 holds
 * com.orhanobut.logger.Logger.
 */
public final class c {
    private static Printer printer = new LoggerPrinter();

    public static Settings init() {
        return init("PRETTYLOGGER");
    }

    public static Settings init(String tag) {
        printer = new LoggerPrinter();
        return printer.init(tag);
    }

    public static void d(String message, Object... args) {
        printer.d(message, args);
    }

    private c() {
        // no instance
    }
}
