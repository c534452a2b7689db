package com.orhanobut.logger;

public interface e {

    f a(String tag);

    void a(String message, Object... args);
}
