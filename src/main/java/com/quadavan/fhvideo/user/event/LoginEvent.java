/*
 * Event object pairing a login flag with the guest-auth response it relates to; both fields are
 * public and mutable.
 */
package com.quadavan.fhvideo.user.event;

import com.quadavan.fhvideo.user.response.AuthGuestResponse;

public class LoginEvent {
    public boolean isLogin;
    public AuthGuestResponse response;

    public LoginEvent(boolean isLogin, AuthGuestResponse response) {
        this.isLogin = isLogin;
        this.response = response;
    }
}
