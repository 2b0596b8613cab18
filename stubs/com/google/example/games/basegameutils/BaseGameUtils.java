package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/** Stand-in for the games sample helper: there is no sign-in screen here to resolve a failure. */
public class BaseGameUtils {
    /** Shows the failure message and returns false: no resolution was started. */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result,
                                                   int requestCode, String fallbackErrorMessage) {
        new AlertDialog.Builder(activity).setMessage(fallbackErrorMessage)
                .setNeutralButton(android.R.string.ok, null).show();
        return false;
    }
}
