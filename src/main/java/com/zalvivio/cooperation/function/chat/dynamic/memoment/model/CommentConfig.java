/*
 * Carries the list position and the moment id that a new comment targets.
 */
package com.zalvivio.cooperation.function.chat.dynamic.memoment.model;

/**
 * 描述:评论/留言的config
 */

public class CommentConfig {
    public int circlePosition;
    public String momentId;
}
