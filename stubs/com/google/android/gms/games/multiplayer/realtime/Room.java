package com.google.android.gms.games.multiplayer.realtime;

/** Stand-in for a Google Play games real-time room. */
public class Room {
    private final String roomId;

    Room(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }
}
