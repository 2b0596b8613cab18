package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

/** Stand-in for Google Play games' real-time room settings. */
public class RoomConfig {
    RoomUpdateListener roomUpdateListener;
    RoomStatusUpdateListener roomStatusUpdateListener;
    RealTimeMessageReceivedListener messageReceivedListener;
    Bundle autoMatchCriteria;

    public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers, long exclusiveBitMask) {
        Bundle criteria = new Bundle();
        criteria.putInt("min_automatch_players", minAutoMatchPlayers);
        criteria.putInt("max_automatch_players", maxAutoMatchPlayers);
        criteria.putLong("exclusive_bit_mask", exclusiveBitMask);
        return criteria;
    }

    public static Builder builder(RoomUpdateListener listener) {
        return new Builder(listener);
    }

    public static class Builder {
        private final RoomConfig config = new RoomConfig();

        /**
         * This stub takes a null listener, where the library's builder throws.
         */
        Builder(RoomUpdateListener listener) {
            config.roomUpdateListener = listener;
        }

        public Builder setMessageReceivedListener(RealTimeMessageReceivedListener listener) {
            config.messageReceivedListener = listener;
            return this;
        }

        public Builder setRoomStatusUpdateListener(RoomStatusUpdateListener listener) {
            config.roomStatusUpdateListener = listener;
            return this;
        }

        public Builder setAutoMatchCriteria(Bundle criteria) {
            config.autoMatchCriteria = criteria;
            return this;
        }

        /**
         * This stub always returns the same config, so later setter calls still change it; the
         * library builds a new one.
         */
        public RoomConfig build() {
            return config;
        }
    }
}
