package com.dalrira.gold_miner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The ad screen that Loading opens with gotomopub. No SDK for that ad network is in the project, so
 * it moves straight on to world_map.
 */
public class mopub extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, world_map.class));
        finish();
    }
}
