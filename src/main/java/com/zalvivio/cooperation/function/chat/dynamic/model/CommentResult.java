/*
 * Carries a single comment id, readable only through its getter.
 */
package com.zalvivio.cooperation.function.chat.dynamic.model;

public class CommentResult {

    private String commentId;

    public String getCommentId() {
        return commentId;
    }
}
