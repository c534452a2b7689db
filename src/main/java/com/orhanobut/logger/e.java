package com.orhanobut.logger;

/**
 * The app's copy of logger 1.x's Printer. It keeps its letter name: the served logger 1.15 holds
 * com.orhanobut.logger.Printer.
 */
public interface e {

    f init(String tag);

    void d(String message, Object... args);
}
