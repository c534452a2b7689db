// Stand-in for logger 1.x's LoggerPrinter (letter name as the tree's c.java uses it): formats the
// message and hands it to the settings' adapter under the current tag.
package com.orhanobut.logger;

public class d implements e {

    private String tag = "PRETTYLOGGER";
    private final f settings = new f();

    @Override
    public f a(String tag) {
        if (tag != null && tag.length() > 0) {
            this.tag = tag;
        }
        return settings;
    }

    @Override
    public void a(String message, Object... args) {
        if (settings.c() == LogLevel.NONE) {
            return;
        }
        String text = args == null || args.length == 0 ? message : String.format(message, args);
        settings.e().a(tag, text);
    }
}
