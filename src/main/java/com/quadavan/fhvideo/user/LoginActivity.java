/*
 * Opens the user agreement page in a WebViewActivity when openAgreement is called.
 */
package com.quadavan.fhvideo.user;

import com.quadavan.fhvideo.WebViewActivity;

public class LoginActivity extends BaseSnsActivity {
    void openAgreement() {
        WebViewActivity.start(this, "http://app.example/fhvideo-serve/");
    }
}
