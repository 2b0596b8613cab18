package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

import java.util.HashMap;

/**
 * Stand-in for Google Play games: no games service is reachable here, so everything answers for
 * the local player that GoogleApiClient signs in.
 */
public final class Games {
    /**
     * Plain strings here, where the library's are Api and Scope objects.
     */
    public static final Object API = "Games.API";
    public static final Object SCOPE_GAMES = "games";

    public static final Invitations Invitations = new Invitations();
    public static final TurnBasedMultiplayer TurnBasedMultiplayer = new TurnBasedMultiplayer();
    public static final RealTimeMultiplayer RealTimeMultiplayer = new RealTimeMultiplayer();
    public static final Players Players = new Players();
    public static final Leaderboards Leaderboards = new Leaderboards();

    /**
     * Returns nothing and only clears the player, where the library's signOut gives a
     * PendingResult<Status>.
     */
    public static void signOut(GoogleApiClient client) {
        client.playerId = null;
    }

    public static class Invitations {
        public void registerInvitationListener(GoogleApiClient client, OnInvitationReceivedListener listener) {
            client.listeners.add(listener);
        }
    }

    public static class Players {
        public String getCurrentPlayerId(GoogleApiClient client) {
            return client.playerId;
        }
    }

    /** Keeps the best score submitted to each leaderboard on this device. */
    public static class Leaderboards {
        private final HashMap<String, Long> scores = new HashMap<>();

        public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD")
                    .putExtra("leaderboard_id", leaderboardId)
                    .putExtra("score", scores.containsKey(leaderboardId) ? scores.get(leaderboardId) : 0L);
        }

        /**
         * Keeps only the higher score, though a real leaderboard may rank lower scores first.
         */
        public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            if (!scores.containsKey(leaderboardId) || scores.get(leaderboardId) < score) {
                scores.put(leaderboardId, score);
            }
        }
    }
}
