package com.google.android.gms.games.multiplayer.realtime;

/** Stand-in for a message from another player of a real-time room; none arrives here. */
public interface RealTimeMessage {
    byte[] getMessageData();
}
