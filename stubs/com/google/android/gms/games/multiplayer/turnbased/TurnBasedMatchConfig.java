package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Bundle;

/** Stand-in for Google Play games' turn-based match settings. */
public class TurnBasedMatchConfig {
    Bundle autoMatchCriteria;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final TurnBasedMatchConfig config = new TurnBasedMatchConfig();

        public Builder setAutoMatchCriteria(Bundle criteria) {
            config.autoMatchCriteria = criteria;
            return this;
        }

        /**
         * This stub returns one shared config, where the library builds a new one.
         */
        public TurnBasedMatchConfig build() {
            return config;
        }
    }
}
