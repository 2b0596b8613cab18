package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;

/**
 * Stand-in for the Google Play services client: there is no sign-in service here, so connect()
 * signs in a local player at once and tells each ConnectionCallbacks. The listeners that Games
 * registers are kept here while the client is connected.
 */
public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final ArrayList<ConnectionCallbacks> callbacks = new ArrayList<>();
    private final ArrayList<Object> apis = new ArrayList<>();
    /** Listeners registered through Games while connected. */
    public final ArrayList<Object> listeners = new ArrayList<>();
    /** The signed-in player, or null when signed out. */
    public String playerId;

    public static class Builder {
        private final GoogleApiClient client = new GoogleApiClient();

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            client.callbacks.add(callback);
            return this;
        }

        /** A local sign-in never fails, so the listener is never called. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addApi(Object api) {
            client.apis.add(api);
            return this;
        }

        public Builder addScope(Object scope) {
            return this;
        }

        public GoogleApiClient build() {
            return client;
        }
    }

    public void connect() {
        playerId = "local_player";
        for (ConnectionCallbacks callback : new ArrayList<>(callbacks)) {
            callback.onConnected(null);
        }
    }

    public void disconnect() {
        playerId = null;
        listeners.clear();
    }

    public boolean isConnected() {
        return playerId != null;
    }

    public boolean hasConnectedApi(Object api) {
        return isConnected() && apis.contains(api);
    }
}
