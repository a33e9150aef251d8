/*
 * Holds a list of date and content string pairs, exposed only through getters and not assigned
 * anywhere in this class.
 */
package com.zalvivio.cooperation.function.forest.model;

import java.util.List;

public class TreeResourceResult {

    private List<TreeResourceItem> list;

    public List<TreeResourceItem> getList() {
        return list;
    }

    public static class TreeResourceItem {

        private String date;
        private String content;

        public String getDate() {
            return date;
        }

        public String getContent() {
            return content;
        }
    }
}
