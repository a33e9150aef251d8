/*
 * Stand-in for NetEase NIM's TeamService, which can't be had here: the real SDK needs NetEase's servers
 * and ARM native libraries. Part of an in-process IM hub (see com.netease.nimlib.sdk.hub.NimHub).
 */
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.InvocationFuture;

public interface TeamService {
    /** Muted teams raise no status-bar notices. */
    InvocationFuture<Void> muteTeam(String teamId, boolean mute);
}
