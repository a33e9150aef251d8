/*
 * Wraps a list of chat rooms, each exposing only its room id. Neither the list nor the ids are
 * assigned here.
 */
package com.zalvivio.cooperation.function.chat.group.model;

import java.util.List;

public class ChatRoomResult {

    private List<ChatRoom> chatRooms;

    public List<ChatRoom> getChatRooms() {
        return chatRooms;
    }

    public static class ChatRoom {

        private String roomId;

        public String getRoomId() {
            return roomId;
        }
    }
}
