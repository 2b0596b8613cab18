package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google Play games' real-time multiplayer: a new room holds only the local player,
 * who is connected to it at once; no other player joins, so no message has a peer to go to.
 */
public class RealTimeMultiplayer {
    private int rooms;

    public void create(GoogleApiClient client, RoomConfig config) {
        Room room = new Room("room_" + (++rooms), client.playerId);
        config.roomUpdateListener.onRoomCreated(0, room);
        if (config.roomStatusUpdateListener != null) {
            config.roomStatusUpdateListener.onConnectedToRoom(room);
        }
    }

    /** Returns -1, the failed-message token: the room has no peer to deliver to. */
    public int sendReliableMessage(GoogleApiClient client, Object callback, byte[] messageData, String roomId,
                                   String recipientParticipantId) {
        return -1;
    }
}
