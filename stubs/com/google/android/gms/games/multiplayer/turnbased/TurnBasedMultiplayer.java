package com.google.android.gms.games.multiplayer.turnbased;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;

/**
 * Stand-in for Google Play games' turn-based multiplayer: matches live on this device, each
 * holding the local player, and every call answers with status 0.
 */
public class TurnBasedMultiplayer {
    private final HashMap<String, TurnBasedMatch> matches = new HashMap<>();

    public static class MatchResult {
        private final TurnBasedMatch match;

        MatchResult(TurnBasedMatch match) {
            this.match = match;
        }

        /**
         * Always 0, success, where the library's status can report a failure.
         */
        public Status getStatus() {
            return new Status(0);
        }

        public TurnBasedMatch getMatch() {
            return match;
        }
    }

    public static class InitiateMatchResult extends MatchResult {
        InitiateMatchResult(TurnBasedMatch match) {
            super(match);
        }
    }

    public static class UpdateMatchResult extends MatchResult {
        UpdateMatchResult(TurnBasedMatch match) {
            super(match);
        }
    }

    public static class LeaveMatchResult extends MatchResult {
        LeaveMatchResult(TurnBasedMatch match) {
            super(match);
        }
    }

    public void registerMatchUpdateListener(GoogleApiClient client, OnTurnBasedMatchUpdateReceivedListener listener) {
        client.listeners.add(listener);
    }

    public PendingResult<InitiateMatchResult> createMatch(GoogleApiClient client, TurnBasedMatchConfig config) {
        int slots = config.autoMatchCriteria == null ? 0 : config.autoMatchCriteria.getInt("max_automatch_players");
        TurnBasedMatch match = new TurnBasedMatch("match_" + (matches.size() + 1), client.playerId, slots, null);
        matches.put(match.getMatchId(), match);
        return new PendingResult<>(new InitiateMatchResult(match));
    }

    /**
     * Ignores pendingParticipantId and keeps the turn local, where the library hands the turn to
     * that participant.
     */
    public PendingResult<UpdateMatchResult> takeTurn(GoogleApiClient client, String matchId, byte[] data,
                                                     String pendingParticipantId) {
        TurnBasedMatch old = matches.get(matchId);
        TurnBasedMatch match = new TurnBasedMatch(matchId, client.playerId, old.getAvailableAutoMatchSlots(), data);
        matches.put(matchId, match);
        return new PendingResult<>(new UpdateMatchResult(match));
    }

    /**
     * Drops the match on this device and ignores the pendingParticipantId that the library hands
     * the turn to.
     */
    public PendingResult<LeaveMatchResult> leaveMatchDuringTurn(GoogleApiClient client, String matchId,
                                                                String pendingParticipantId) {
        return new PendingResult<>(new LeaveMatchResult(matches.remove(matchId)));
    }
}
