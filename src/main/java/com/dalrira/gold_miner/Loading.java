/*
 * Draws a red "Loading..." screen while it loads six sounds into a shared sound pool and makes
 * sure the game database has its tables and starting rows. It then reads the stored status through
 * SQLHandler and, for 0 or 1, opens world_map and finishes; any other value leaves this screen up.
 * The AdMob interstitial helpers share the closed flag: whichever of ad opened, ad closed or load
 * failure code 2 comes first sets it, so a load that arrives later is not shown. Ad closed and
 * failure code 2 also move on to mopub.
 */
package com.dalrira.gold_miner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;

public class Loading extends Activity {
    mainview vc;
    Context context;
    InterstitialAd mInterstitialAd;
    /**
     * Set once an ad has opened, closed or failed with code 2; onAdLoaded checks it so an ad
     * loaded after that point is not shown.
     */
    boolean closed = false;
    final public int SOUND_1 = 1;
    final public int SOUND_2 = 2;
    final public int SOUND_3 = 3;
    final public int SOUND_4 = 4;
    final public int SOUND_5 = 5;
    final public int SOUND_6 = 6;
    /**
     * Static, so the pool and its key-to-sound-ID map outlive this activity and are reached
     * through the class rather than an instance.
     */
    public static SoundPool mSoundPool;
    public static HashMap<Integer, Integer> mSoundMap;

    /**
     * Second pool with its own map; createsoundPool builds both but puts no sounds in this one.
     */
    public static SoundPool mSoundPool1;
    public static HashMap<Integer, Integer> mSoundMap1;
    @SuppressLint("UseSparseArrays")
    private void createsoundPool() {
        // Up to five sounds can play at once, on the music audio stream.
        mSoundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 100);
        mSoundMap = new HashMap<>();
        if (mSoundPool != null) {
            // load returns the sound ID that SoundPool.play needs, so the map turns keys SOUND_1
            // to SOUND_6 into playable IDs. Loading runs in the background, so a sound played
            // before its load completes may not be heard.
            mSoundMap.put(SOUND_1, mSoundPool.load(this, R.raw.snd1, 1));
            mSoundMap.put(SOUND_2, mSoundPool.load(this, R.raw.snd2, 1));
            mSoundMap.put(SOUND_3, mSoundPool.load(this, R.raw.snd3, 1));
            mSoundMap.put(SOUND_4, mSoundPool.load(this, R.raw.snd4, 1));
            mSoundMap.put(SOUND_5, mSoundPool.load(this, R.raw.snd5, 1));
            mSoundMap.put(SOUND_6, mSoundPool.load(this, R.raw.snd6, 1));
        }

        mSoundPool1 = new SoundPool(2, AudioManager.STREAM_MUSIC, 150);
        mSoundMap1 = new HashMap<>();
        if (mSoundPool1 != null) {

        }
    }

    /**
     * Same request as requestNewInterstitial, except the two listed devices are registered as test
     * devices.
     */
    private void testrequestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID_1")
                .addTestDevice("YOUR_TEST_DEVICE_ID_2")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    private void testshowadmob() {
        // Test twin of showadmob: it uses the test ad unit from names and the test-device request,
        // and its listener follows the same flow.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(names.test_banner_ad_unit_id);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                // Shows only while nothing has opened, closed or failed yet, so a fill that
                // arrives after the screen has moved on stays hidden.
                if (!closed) {
                    mInterstitialAd.show();
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                closed = true;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Only code 2 moves on to mopub; any other code leaves this screen waiting, with
                // closed still false.
                switch (errorCode) {
                    case 2:
                        closed = true;
                        gotomopub();
                        break;
                }
            }

            @Override
            public void onAdClosed() {

                closed = true;
                // Starts loading the next ad before leaving, then opens mopub and finishes.
                testrequestNewInterstitial();
                gotomopub();
            }
        });

        // loadAd works in the background, so isLoaded right after it is normally false and
        // onAdLoaded does the usual showing.
        testrequestNewInterstitial();
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        createsoundPool();
        vc = new mainview(context);
        setContentView(vc, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // initailize creates the status, score and items tables and a starting row in any that is
        // empty; a second handler then reads the status.
        SQLHandler sqlh = new SQLHandler(this, names.DBNAME, null, 1);
        sqlh.initailize();
        SQLHandler sqld = new SQLHandler(this, names.DBNAME, null, 1);
        int res = sqld.selectstatus();
        // Both 0 and 1 lead to world_map. selectstatus also returns 0 when the table is empty or
        // the read fails, so those cases go there too.
        if (res == 0) {
            gotomain();
        } else if (res == 1) {
            gotomain();
        }
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Live version of testshowadmob: a fixed ad unit and a plain request, with the same listener
     * flow and the same closed flag.
     */
    private void showadmob() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                if (!closed) {
                    mInterstitialAd.show();
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                closed = true;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                switch (errorCode) {
                    case 2:
                        closed = true;
                        gotomopub();
                        break;
                }
            }

            @Override
            public void onAdClosed() {

                closed = true;
                requestNewInterstitial();
                gotomopub();
            }
        });

        requestNewInterstitial();
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }

    }

    /**
     * Each navigation method finishes this activity after starting the next one, so Back does not
     * return to the loading screen.
     */
    private void gotomain() {
        startActivity(new Intent(context, world_map.class));
        finish();
    }

    private void gotomopub() {
        startActivity(new Intent(context, mopub.class));
        finish();
    }

    private void gotochartboost() {
        startActivity(new Intent(context, chartboost.class));
        finish();
    }

    /**
     * View that only paints the loading text. It takes width and height from the canvas on every
     * draw, so the text position follows the canvas size.
     */
    class mainview extends View {

        Paint zoomPaint = new Paint();
        int width, height;

        public mainview(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            zoomPaint.setColor(Color.WHITE);
            zoomPaint.setTextSize(30);
            width = canvas.getWidth();
            height = canvas.getHeight();
            showloading(canvas);

        }

        private void showloading(Canvas canvas) {
            Paint mPaint = new Paint();
            mPaint.setColor(Color.RED);
            mPaint.setTextSize(50f);
            mPaint.setTextAlign(Paint.Align.CENTER);
            // x is 55% of the width and y is 70% of the height. On 1080x1920 that gives 594 and
            // 1344.
            canvas.drawText("Loading...", new common().percentToPoint(width, height, 100, 55, -1), new common().percentToPoint(width, height, 100, -1, 70), mPaint);
        }
    }

}
