package com.dalrira.gold_miner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyUserMetadata;
import com.adcolony.sdk.AdColonyZone;

/**
 * Shows one AdColony interstitial as soon as it is filled. Once it closes, or when no ad is
 * filled, the app moves on to network_turn.
 */
public class InterstitialActivity extends Activity {

    // Put the Android Store ID provided by AdColony here.
    private final String APP_ID = "YOUR_ADCOLONY_APP_ID";
    // Put the Interstitial ZONE ID provided by AdColony here
    private final String ZONE_ID = "YOUR_ADCOLONY_ZONE_ID";

    private final String TAG = "catch_fish";


    private Button         show_button;
    private ProgressBar    progress;
    private AdColonyAdOptions ad_options;
    private AdColonyInterstitial ad;
    private AdColonyInterstitialListener listener;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_interstitial );

        progress = findViewById( R.id.progress );

        // You may optionally supply a user_id string to identify a specific user in AdColony
        AdColonyAppOptions app_options = new AdColonyAppOptions()
                .setUserID( "unique_user_id" );


        // Configure AdColony so that ad requests can begin immediately.
        AdColony.configure( this, app_options, APP_ID, ZONE_ID );


        // Empty user metadata attached to the ad options.
        AdColonyUserMetadata metadata = new AdColonyUserMetadata();
        ad_options = new AdColonyAdOptions()
                .setUserMetadata( metadata );

        // Listener for ad availability changes; shows the ad as soon as it is filled.
        listener = new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled( AdColonyInterstitial ad ) {
                // Keeps the filled ad so that onResume can check isExpired on it before it
                // requests another one.
                InterstitialActivity.this.ad = ad;
                InterstitialActivity.this.show_button.setEnabled( true );
                InterstitialActivity.this.progress.setVisibility( ProgressBar.INVISIBLE );
                // The ad is shown at once on fill. The show button is only enabled, and its click
                // handler does nothing.
                ad.show();
                Log.d( TAG, "onRequestFilled" );
            }

            @Override
            public void onRequestNotFilled( AdColonyZone zone ) {
                InterstitialActivity.this.progress.setVisibility( ProgressBar.INVISIBLE );
                Log.d( TAG, "onRequestNotFilled" );
                // With no ad to show, the app moves on as it does once an ad closes.
                gotomain();
            }

            @Override
            public void onOpened( AdColonyInterstitial ad )
            {
                InterstitialActivity.this.show_button.setEnabled( false );
                InterstitialActivity.this.progress.setVisibility( ProgressBar.VISIBLE );
                Log.d( TAG, "onOpened" );
            }


            @Override
            public void onClosed( AdColonyInterstitial ad )
            {
                super.onClosed(ad);
                if (ad != null) {
                    ad.destroy();
                }
                gotomain();
            }


            @Override
            public void onExpiring( AdColonyInterstitial ad ) {
                InterstitialActivity.this.show_button.setEnabled( false );
                InterstitialActivity.this.progress.setVisibility( ProgressBar.VISIBLE );
                // The replacement request reuses the same listener and options, so its fill goes
                // through onRequestFilled and is shown straight away.
                AdColony.requestInterstitial( ZONE_ID, InterstitialActivity.this.listener, InterstitialActivity.this.ad_options );
                Log.d( TAG, "onExpiring" );
            }
        };


        // show_button is assigned after the listener is built. This works because the first
        // request is made in onResume, which runs only after onCreate returns.
        show_button = findViewById( R.id.showbutton );
        // The button stays invisible. Enabling it in the callbacks does not make it visible.
        show_button.setVisibility( View.INVISIBLE );

        show_button.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
            }
        } );
    }

    /**
     * finish removes this screen from the back stack, so pressing back from network_turn does not
     * return to the ad.
     */
    private void gotomain(){
        startActivity(new Intent(this,network_turn.class));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Request a new ad if there is none yet or the previous one has expired.
        if ( ad == null || ad.isExpired() ) {
            // The spinner stays up until onRequestFilled or onRequestNotFilled hides it.
            progress.setVisibility( ProgressBar.VISIBLE );
            AdColony.requestInterstitial( ZONE_ID, listener, ad_options );
        }
    }

}
