/*
 * Stand-in for NetEase NIM's AuthService, which can't be had here: the real SDK needs NetEase's servers
 * and ARM native libraries. Part of an in-process IM hub (see com.netease.nimlib.sdk.hub.NimHub).
 */
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;

public interface AuthService {
    /** Succeeds with the login when account and token are both non-empty. */
    InvocationFuture<LoginInfo> login(LoginInfo info);

    void logout();
}
