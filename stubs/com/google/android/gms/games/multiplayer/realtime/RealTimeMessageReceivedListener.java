package com.google.android.gms.games.multiplayer.realtime;

/** Stand-in for Google Play games' real-time message listener. */
public interface RealTimeMessageReceivedListener {
    void onRealTimeMessageReceived(RealTimeMessage message);
}
