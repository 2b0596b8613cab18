package com.google.android.gms.games.multiplayer.realtime;

/** Stand-in for a Google Play games real-time room, created by this device's player. */
public class Room {
    private final String roomId;
    final String creatorId;

    Room(String roomId, String creatorId) {
        this.roomId = roomId;
        this.creatorId = creatorId;
    }

    public String getRoomId() {
        return roomId;
    }
}
