package com.google.android.gms.games.multiplayer.turnbased;

import java.util.ArrayList;

/**
 * Stand-in for a Google Play games turn-based match: the local player is its one participant and
 * the auto-match slots stay open, since no other player can join here.
 */
public class TurnBasedMatch {
    private final String matchId;
    private final String playerId;
    private final int autoMatchSlots;
    private final byte[] data;

    TurnBasedMatch(String matchId, String playerId, int autoMatchSlots, byte[] data) {
        this.matchId = matchId;
        this.playerId = playerId;
        this.autoMatchSlots = autoMatchSlots;
        this.data = data;
    }

    public String getMatchId() {
        return matchId;
    }

    public String getParticipantId(String playerId) {
        return this.playerId != null && this.playerId.equals(playerId) ? "p_1" : null;
    }

    public ArrayList<String> getParticipantIds() {
        ArrayList<String> ids = new ArrayList<>();
        ids.add("p_1");
        return ids;
    }

    public int getAvailableAutoMatchSlots() {
        return autoMatchSlots;
    }

    public byte[] getData() {
        return data;
    }
}
