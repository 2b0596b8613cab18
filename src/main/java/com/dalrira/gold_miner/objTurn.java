/*
 * Turns a single `msg` string into a JSON object holding it, as bytes, and back again;
 * `network_realtime` uses it as the real-time message payload. A null `msg` is left out by
 * `JSONObject.put`, so it arrives as null again.
 */
package com.dalrira.gold_miner;

import android.util.Log;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class objTurn {

    public String msg;
    public static final String TAG = "OBJTURN";
    public static final String leave = "leave";

    public byte[] persist() {
        JSONObject retVal = new JSONObject();

        try {
            retVal.put( "msg", msg );
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String st = retVal.toString();
        Log.d(TAG, "==== PERSISTING\n" + st);

        return st.getBytes();
    }


    public static objTurn unpersist(byte[] byteArray) {
        // Null input gives an empty object; malformed JSON also gives an object with `msg` null,
        // and only a failed UTF-8 decode returns null.
        if (byteArray == null) {
            Log.d(TAG, "Empty array---possible bug.");
            return new objTurn();
        }

        String st = null;
        try {
            st = new String(byteArray, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        Log.d(TAG, "====UNPERSIST \n" + st);
        objTurn retVal = new objTurn();

        try {
            JSONObject obj = new JSONObject(st);
            // A missing key leaves `msg` null.
            if( obj.has("msg") ) retVal.msg = obj.getString( "msg" );
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return retVal;
    }
}
