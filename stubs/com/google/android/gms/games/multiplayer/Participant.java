package com.google.android.gms.games.multiplayer;

/** Stand-in for a Google Play games match participant. */
public interface Participant {
    String getDisplayName();

    String getParticipantId();
}
