package com.google.android.gms.games.multiplayer.turnbased;

/** Stand-in for Google Play games' turn-based match listener. */
public interface OnTurnBasedMatchUpdateReceivedListener {
    void onTurnBasedMatchReceived(TurnBasedMatch match);

    void onTurnBasedMatchRemoved(String matchId);
}
