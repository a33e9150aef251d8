/*
 * Holds a list of tree entries, each with id, name, uri and nameUri strings exposed only through
 * getters; no code here assigns them, so an unfilled entry returns null.
 */
package com.zalvivio.cooperation.function.forest.model;

import java.util.List;

public class TreeListResult {

    private List<TreeItem> list;

    public List<TreeItem> getList() {
        return list;
    }

    public static class TreeItem {

        private String id;
        private String name;
        private String uri;
        private String nameUri;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUri() {
            return uri;
        }

        public String getNameUri() {
            return nameUri;
        }
    }
}
