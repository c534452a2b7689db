// Stand-in for the unserved QQ open SDK (com.tencent.tauth / com.tencent.connect): result listener.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
