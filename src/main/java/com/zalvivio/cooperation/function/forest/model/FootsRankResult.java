/*
 * Holds a list of entries, each with an id, photo URL, nickname and an int foots count; all have
 * getters only and no code here assigns them, so unfilled values read null or 0.
 */
package com.zalvivio.cooperation.function.forest.model;

import java.util.List;

public class FootsRankResult {

    private List<FootsRankItem> list;

    public List<FootsRankItem> getList() {
        return list;
    }

    public static class FootsRankItem {

        private String id;
        private String photoUrl;
        private String nickname;
        private int foots;

        public String getId() {
            return id;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public String getNickname() {
            return nickname;
        }

        public int getFoots() {
            return foots;
        }
    }
}
