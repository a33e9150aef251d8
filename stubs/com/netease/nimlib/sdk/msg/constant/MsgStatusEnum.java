/*
 * Stand-in for NetEase NIM's MsgStatusEnum, which can't be had here: the real SDK needs NetEase's servers
 * and ARM native libraries. Part of an in-process IM hub (see com.netease.nimlib.sdk.hub.NimHub).
 */
package com.netease.nimlib.sdk.msg.constant;

public enum MsgStatusEnum {
    draft,
    success,
    fail
}
