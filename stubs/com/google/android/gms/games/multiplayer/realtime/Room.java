package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

/** Stand-in for a Google Play games real-time room: its one participant is the local player. */
public class Room {
    private final String roomId;
    private final String playerId;
    private final ArrayList<Participant> participants = new ArrayList<>();

    Room(String roomId, final String playerId) {
        this.roomId = roomId;
        this.playerId = playerId;
        participants.add(new Participant() {
            public String getDisplayName() {
                return playerId;
            }

            public String getParticipantId() {
                return "p_1";
            }
        });
    }

    public String getRoomId() {
        return roomId;
    }

    public ArrayList<Participant> getParticipants() {
        return participants;
    }

    /** The participant id of playerId in this room, or null when that player is not in it. */
    public String getParticipantId(String playerId) {
        return this.playerId != null && this.playerId.equals(playerId) ? "p_1" : null;
    }
}
