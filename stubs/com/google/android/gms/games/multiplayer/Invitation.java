package com.google.android.gms.games.multiplayer;

/** Stand-in for a Google Play games invitation; with no other players here none arrives. */
public interface Invitation {
    Participant getInviter();
}
