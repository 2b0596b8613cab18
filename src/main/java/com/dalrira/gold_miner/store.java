/*
 * Runs a shop screen for the game, drawn by the inner view class viewclass, which lists buyable
 * items, shows tool and material counts, pages through the item row, crafts tools from materials
 * and saves every amount to the local SQLite file gold_miner.db through SQLHandler. The activity
 * also signs in to Google Play Games, listens for invitations and turn-based match updates, and
 * can create a match, take a turn, leave and submit a leaderboard score. onCreate builds the
 * billing helper and API client, then replaces the layout with a viewclass, whose initialize
 * refills the activity's shared lists objs, students, tools and materials. Drawing, touch handling
 * and saving all read those lists. Short-lived background threads drive sounds, timers and
 * animations, and they call postInvalidate to redraw.
 */
package com.dalrira.gold_miner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchUpdateReceivedListener;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;
import com.google.example.games.basegameutils.BaseGameUtils;

import java.util.ArrayList;
import java.util.Random;

/**
 * Handles Play Games connection callbacks, invitation and match-update events, and the clicks on
 * the layout buttons wired in onCreate and signin.
 */
public class store extends Activity  implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        OnInvitationReceivedListener, OnTurnBasedMatchUpdateReceivedListener, View.OnClickListener {
    /**
     * Touches reach the game objects only while this is true; initialize sets it to true and
     * resultinit sets it to false.
     */
    public boolean ismyturn;
    /**
     * Current turn-based match, replaced by every match result and by onTurnBasedMatchReceived;
     * getNextParticipantId, taketurn and onLeaveClicked read it, so a match must exist before they
     * run.
     */
    TurnBasedMatch mTurnBasedMatch;
    /**
     * Turn payload whose persist() output taketurn sends as the match data; it is created by
     * onQuickMatchClicked and testtakemessage and decoded from the match in
     * onTurnBasedMatchReceived.
     */
    private objTurn mTurnData;
    /**
     * initialize and the list builders branch on this: under 0 the lists are filled, and under 1
     * initialize asks for a number instead; as an int field it starts at 0 for the first view.
     */
    private int mode;
    private int level;
    /**
     * The activity itself, used for dialogs, toasts, intents and SQLHandler; set in onCreate and
     * again in showpopup.
     */
    private Activity context;
    /**
     * Loop condition for the timer thread and the repeating animation thread; initialize sets it,
     * and closing, exiting, buying rubies, game over and onDestroy clear it so those loops end.
     */
    boolean threadstart;
    private int energy;
    private int enemysnailsize;
    private int enemyturncnt;
    private int myturncnt;
    private boolean isplaytime;
    private boolean issettraptime;
    private int enemystatus;
    private String values;
    /**
     * Keys passed to playSound, which looks them up in Loading.mSoundMap to get the loaded sound
     * ID.
     */
    public final int SOUND_1 = 1;
    public final int SOUND_2 = 2;
    public final int SOUND_3 = 3;
    public final int SOUND_4 = 4;
    public final int SOUND_5 = 5;
    private viewclass vc;
    /**
     * Stream IDs returned by SoundPool.play for one-shot sounds; sound threads add to it and
     * stopSound clears it, so both synchronize on the list itself.
     */
    private ArrayList<Integer> currentsounds = new ArrayList<>();
    /**
     * Stream ID of the looping sound from playSoundlong; a new call overwrites it, so
     * stopSoundlong stops only the latest loop.
     */
    private int currentsound;

    /**
     * Starts the sound on a new thread so the caller, often the UI thread, does not wait on
     * AudioManager or SoundPool.
     */
    public void playSound(int sound){
        Thread t = new Thread(){
            public void run(){
                try{
                    AudioManager mgr = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
                    float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
                    float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    // Scales playback to the music stream setting, e.g. a current volume of 6 out
                    // of a maximum of 15 gives 0.4 for both the left and right channels.
                    float volume = streamVolumeCurrent / streamVolumeMax;
                    if(Loading.mSoundPool != null) {
                        synchronized (currentsounds) {
                            // Priority 1, loop 0 (play once) and rate 1.0; the returned stream ID
                            // is kept so stopSound can cut the sound short.
                            currentsounds.add(Loading.mSoundPool.play(Loading.mSoundMap.get(sound), volume, volume,
                                    1, 0, 1.0f));
                        }
                    }
                }catch(Exception e){
                    Loading.mSoundPool.stop(sound);
                }
            }
        };

        t.start();
    }

    /**
     * Same volume scaling as playSound, but plays through the second pool with loop -1, so the
     * sound repeats until stopSoundlong stops it.
     */
    public void playSoundlong(int sound){
        Thread t = new Thread(){
            public void run(){
                try{
                    AudioManager mgr = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
                    float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
                    float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    float volume = streamVolumeCurrent / streamVolumeMax;
                    if(Loading.mSoundPool != null) {
                        // Any exception in this thread is caught and ignored, so a missing key or
                        // pool plays nothing and reports nothing.
                        currentsound = Loading.mSoundPool1.play(Loading.mSoundMap1.get(sound), volume, volume,
                                1, -1, 1.0f);
                    }
                }catch(Exception e){

                }
            }
        };
        t.start();
    }

    /**
     * Stops every recorded one-shot stream on a background thread while holding the list lock, so
     * no sound thread can add an ID halfway through.
     */
    public void stopSound(){
            Thread t = new Thread() {
                public void run() {
                    try {
                        if (Loading.mSoundPool != null) {
                            synchronized (currentsounds) {
                                for(int index = 0 ; index < currentsounds.size() ; index++) {
                                    Loading.mSoundPool.stop(currentsounds.get(index));
                                }
                                // Clearing after stopping keeps the list small and stops a later
                                // call from stopping these IDs again.
                                currentsounds.clear();
                            }
                        }
                    } catch (Exception e) {
                    }

                }
            };
            t.start();
    }

    ImageView imageview;

    /**
     * Stops only the stream ID held in currentsound; exceptions are ignored.
     */
    public void stopSoundlong(){
        Thread t = new Thread() {
            public void run() {
                try {
                    if (Loading.mSoundPool1 != null) {
                         Loading.mSoundPool1.stop(currentsound);
                    }
                } catch (Exception e) {
                }
            }
        };
        t.start();
    }

    /**
     * 0 is the normal screen and 1 shows the buy and close buttons from the layout; the back-press
     * and exit dialogs appear only while it is 0.
     */
    private int buymode;
    /**
     * Buttons of the game view: two paging buttons, three repeal_btn crafting buttons and one exit
     * button, filled by showbtns.
     */
    ArrayList<objects> objs = new ArrayList<objects>();
    /**
     * Four purchasable items built by showblocks; onDraw and makebevent look only at the window of
     * pagemax entries that starts at startindex.
     */
    ArrayList<objects> students = new ArrayList<objects>();
    /**
     * Three tools, whose list position matches the id that the repeal_btn buttons and purchases
     * use to pick a tool.
     */
    ArrayList<objects> tools = new ArrayList<objects>();
    /**
     * One entry per material image; loaditems, checkmaterialamounttouse and checkmaterial index
     * entries 0 to 3.
     */
    ArrayList<objects> materials = new ArrayList<objects>();

    /**
     * Created in onCreate with this activity; buy_item, the showpopup choice and buyruby start
     * purchases through it, and onActivityResult passes request 1001 to it.
     */
    private billing bb;

    /**
     * The order of steps matters: the layout must be set before findViewById can wire its buttons,
     * signin needs the sign-in buttons, and showviewclass then replaces the layout with the game
     * view.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout only for wiring; the references kept from it, such as imageview, stay
        // valid after showviewclass swaps the content.
        setContentView(R.layout.activity_main);
        context = this;
        bb = new billing(this);
        findViewById(R.id.play_game).setOnClickListener(this);
        imageview = findViewById(R.id.image_view);
        findViewById(R.id.buy_item).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        // Only builds the API client; nothing connects until the sign-in button is pressed.
        signin();
        buymode = 0;
        // Builds the first game view, which fills the shared lists from the database.
        showviewclass();
        // Keeps the display awake while this activity's window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
   }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Asks before closing; on Yes it stops the loops, saves the cleared stage and the item
     * amounts, then finishes.
     */
    @Override
    public void onBackPressed() {
        if(buymode == 0) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            threadstart = false;
                            // Each database step uses a fresh SQLHandler on gold_miner.db, version
                            // 1; initailize runs before the update calls, following the same order
                            // used everywhere else here.
                            SQLHandler hand1 = new SQLHandler(context, "gold_miner.db", null, 1);
                            hand1.initailize();
                            SQLHandler hand2 = new SQLHandler(context, "gold_miner.db", null, 1);
                            hand2.updatescore(vc.clearedstage);
                            SQLHandler hand3 = new SQLHandler(context, "gold_miner.db", null, 1);
                            hand3.updateitems(materials, tools);
                            finish();
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("Close?").setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();
        }
    }

    /**
     * Builds a client for the Games API and scope with this activity as both callback listener;
     * connecting happens later through mGoogleApiClient.connect.
     */
    private void signin() {
        mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES).build();

        findViewById(R.id.sign_in_button).setOnClickListener(this);
        findViewById(R.id.sign_out_button).setOnClickListener(this);
    }


    /**
     * Built by signin in onCreate; the leaderboard, match and sign-out code all use it.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Request code given to BaseGameUtils.resolveConnectionFailure for the sign-in resolution
     * screen.
     */
    private static int RC_SIGN_IN = 9001;

    /**
     * Dispatches the layout's buttons; the game view draws its own buttons and does not pass
     * through here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_game:
                showpopup();
                // mode is set right after the popup opens and before a choice is made, so a view
                // built from the popup's choice sees mode 0.
                mode = 0;
                break;
            case R.id.buy_item:
                // Starts a purchase of item_001 through the billing helper.
                bb.buyitem(0,"item_001");
                break;
            case R.id.close:
                setbuymode(0);
                break;
            case R.id.sign_in_button:
                mGoogleApiClient.connect();
                break;
            case R.id.sign_out_button:
                signOut();
                break;
        }
    }

    /**
     * 1 shows buy and close, hides play and shows the advanced_mode image; any other value
     * restores play and the icon image.
     */
    private void setbuymode(int flag){
        if(flag == 1) {
            findViewById(R.id.buy_item).setVisibility(View.VISIBLE);
            findViewById(R.id.close).setVisibility(View.VISIBLE);
            findViewById(R.id.play_game).setVisibility(View.GONE);
            imageview.setImageResource(R.drawable.advanced_mode);
            buymode = 1;
        }else{
            findViewById(R.id.buy_item).setVisibility(View.GONE);
            findViewById(R.id.close).setVisibility(View.GONE);
            findViewById(R.id.play_game).setVisibility(View.VISIBLE);
            imageview.setImageResource(R.drawable.icon);
            buymode = 0;
        }
    }

    /**
     * Does nothing unless connected; otherwise signs out, disconnects and swaps the sign-in and
     * sign-out buttons.
     */
    private void signOut() {
        if (mGoogleApiClient.isConnected()) {
            Games.signOut(mGoogleApiClient);
            mGoogleApiClient.disconnect();

            findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
            findViewById(R.id.sign_out_button).setVisibility(View.GONE);
        }
    }
    /**
     * Registers the invitation and match-update listeners only when the Games API is part of the
     * connection, then offers the start popup.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (mGoogleApiClient.hasConnectedApi(Games.API)) {
            findViewById(R.id.sign_in_button).setVisibility(View.GONE);
            if (mGoogleApiClient.isConnected()) {
                // After registering, this activity receives onInvitationReceived,
                // onTurnBasedMatchReceived and their removal callbacks.
                Games.Invitations.registerInvitationListener(mGoogleApiClient, this);
                Games.TurnBasedMultiplayer.registerMatchUpdateListener(mGoogleApiClient, this);
                showpopup();
                findViewById(R.id.sign_out_button).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Marks the ad-removal purchase in the database when the billing helper reports purchased
     * items, then reads that status to choose the entries of the start menu.
     */
    private void showpopup(){
        context = this;
        SQLHandler hand1 = new SQLHandler(this, "gold_miner.db", null, 1);
        hand1.initailize();
        // Checking purchases before selectstatus means a purchase made elsewhere shows up in this
        // menu right away.
        if(bb.getPurchasedItems()){
            SQLHandler hand2 = new SQLHandler(context, "gold_miner.db", null, 1);
            hand2.updatestatus(1);
        }

        SQLHandler hand3 = new SQLHandler(this, "gold_miner.db", null, 1);
        final int result =hand3.selectstatus();
        // Three entries in both cases, so the click indices 0, 1 and 2 mean the same choice
        // whether or not the ad-removal entry is shown as text.
        final CharSequence[] items;
        if(result == 0) {
            items = new CharSequence[]{"Find anko", "広告除去(Remove advertisement) ^^b",
                    "More games"};
        }else{
            items = new CharSequence[]{"Find anko", "",
                    "More games"};
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("選んでください\n(Pick one of item up)");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Index 1 is ad removal: if already bought it records status 1, says so and
                // restarts this activity to rebuild the screen, otherwise it starts the item_001
                // purchase.
                if(i == 1){
                    if(bb.getPurchasedItems()){
                        SQLHandler hand2 = new SQLHandler(context, "gold_miner.db", null, 1);
                        hand2.updatestatus(1);
                        Toast.makeText(getApplicationContext(), "購入確認(confirmed you have purchased the item)", Toast.LENGTH_LONG).show();
                        startActivity(new Intent(context, store.class));
                        finish();
                    }else{
                        bb.buyitem(0,"item_001");
                    }
                }else if(i == 2){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
                    startActivity(intent);
                }else {
                    showviewclass();
                }
            }
        });
        builder.show();
    }

    /**
     * Creates a match with a new empty turn object; the service answers on resultinit.
     */
    public void onQuickMatchClicked() {
        mTurnData = new objTurn();

        Bundle autoMatchCriteria =
                RoomConfig.createAutoMatchCriteria(1, 1, 0);
        TurnBasedMatchConfig turnBasedMatchConfig = TurnBasedMatchConfig.builder()
                .setAutoMatchCriteria(autoMatchCriteria).build();
        ResultCallback<TurnBasedMultiplayer.InitiateMatchResult> cb = new ResultCallback<TurnBasedMultiplayer.InitiateMatchResult>() {
            @Override
            public void onResult(TurnBasedMultiplayer.InitiateMatchResult initiateMatchResult) {
                resultinit(initiateMatchResult);
            }
        };
        // Asynchronous: the callback runs later, so mTurnBasedMatch is still the old value right
        // after this call.
        Games.TurnBasedMultiplayer.createMatch(mGoogleApiClient, turnBasedMatchConfig).setResultCallback(cb);
    }

    private boolean checkStatusCode(TurnBasedMatch match, int statusCode) {
        // Status 0 and 5, an action stored for later, count as success. Every other code shows a
        // warning dialog and returns false.
        switch (statusCode) {
            case 0:
            case 5: // deferred: the service stores the action and sends it later
                return true;
            case 6:
                showErrorMessage(match, statusCode, R.string.network_error_operation_failed);
                break;
            case 2:
                showErrorMessage(match, statusCode, R.string.client_reconnect_required);
                break;
            case 1:
                showErrorMessage(match, statusCode, R.string.internal_error);
                break;
            case 6501:
                showErrorMessage(match, statusCode, R.string.match_error_inactive_match);
                break;
            case 6507:
                showErrorMessage(match, statusCode, R.string.match_error_locally_modified);
                break;
            case 6505:
                showErrorMessage(match, statusCode, R.string.match_error_already_rematched);
                break;
            case 6001:
                showErrorMessage(match, statusCode, R.string.status_multiplayer_error_not_trusted_tester);
                break;
            default:
                showErrorMessage(match, statusCode, R.string.unexpected_status);
                break;
        }
        return false;
    }

    /**
     * Shows an alert dialog with a helpful error message.
     *
     * @param match      the match where the error occurred.
     * @param statusCode the status code of the result.
     * @param stringId   the helpful error message to display.
     */
    public void showErrorMessage(TurnBasedMatch match, int statusCode, int stringId) {
        // The message comes only from the string resource; match and statusCode do not change what
        // is shown.
        showWarning("Warning", getResources().getString(stringId));
    }

    /**
     * Shows a single-button dialog built on the context field, so it needs onCreate to have run;
     * the button only dismisses it.
     */
    public void showWarning(String title, String message) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message).setPositiveButton("OK", dialogClickListener).show();
    }

    /**
     * Adds plusvalue to the stored score, writes it back and submits the total, e.g. 120 stored
     * plus 30 saves and submits 150.
     */
    private void updatescore(int plusvalue){
        SQLHandler hand2 = new SQLHandler(this, "gold_miner.db", null, 1);
        final int result = hand2.selectscore();
        SQLHandler hand3 = new SQLHandler(this, "gold_miner.db", null, 1);
        hand3.updatescore(result+plusvalue);
        updateleaderboard(result+plusvalue);
    }

    /**
     * Stores the new match, marks it as not this player's turn and rebuilds the game view.
     */
    private void resultinit(final TurnBasedMultiplayer.InitiateMatchResult result) {
        mTurnBasedMatch = result.getMatch();
        ismyturn = false;
        showviewclass();
    }

    /**
     * Returns the participant after this player in the match's list, wrapping to the first one
     * when no automatch slots remain and returning null when slots are still open.
     */
    public String getNextParticipantId() {

        String playerId = Games.Players.getCurrentPlayerId(mGoogleApiClient);
        String myParticipantId = mTurnBasedMatch.getParticipantId(playerId);

        ArrayList<String> participantIds = mTurnBasedMatch.getParticipantIds();
        int desiredIndex = -1;

        // The loop does not break, so a repeated ID would leave the index after its last match.
        for (int i = 0; i < participantIds.size(); i++) {
            if (participantIds.get(i).equals(myParticipantId)) {
                desiredIndex = i + 1;
            }
        }
        // With IDs [p_1, p_2]: if this player is p_1, desiredIndex is 1 and p_2 is returned; if
        // p_2, it is 2, which is not below the size, so the slot check decides.
        if (desiredIndex < participantIds.size()) {
            return participantIds.get(desiredIndex);
        }
        // With no open slots the turn wraps back to the first participant; with open slots null
        // leaves the next turn to a player still to be automatched.
        if (mTurnBasedMatch.getAvailableAutoMatchSlots() <= 0) {
            return participantIds.get(0);
        } else {
            return null;
        }
    }
    /**
     * Disconnects only a client that exists and is connected, then clears threadstart so the timer
     * and repeating animation loops end.
     */
    @Override
    protected void onDestroy() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        threadstart=false;
        super.onDestroy();
    }

    /**
     * Computes the next participant, sends a final turn marked -1, and in parallel asks the
     * service to leave the match during this turn with the same successor.
     */
    public void onLeaveClicked() {
        String nextParticipantId = getNextParticipantId();
        // Index -1 makes resultupdate disconnect the client once the turn result arrives.
        taketurn("leave",-1);

        Games.TurnBasedMultiplayer.leaveMatchDuringTurn(mGoogleApiClient, mTurnBasedMatch.getMatchId(),
                nextParticipantId).setResultCallback(
                new ResultCallback<TurnBasedMultiplayer.LeaveMatchResult>() {
                    @Override
                    public void onResult(TurnBasedMultiplayer.LeaveMatchResult result) {
                        resultleave(result);
                    }
                });
    }

    /**
     * Sign-in state for onConnectionFailed: a resolution in progress, the one automatic attempt
     * still allowed, and a pending sign-in click.
     */
    private boolean mResolvingConnectionFailure = false;
    private boolean mAutoStartSignInFlow = true;
    private boolean mSignInClicked = false;

    /**
     * Reconnects right away whatever the cause.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        if (mResolvingConnectionFailure) {
            // Already trying to resolve.
            return;
        }

        // if the sign-in button was clicked or if auto sign-in is enabled,
        // launch the sign-in flow
        if (mSignInClicked || mAutoStartSignInFlow) {
            // Clearing both triggers means this branch runs again only when one of them is set
            // anew.
            mAutoStartSignInFlow = false;
            mSignInClicked = false;
            mResolvingConnectionFailure = true;

            // Attempt to resolve the connection failure using BaseGameUtils.
            if (!BaseGameUtils.resolveConnectionFailure(this,
                    mGoogleApiClient, connectionResult,
                    RC_SIGN_IN, "Connection failed")) {
                // Resolution could not start, so the next failure may try again.
                mResolvingConnectionFailure = false;
            }
        }
    }

    /**
     * Only shows a toast naming the inviter; the invitation is not accepted or stored.
     */
    @Override
    public void onInvitationReceived(Invitation invitation) {
        Toast.makeText(this, "An invitation has arrived from "
                + invitation.getInviter().getDisplayName(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onInvitationRemoved(String invitationId) {
        Toast.makeText(this, "An invitation was removed.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Replaces the turn data with a new object holding msg and logs the turn flag; selectedindex
     * and value are not read here.
     */
    private void testtakemessage(String msg, int selectedindex, String value) {
        Toast.makeText(this, "A match was updated.", Toast.LENGTH_SHORT).show();
        mTurnData = new objTurn();
        mTurnData.msg = msg;
        Log.d("633", Boolean.toString(ismyturn));
    }

    /**
     * Called by the registered match-update listener; adopts the updated match and decodes its
     * data into mTurnData.
     */
    @Override
    public void onTurnBasedMatchReceived(TurnBasedMatch turnBasedMatch) {
        Toast.makeText(this, "A match was updated.", Toast.LENGTH_SHORT).show();
        mTurnBasedMatch = turnBasedMatch;
        // unpersist turns the match's byte data back into an objTurn, the reverse of persist in
        // taketurn.
        mTurnData =  objTurn.unpersist(mTurnBasedMatch.getData());
    }

    @Override
    public void onTurnBasedMatchRemoved(String matchId) {
        Toast.makeText(this, "A match was removed.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the leaderboard screen; onActivityResult checks its result under REQUEST_LEADERBOARD.
     */
    private void showleaderboard() {
        startActivityForResult(
                Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, "YOUR_LEADERBOARD_ID"), REQUEST_LEADERBOARD);
    }
    /**
     * 9000 keeps this request apart from billing's 1001 in onActivityResult and from RC_SIGN_IN's
     * 9001.
     */
    private final int REQUEST_LEADERBOARD = 9000;

    private void updateleaderboard(int score){
        Games.Leaderboards.submitScore(mGoogleApiClient, "YOUR_LEADERBOARD_ID", score);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1001 belongs to billing. For REQUEST_LEADERBOARD any result other than OK restarts
        // this activity.
        if(1001 == requestCode){
            bb.onActivityResult(requestCode, resultCode, data);
        }
        if(REQUEST_LEADERBOARD == requestCode){
            if(resultCode == Activity.RESULT_OK) {
                Toast.makeText(this, "Your winner score has been updated successfully!", Toast.LENGTH_SHORT).show();
            }else{
                startActivity(new Intent(context, store.class));
                finish();
            }
        }
    }

    /**
     * Adopts the match returned after leaving; a failing status shows the warning dialog from
     * checkStatusCode and a toast as well.
     */
    private void resultleave(TurnBasedMultiplayer.LeaveMatchResult result) {
        mTurnBasedMatch = result.getMatch();
        int status = result.getStatus().getStatusCode();
        if (!checkStatusCode(mTurnBasedMatch, status)) {
            Toast.makeText(this, "330:Error occured", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends mTurnData.persist() as the match data and passes the turn to getNextParticipantId's
     * choice; mTurnData and mTurnBasedMatch must already be set.
     */
    public void taketurn(String msg, int selectedindex){
        String nextParticipantId = getNextParticipantId();
        // The anonymous callback captures selectedindex so resultupdate knows which action
        // produced this turn.
        Games.TurnBasedMultiplayer.takeTurn(mGoogleApiClient, mTurnBasedMatch.getMatchId(),
                mTurnData.persist(),nextParticipantId).setResultCallback(
                new ResultCallback<TurnBasedMultiplayer.UpdateMatchResult>() {
                    @Override
                    public void onResult(TurnBasedMultiplayer.UpdateMatchResult result) {
                        resultupdate(result,selectedindex);
                    }
                });
    }

    /**
     * Adopts the updated match; only the -1 leave turn goes on to disconnect.
     */
    private void resultupdate(TurnBasedMultiplayer.UpdateMatchResult result,int selectedindex) {
        mTurnBasedMatch = result.getMatch();
        // -1 marks the turn taken when leaving the match
        if(selectedindex == -1) {
            if (mGoogleApiClient.isConnected()) {
                mGoogleApiClient.disconnect();
            }
        }
    }

    private void showviewclass(){
        // Each call builds a new game view and makes it the whole content. Its constructor runs
        // initialize, which fills the shared lists anew.
        vc = new viewclass(context);
        // WRAP_CONTENT parameters; the view takes its drawing size from the display size read in
        // initialize rather than from its layout size.
        setContentView(vc, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Requests the first onDraw of the new view.
        vc.invalidate();
    }

    /**
     * Inner, non-static view, so it reads and changes the activity's lists, flags and sound
     * methods directly; it draws everything itself and handles taps through onTouchEvent.
     */
    class viewclass extends View {
        /**
         * Scale passed with width and height to common().percentToPoint, whose result is used as a
         * canvas coordinate; positions such as 50 or 95 are given on this scale.
         */
        final int sizelevel = 100;
        int height, width;
        Activity context;
        private int level;
        private int score;
        boolean gameover;
        private int time;
        /**
         * Index of the tool that usetool draws from; initialize sets it to 0.
         */
        private int selectedindex = 0;
        /**
         * Number of tool amounts that loaditems reads after the material amounts.
         */
        private final int toollenth = 3;
        private final int itemlength = 4;
        private int clearedstage;
        private int goldposition;
        private float explodedsodalevel;
        private int maxdepth;
        private int goalcnt;
        /**
         * Size of the visible window of students, starting at startindex, that onDraw and
         * makebevent go through.
         */
        private final int pagemax = 35;
        AlertDialog.Builder alert;
        private int shitcount;
        private int hitcount;
        /**
         * Restart button, created only by showbutton at game over; while non-null and visible it
         * is drawn last and a tap on it restarts the activity.
         */
        objects btn;
        Paint zoomPaint = new Paint();
        private int gohomecount;
        private int startindex;
        private int takocount;
        private final int gostagefee = 3;
        /**
         * Text drawn by showmessage(canvas) when non-null; background threads set and clear it,
         * then call postInvalidate.
         */
        String message;
        private int selected_tool;
        private float result;
        private ArrayList<Integer> scores = new ArrayList<Integer>();
        /**
         * Circles drawn by drawwave; each visible entry supplies a color, position and radius.
         */
        ArrayList<objects> circles = new ArrayList<objects>();

        public viewclass(Activity context) {
            super(context);
            this.context = context;
            initialize();
        }

        public void initialize() {
            // A new view starts from empty lists, or it would add to the previous view's.
            objs.clear();
            students.clear();
            tools.clear();
            materials.clear();
            threadstart = true;
            gameover = false;
            isplaytime = false;
            enemysnailsize = 0;
            enemyturncnt = 0;
            myturncnt = 0;
            // The display size read here becomes width and height, which every percentToPoint call
            // uses to turn positions into pixels.
            Display display = context.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            width = size.x;
            height = size.y;
            score = 0;
            issettraptime = true;
            enemystatus = 0;
            values = "";
            ismyturn = true;
            energy = 0;
            // Starts the level 10 above sizelevel, the same value explodedsodaani resets it to
            // before counting down.
            explodedsodalevel = sizelevel + 10;
            // Mode 1 asks for a number in a dialog and builds the list and traps only after OK;
            // the list builders add nothing unless mode is 0.
            if (mode == 1) {
                alert = new AlertDialog.Builder(context);
                alert.setTitle("Sleeping Student Number");
                alert.setMessage("Number : ex) 3");
                final EditText input = new EditText(context);
                alert.setView(input);
                input.setInputType(InputType.TYPE_CLASS_NUMBER);

                alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        shitcount = Integer.parseInt(input.getText().toString());
                        showblocks();
                        makeshit();
                    }
                });
                alert.show();
            } else {
                // Mode 0 resets paging and the chosen tool, then builds the lists; loaditems comes
                // last because it writes into materials and tools, which must already hold their
                // entries.
                selected_tool = 0;
                startindex = 0;
                setlevel();
                showblocks();
                showtools();
                showbtns();
                showmaterials();
                loaditems();
            }
        }

        /**
         * Copies stored amounts into the items: entries 0 to 3 of selectitems go to materials and
         * 4 to 6 go to tools, e.g. [5,2,40,1,0,3,1] gives materials 5,2,40,1 and tools 0,3,1.
         */
        private void loaditems() {
            SQLHandler hand1 = new SQLHandler(context, "gold_miner.db", null, 1);
            hand1.initailize();
            SQLHandler hand2 = new SQLHandler(context, "gold_miner.db", null, 1);
            ArrayList<Integer> items = hand2.selectitems();
            // Needs at least seven stored values and four materials, or get throws
            // IndexOutOfBoundsException.
            for(int index = 0; index < itemlength ; index++){
                materials.get(index).setAmount(items.get(index));
            }
            for(int index = 0; index < toollenth ; index++){
                tools.get(index).setAmount(items.get(index+itemlength));
            }
        }

        /**
         * A first object is set up only to learn how many material images getImgsrc2 returns; one
         * material is then made per image.
         */
        private void showmaterials(){
            int id = 0;
            objects item = new objects(-1, -1, sizelevel);
            item.material(1, 1, id, 0);
            for (int indexin = 0; indexin < item.getImgsrc2().length; indexin++) {
                item = new objects(-1, -1, sizelevel);
                if (mode == 0) {
                    // x = index * 21 + 10 spaces the materials at 10, 31, 52 and 73 along the row
                    // at y 5.
                    item.material(indexin * 21 + 10, 5, id, 0);
                    item.setId(id);
                    materials.add(item);
                    id = id + 1;
                }
            }
        }

        /**
         * Builds the view's buttons in objs: paging buttons, crafting buttons and exit, in that
         * list order, which is also the order makebevent tests them.
         */
        private void showbtns(){
            int id = 0;
            for (int indexin = 0; indexin < 2; indexin++) {
                objects item = new objects(-1, -1, sizelevel);
                if (mode == 0) {
                    // Two paging buttons at x 95 and y 5 and 15, kinds 0 and 1; btnpushevent
                    // treats image index 1 as page forward.
                    item.btns(95, (indexin * 10)+5, id, 0);
                    item.setId(id);
                    objs.add(item);
                    id = id + 1;
                }
            }
            id = 0;
            for (int indexin = 0; indexin < 3; indexin++) {
                objects item = new objects(-1, -1, sizelevel);
                if (mode == 0) {
                    // Three crafting buttons at x 10, 31 and 52 and y 30, each under its tool; ids
                    // restart at 0 so btnpushevent can use the id as the tool index.
                    item.btns(indexin*21+10, 30,2, 0);
                    item.setName("repeal_btn");
                    item.setId(id);
                    objs.add(item);
                    id = id + 1;
                }
            }
            id = 0;
            objects item = new objects(-1, -1, sizelevel);
            if (mode == 0) {
                // Exit button at x 95, y 25, kind 3, named exit so btnpushevent opens the exit
                // dialog.
                item.btns(95, 25,3, 0);
                item.setName("exit");
                item.setId(id);
                objs.add(item);
                id = id + 1;
            }
        }

        /**
         * The first tool object is only set up and then replaced; the loop adds the three tools at
         * x 10, 31 and 52 and y 18 with ids 0 to 2.
         */
        private void showtools(){
            objects item = new objects(-1, -1, sizelevel);
            item.tool(0, 0, 0, 0);
            int id = 0;
            for (int indexin = 0; indexin < toollenth; indexin++) {
                item = new objects(-1, -1, sizelevel);
                if (mode == 0) {
                    item.tool(indexin*21+10, 18,id, 0);
                    item.setId(id);
                    tools.add(item);
                    id = id + 1;
                }
            }
        }

        /**
         * Shifts every student's vertical position; paging pairs a startindex step of 5 with a
         * shift of 10, and reversing a step undoes both.
         */
        private void movelocation(int updownvalue) {
            for (int index = 0 ; index < students.size(); index++) {
                objects item = students.get(index);
                item.setLocation_h_1(item.getLocation_h_1() + updownvalue);
            }
        }

        private void setlevel(){
            maxdepth = 20;
        }

        /**
         * Reads the cleared stage from the database, then adds four purchase items at y 40 and x
         * 10, 31, 52 and 73 with ids 0 to 3.
         */
        private void showblocks(){
            SQLHandler hand1 = new SQLHandler(context, "gold_miner.db", null, 1);
            hand1.initailize();
            SQLHandler hand2 = new SQLHandler(context, "gold_miner.db", null, 1);
            // clearedstage is kept so the purchase and close paths can write it back with
            // updatescore.
            clearedstage = hand2.selectstage();
            int id = 0;
            for (int indexin = 0; indexin < 4; indexin++) {
                objects item = new objects(-1, -1, sizelevel);
                if (mode == 0) {
                    item.purchaseitemlist(indexin * 21 + 10, 40, id, 0);
                    item.setId(id);
                    students.add(item);
                    id = id + 1;
                }
            }
        }

        /**
         * Shows Game Start! for one second, then counts time down once per 1000 ms of sleeps until
         * threadstart is cleared; reaching 0 ends the game.
         */
        private void gamethread(){
            Thread th = new Thread() {
                public void run() {
                    message = "Game Start!";
                    postInvalidate();
                    try{
                        Thread.sleep(1000);
                    }catch(InterruptedException e){
                        e.printStackTrace();
                    }
                    message = null;
                    postInvalidate();
                    long timer = 0;
                    while(threadstart){
                        try{
                            Thread.sleep(10);
                        }catch(InterruptedException e){
                            e.printStackTrace();
                        }
                        // timer starts at 0, so the first decrement comes on the first loop pass
                        // and then every 100 passes of 10 ms; e.g. time 30 reaches 0 after 29
                        // further ticks.
                        if(timer%1000 == 0){
                            time--;
                            if(time == 0){
                                gameovercheck(true);
                            }
                        }
                        timer = timer + 10;
                    }
                }
            };
            th.start();
        }

        /**
         * Marks shitcount distinct students as traps, picking a random index and moving forward to
         * the next unmarked one.
         */
        private void makeshit(){
            for(int index = 0; index < shitcount ; index++) {
                Random rd = new Random();
                int rdnum = rd.nextInt(students.size());
                // Probes with wraparound, e.g. with 4 students and index 3 already a trap it tries
                // 0 next; shitcount must not exceed the number of unmarked students or this search
                // never ends.
                while (students.get(rdnum).istrap()) {
                    rdnum++;
                    rdnum%=students.size();
                }
                students.get(rdnum).setIstrap(true);
            }
        }

        /**
         * Routes a tapped object by its name: purchase items, paging buttons, crafting buttons and
         * the exit button each have their own branch, and a name matching none does nothing.
         */
        private void btnpushevent(objects item){
             if(item.getName().equals("purchaseitemlist")){
                 // Image index 3 is the ruby pack, bought with real money through buyruby; the
                 // other items are paid for with material 2.
                 if(item.getImgsrcindex() == 3){
                     playSound(SOUND_1);
                     buyruby();
                 }else if(materials.get(2).getAmount() >= item.getPrice()){
                     playSound(SOUND_1);
                     materials.get(2).setAmount(materials.get(2).getAmount() - item.getPrice());
                     tools.get(item.getId()).setAmount(tools.get(item.getId()).getAmount() + 1);
                     // Saves right after the change, writing the stored stage value and every
                     // material and tool amount.
                     SQLHandler hand1 = new SQLHandler(context, "gold_miner.db", null, 1);
                     hand1.initailize();
                     SQLHandler hand2 = new SQLHandler(context, "gold_miner.db", null, 1);
                     hand2.updatescore(clearedstage);
                     SQLHandler hand3 = new SQLHandler(context, "gold_miner.db", null, 1);
                     hand3.updateitems(materials,tools);
                 }else{
                     Toast.makeText(context, "Not enough ruby", Toast.LENGTH_SHORT).show();
                 }
             }
             if(item.getName().equals("btns")){
                 // Page forward moves the window 5 entries on and the items up 10, and takes both
                 // back if fewer than startindex + pagemax students exist; with four students, 4 <
                 // 5 + 35, so the step is always undone.
                 if(item.getImgsrcindex() == 1){
                     startindex = startindex + 5;
                     movelocation(-10);
                     if(students.size() < startindex + pagemax){
                         startindex = startindex - 5;
                         movelocation(10);
                     }
                     playSound(SOUND_5);
                 }else{
                     // Page back moves the window 5 back and the items down 10, then undoes both
                     // if startindex would drop below 0.
                     startindex = startindex - 5;
                     movelocation(10);
                     if(startindex < 0){
                         startindex = 0;
                         movelocation(-10);
                     }
                     playSound(SOUND_5);
                 }
             }
             // Tries to craft the tool with this button's id, then plays the sound and the press
             // animation whether or not crafting worked.
             if(item.getName().equals("repeal_btn")){
                 checkmaterialamounttouse(item.getId());
                 playSound(SOUND_2);
                 fireani(item);
             }
            // Exit asks first, then stops the loops, saves items and opens world_map with
            // passfromstage set to true.
            if(item.getName().equals("exit")){
                playSound(SOUND_1);
                if(buymode == 0) {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    threadstart = false;
                                    SQLHandler hand1 = new SQLHandler(context, "gold_miner.db", null, 1);
                                    hand1.initailize();
                                    SQLHandler hand3 = new SQLHandler(context, "gold_miner.db", null, 1);
                                    hand3.updateitems(materials,tools);
                                    Intent intent = new Intent(context, world_map.class);
                                    intent.putExtra("passfromstage", true);
                                    startActivity(intent);
                                    finish();
                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Exit?").setPositiveButton("Yes", dialogClickListener)
                            .setNegativeButton("No", dialogClickListener).show();
                }
            }

        }

        /**
         * Runs the button's repeal_ani animation on a thread for about three seconds, then sets
         * repeal_end.
         */
        private void fireani(final objects item){
            // The selected flag stops a second tap from starting another animation on the same
            // button until this one clears it.
            if(!(item.isSelected())) {
                item.setSelected(true);
                Thread th = new Thread() {
                    public void run() {
                        long mili = 0;
                        boolean progress = true;
                        item.setStatus("repeal_ani");
                        while (progress) {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            item.movestatus(item.getStatus());
                            postInvalidate();
                            // mili is checked before being raised, so the end comes on the 301st
                            // pass, after 301 movestatus steps about 10 ms apart.
                            if (mili == 3000) {
                                mili = 0;
                                progress = false;
                                item.movestatus("repeal_end");
                                item.setSelected(false);
                                postInvalidate();
                            }
                            mili = mili + 10;
                        }
                    }
                };
                th.start();
            }
        }

        /**
         * Confirms the ruby pack purchase; on Yes it stops the loops and saves the amounts before
         * starting the item_002 purchase.
         */
        private void buyruby(){
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            threadstart = false;
                            SQLHandler hand1 = new SQLHandler(context, "gold_miner.db", null, 1);
                            hand1.initailize();
                            SQLHandler hand3 = new SQLHandler(context, "gold_miner.db", null, 1);
                            hand3.updateitems(materials,tools);
                            // The billing flow's result comes back through onActivityResult with
                            // request code 1001.
                            bb.buyitem(0,"item_002");
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("Ruby x 50. Buy it?").setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();
        }

        /**
         * Crafts one tool when all four materials meet the tool's requirement row and returns
         * whether it did; otherwise it shows a toast and changes nothing.
         */
        private boolean checkmaterialamounttouse(int toolindex){
            boolean result = false;
            // Row toolindex of getRequiredmaterial holds one required amount per material, e.g.
            // row [2,0,1,0] with materials [3,1,1,5] passes and leaves [1,1,0,5].
            if((materials.get(0).getAmount() >= tools.get(toolindex).getRequiredmaterial()[toolindex][0])
                    && (materials.get(1).getAmount() >= tools.get(toolindex).getRequiredmaterial()[toolindex][1])
                    && (materials.get(2).getAmount() >= tools.get(toolindex).getRequiredmaterial()[toolindex][2])
                    && (materials.get(3).getAmount() >= tools.get(toolindex).getRequiredmaterial()[toolindex][3])) {
                // The tool is added before the deductions, which read the same requirement row
                // again.
                tools.get(toolindex).setAmount(tools.get(toolindex).getAmount() + 1);
                materials.get(0).setAmount(materials.get(0).getAmount()  - tools.get(toolindex).getRequiredmaterial()[toolindex][0]);
                materials.get(1).setAmount(materials.get(1).getAmount()  - tools.get(toolindex).getRequiredmaterial()[toolindex][1]);
                materials.get(2).setAmount(materials.get(2).getAmount()  - tools.get(toolindex).getRequiredmaterial()[toolindex][2]);
                materials.get(3).setAmount(materials.get(3).getAmount()  - tools.get(toolindex).getRequiredmaterial()[toolindex][3]);
                result = true;
            }else{
                Toast.makeText(getApplicationContext(), "Not enough material", Toast.LENGTH_LONG).show();
            }
            return result;
        }

        /**
         * Adds one to a material based on the item's image index: 0, 1, 3 and 4 map to materials
         * 0, 1, 2 and 3, and any other index adds nothing.
         */
        private void checkmaterial(objects item){
            switch(item.getImgsrcindex()){
                case 0:
                    materials.get(0).setAmount(materials.get(0).getAmount() + 1);
                    break;
                case 1:
                    materials.get(1).setAmount(materials.get(1).getAmount()  + 1);
                    break;
                case 3:
                    materials.get(2).setAmount(materials.get(2).getAmount()  + 1);
                    break;
                case 4:
                    materials.get(3).setAmount(materials.get(3).getAmount()  + 1);
                    break;
            }
        }

        /**
         * Takes one of the selected tool and returns true, or shows a toast and returns false when
         * its amount is 0.
         */
        private boolean usetool(){
            boolean result = false;
            if(tools.get(selected_tool).getAmount() == 0){
                Toast.makeText(getApplicationContext(), "Not enough tool", Toast.LENGTH_LONG).show();
            }else{
                tools.get(selected_tool).setAmount(tools.get(selected_tool).getAmount() - 1);
                result = true;
            }
            return result;
        }

        /**
         * Ends play: clears the loop flag, stops one-shot sounds, shows Game over and sets
         * gameover so touches stop reaching objects; flag is not read.
         */
        private void gameovercheck(boolean flag){
            threadstart = false;

            stopSound();

            message = "Game over";
            gameover = true;
            postInvalidate();
            // Creates btn, which onDraw draws from now on and whose tap restarts the activity.
            showbutton();
        }

        /**
         * Clears message after 3 seconds on a background thread and asks for a redraw.
         */
        private void showmessage(){
            Thread th = new Thread(){
              public void run(){
                  try{
                      Thread.sleep(3000);
                  }catch(InterruptedException e){
                      e.printStackTrace();
                  }
                  message = null;
                  postInvalidate();
              }
            };
            th.start();
        }

        /**
         * Steps the item's status every 10 ms and sets endstatus once lasting ms have passed;
         * lasting must be a positive multiple of 10 or mili never equals it and the loop does not
         * end.
         */
        private void animation(final objects item, final long lasting, final String endstatus){
            Thread th = new Thread() {
                public void run() {
                    long mili = 0;
                    boolean continuef = true;
                    while (continuef) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        item.movestatus(item.getStatus());
                        postInvalidate();
                        mili = mili + 10;
                        // mili is raised before the check, so lasting 500 gives 50 steps before
                        // endstatus.
                        if (lasting == mili) {
                            item.movestatus(endstatus);
                            continuef = false;
                            postInvalidate();
                        }
                    }
                }
            };
            th.start();
        }

        /**
         * Repeats the item's status step every period of the given ms for as long as threadstart
         * stays true.
         */
        private void animation(final objects item, final long seconds){
            Thread th = new Thread() {
                public void run() {
                    long mili = 0;
                    while (threadstart) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Exact equality: the period must be a multiple of 10, e.g. 200 steps once
                        // every 20 passes, about every 0.2 s.
                        if (mili == seconds) {
                            mili = 0;
                            item.movestatus(item.getStatus());
                            postInvalidate();
                        }
                        mili = mili + 10;
                    }
                }
            };
            th.start();
        }

        /**
         * Draws the hit counter in red at position (55, 10).
         */
        private void drawmessage(Canvas canvas){
            Paint mPaint = new Paint();

            mPaint.setColor(Color.RED);
            mPaint.setTextSize(40);
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(Integer.toString(hitcount), new common().percentToPoint(width, height, sizelevel, 55, -1), new common().percentToPoint(width, height, sizelevel, -1, 10), mPaint);
        }

        /**
         * Draws a faint white rectangle (alpha 20) centered on the item's converted position,
         * sized by its scalex and scaley.
         */
        private void drawrect(objects item, Canvas canvas) {
            Paint p = new Paint();
            p.setColor(Color.WHITE);
            p.setAlpha(20);
            RectF rect = new RectF(new common().percentToPoint(width, height, sizelevel, item.getLocation_w_1(), -1) - (item.getScalex() / 2), new common().percentToPoint(width, height, sizelevel, -1, item.getLocation_h_1()) - (item.getScaley() / 2),
                    new common().percentToPoint(width, height, sizelevel, item.getLocation_w_1(), -1) + (item.getScalex() / 2), new common().percentToPoint(width, height, sizelevel, -1, item.getLocation_h_1()) + (item.getScaley() / 2));
            canvas.drawRect(rect, p);
        }

        /**
         * Fills the area from (0, 35) to (sizelevel + 10, sizelevel + 10), past the 100 mark on
         * both axes, with a dark brown.
         */
        private void drawlandrect(Canvas canvas) {
            Paint p = new Paint();
            p.setColor(Color.rgb(80, 22, 22));
            RectF rect = new RectF(new common().percentToPoint(width, height, sizelevel, 0, -1), new common().percentToPoint(width, height, sizelevel, -1, 35),
                    new common().percentToPoint(width, height, sizelevel, sizelevel+10, -1), new common().percentToPoint(width, height, sizelevel, -1, sizelevel+10));
            canvas.drawRect(rect, p);
        }

        /**
         * Draws each visible circle in its own color, translucent, at its converted position with
         * getRadian as the radius.
         */
        private void drawwave(Canvas canvas){
            Paint p = new Paint();
            for(int index = 0; index <circles.size() ; index++){
                objects item = circles.get(index);
                if(item.isVisible()) {
                    p.setColor(item.getColorcode());
                    // setColor sets the full color including alpha, so setAlpha must come after
                    // it.
                    p.setAlpha(30);
                    canvas.drawCircle(new common().percentToPoint(width, height, sizelevel, item.getLocation_w_1(), -1), new common().percentToPoint(width, height, sizelevel, -1,item.getLocation_h_1()), item.getRadian(), p);
                }
            }
        }

        /**
         * Picks one of five colors with equal chance.
         */
        private int getcolor(){
            Random rd = new Random();
            int colorcode = 0;
            switch(rd.nextInt(5)) {
                case 0:
                    colorcode = Color.BLUE;
                    break;
                case 1:
                    colorcode = Color.CYAN;
                    break;
                case 2:
                    colorcode = Color.GREEN;
                    break;
                case 3:
                    colorcode = Color.RED;
                    break;
                case 4:
                    colorcode = Color.MAGENTA;
                    break;
            }
            return colorcode;
        }

        /**
         * Counts explodedsodalevel down from 110 by 1 every 100 ms, so it reaches 0 after about 11
         * seconds, redrawing every 10 ms.
         */
        private void explodedsodaani(){
            Thread th = new Thread(){
                public void run(){
                    explodedsodalevel = sizelevel+10;
                    long mili = 0,mili2 = 0;
                    while(explodedsodalevel > 0){
                        try{
                            Thread.sleep(10);
                        }catch(InterruptedException e){
                            e.printStackTrace();
                        }
                        if(mili == 1000){
                            mili = 0;
                        }
                        if(mili2 == 100){
                            mili2 = 0;
                            // mili2 returns to 0 every 100 ms, which paces the decrease; mili
                            // wraps every 1000 ms but changes nothing else.
                            explodedsodalevel = explodedsodalevel - 1;
                        }
                        mili = mili + 10;
                        mili2 = mili2 + 10;
                        postInvalidate();
                    }
                }
            };
            th.start();
        }

        /**
         * Draws one item's image centered on its point and rotated about its center, recording the
         * drawn size used later for hit tests.
         */
        private void setObject(objects item,Bitmap bitmap, Canvas canvas ) {
            // The bitmap argument is replaced here, so callers pass null; the image is decoded
            // again on every draw.
            bitmap = BitmapFactory.decodeResource(getResources(), item.getImgsrc());
            item.percentToPointCommon(width, height);
            // Scaled sizes become scalex and scaley, which isRanged uses as the tap area around
            // the item's point.
            item.setScalex(bitmap.getScaledWidth(canvas));
            item.setScaley(bitmap.getScaledHeight(canvas));
            Matrix matrix = new Matrix();
            // Moving the image so its center sits at the origin before rotating makes the rotation
            // turn about the image center, and the last translate places that center on the item's
            // point.
            matrix.postTranslate(-bitmap.getWidth()/2, -bitmap.getHeight()/2);
            matrix.postRotate(item.getRotate());
            matrix.postTranslate(item.getPointx(), item.getPointy());
            canvas.drawBitmap(bitmap, matrix, null);
            // Recycling frees the pixels right after drawing, since a new bitmap is decoded on
            // every frame.
            bitmap.recycle();
            bitmap = null;
            System.gc();
        }

        /**
         * Draws in layers: background and ground, the visible students with prices, the buttons,
         * the tools and materials with counts, the message, then btn on top of everything.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            zoomPaint.setColor(Color.RED);
            zoomPaint.setTextSize(30);

            setBackgroundColor(Color.rgb(213,255,246));
            drawlandrect(canvas);
            // Only indices from startindex to startindex + pagemax - 1 that exist are drawn, so
            // paging decides which students appear.
            for (int index = startindex; index < startindex+pagemax; index++) {
                if (students.size() > index) {
                    objects item = students.get(index);
                    Bitmap bitmap = null;
                    if (item != null && item.isVisible()) {
                        setObject(item, bitmap, canvas);
                        showlevel(item, canvas);
                    }
                }
            }
            for (int index = 0; index < objs.size() ; index++) {
                objects item = objs.get(index);
                Bitmap bitmap = null;
                if (item != null && item.isVisible()) {
                    setObject(item, bitmap, canvas);
                }
            }
            for (int index = 0; index < tools.size() ; index++) {
                objects item = tools.get(index);
                Bitmap bitmap = null;
                if (item != null && item.isVisible()) {
                    setObject(item, bitmap, canvas);
                    showamount(item, canvas);
                }
            }
            for (int index = 0; index < materials.size() ; index++) {
                objects item = materials.get(index);
                Bitmap bitmap = null;
                if (item != null && item.isVisible()) {
                    setObject(item, bitmap, canvas);
                    showamount(item, canvas);
                }
            }
            // The message is drawn after the items so it stays readable over them.
            showmessage(canvas);
            // btn is drawn last, so it covers anything under it at the screen center.
            if(btn!=null && btn.isVisible()){
                Bitmap bitmap = null;
                setObject(btn, bitmap, canvas);
            }
        }

        /**
         * Lifts a random visible object (image 1) for mili ms; if it was changed to image 2 in the
         * meantime it goes back to 0, otherwise it becomes image 3 and starts moving away.
         */
        private void showthead(final long mili){
            playSound(SOUND_2);
            Thread th = new Thread(){
                public void run(){
                    Random rd = new Random();
                    int index = rd.nextInt(objs.size());
                    // Probes forward with wraparound to a visible object; at least one object in
                    // objs must be visible or this loop never ends.
                    while(!objs.get(index).isVisible()){
                         index+=1;
                        index = index%objs.size();
                    }
                    objs.get(index).setImgsrcindex(1);
                    objs.get(index).setImgsrc(1);
                    try{
                        Thread.sleep(mili);
                    }catch(InterruptedException e){
                        e.printStackTrace();
                    }
                    if(objs.get(index).getImgsrcindex() == 2){
                        objs.get(index).setImgsrcindex(0);
                        objs.get(index).setImgsrc(0);
                    }else{
                        objs.get(index).setImgsrcindex(3);
                        objs.get(index).setImgsrc(3);
                        gohome(index);
                    }
                }
            };
            th.start();
        }

        /**
         * Counts the call and moves the object left every 10 ms for as long as it stays visible;
         * the loop ends only when its visibility is cleared.
         */
        private void gohome(int index){
            gohomecount = gohomecount+1;
            final int f_index = index;
            Thread th = new Thread(){
                public void run(){
                    while(objs.get(f_index).isVisible()){
                        try{
                            Thread.sleep(10);
                        }catch(InterruptedException e){
                            e.printStackTrace();
                        }
                        objs.get(f_index).movestatus("left");
                        postInvalidate();
                    }
                }
            };
            th.start();
        }

        private void closehead(final long mili){

        }

        /**
         * Draws the score in red at position (80, 5).
         */
        private void showscore(Canvas canvas){
            Paint p = new Paint();
            p.setColor(Color.RED);
            p.setTextSize(50);
            p.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("Score : " + Integer.toString(score), new common().percentToPoint(width, height, sizelevel, 80, -1), new common().percentToPoint(width, height, sizelevel, -1, 5), p);
        }

        /**
         * Draws the remaining time in red at position (50, 5).
         */
        private void showtime(Canvas canvas){
            Paint p = new Paint();
            p.setColor(Color.RED);
            p.setTextSize(50);
            p.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(Integer.toString(time), new common().percentToPoint(width, height, sizelevel, 50, -1), new common().percentToPoint(width, height, sizelevel, -1, 5), p);
        }

        /**
         * Draws the count 10 to the right of and 3 below the item, e.g. an item at (10, 18) gets
         * its count at (20, 21).
         */
        private void showamount(objects item, Canvas canvas){
            Paint p = new Paint();
            p.setColor(Color.RED);
            p.setTextSize(40);
            p.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(" x " + Integer.toString(item.getAmount()), new common().percentToPoint(width, height, sizelevel, item.getLocation_w_1()+10, -1), new common().percentToPoint(width, height, sizelevel, -1, item.getLocation_h_1()+3), p);
        }

        /**
         * Draws the price 5 to the left of and 3 above the item, e.g. an item at (10, 40) gets its
         * price at (5, 37).
         */
        private void showlevel(objects item, Canvas canvas){
            Paint p = new Paint();
            p.setColor(Color.RED);
            p.setTextSize(25);
            p.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(" $" + Integer.toString(item.getPrice()), new common().percentToPoint(width, height, sizelevel, item.getLocation_w_1()-5, -1), new common().percentToPoint(width, height, sizelevel, -1, item.getLocation_h_1()-3), p);
        }

        /**
         * Draws message at (50, 65) when it is set; background threads change it and the UI thread
         * reads it here.
         */
        private void showmessage(Canvas canvas){
            Paint p = new Paint();
            p.setColor(Color.RED);
            p.setTextSize(50);
            p.setTextAlign(Paint.Align.CENTER);
            if (message != null) {
                canvas.drawText(message, new common().percentToPoint(width, height, sizelevel, 50, -1), new common().percentToPoint(width, height, sizelevel, -1, 65), p);
            }
        }

        /**
         * Hit-tests in a fixed order, objs first, then tools with nonzero energy, then the visible
         * page of students, and passes the first hit to btnpushevent; the return means one tap
         * triggers at most one object.
         */
        private void makebevent(float x, float y, boolean dragon){
            for (int index = 0; index < objs.size(); index++) {
                objects item = objs.get(index);
                if ((item != null && isRanged(item.getPointx(), x, item.getScalex())
                        && isRanged(item.getPointy(), y, item.getScaley()))) {
                    btnpushevent(item);
                    return;
                }
            }
            for (int index = 0; index < tools.size(); index++) {
                objects item = tools.get(index);
                // Tools with energy 0 are skipped, so a tap at their place falls through to the
                // students.
                if ((item != null && item.getEnergy() != 0
                        && isRanged(item.getPointx(), x, item.getScalex())
                        && isRanged(item.getPointy(), y, item.getScaley()))) {
                    item.setDragon(dragon);
                    btnpushevent(item);
                    return;
                }
            }
            // Uses the same window as onDraw so only students on screen can be tapped.
            for (int index = startindex; index < startindex+pagemax; index++) {
                if (students.size() > index) {
                    objects item = students.get(index);
                    if ((item != null && isRanged(item.getPointx(), x, item.getScalex())
                            && isRanged(item.getPointy(), y, item.getScaley()))) {
                        item.setDragon(dragon);
                        btnpushevent(item);
                        return;
                    }
                }
            }
        }

        /**
         * Places the restart button at the screen center (50, 50).
         */
        private void showbutton(){
            btn = new objects(-1, -1, sizelevel);
            btn.button(50,50);
        }

        /**
         * Handles the first touch and each additional finger; ACTION_UP and other actions only
         * lead to a redraw.
         */
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int action = event.getAction();
            int id = 0, pointerIndex1;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    // btn exists only after gameovercheck, which has already set gameover, so a
                    // tap on it restarts the activity and the object dispatch below is skipped.
                    if (btn!= null && isRanged(btn.getPointx(), event.getX(), btn.getScalex())
                            && isRanged(btn.getPointy(), event.getY(), btn.getScaley())) {
                        if(currentsounds.size()!=0){
                            stopSound();
                        }
                        stopSoundlong();
                        startActivity(new Intent(context, store.class));
                        finish();
                    }
                    // For ACTION_DOWN, pointer index 0 is the only finger, so id 0 reads its
                    // coordinates.
                    if(ismyturn && !gameover) {
                        float x, y;
                        x = event.getX(id);
                        y = event.getY(id);
                        makebevent(x, y, true);
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    break;
                }
                case MotionEvent.ACTION_POINTER_DOWN:
                    if(ismyturn && !gameover) {
                        // Extracts the index of the finger that just went down from the action
                        // bits, e.g. the second finger gives index 1, and uses that finger's
                        // coordinates.
                        pointerIndex1 = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                        id = event.getPointerId(pointerIndex1);
                        float x, y;
                        x = event.getX(pointerIndex1);
                        y = event.getY(pointerIndex1);
                        makebevent(x, y, true);
                    }
                    break;
            }
            invalidate();
            // Returning true keeps this view receiving the rest of the gesture.
            return true;
        }

        // hit range runs from position to position + scale
        public boolean isRangedbtn(float position, float target, float scale) {
            boolean retuvalue = false;
            // Treats position as the left edge: with position 100 and scale 40 the center is 120,
            // so the range is 100 to 140, both ends included.
            float btncenter = position + (scale / 2);
            float btnendpoint = btncenter + (scale / 2);
            float btnstartpoint = btncenter - (scale / 2);
            if ((btnstartpoint <= target) && (btnendpoint >= target)) {
                retuvalue = true;
            }
            return (retuvalue);
        }

        /**
         * Treats position as the center, matching setObject, which draws each bitmap centered on
         * its point: center 200 and scale 80 give a hit range of 160 to 240, both ends included.
         */
        public boolean isRanged(float position, float target, float scale) {
            boolean retuvalue = false;
            float btnendpoint = position + (scale / 2);
            float btnstartpoint = position - (scale / 2);
            if ((btnstartpoint <= target) && (btnendpoint >= target)) {
                retuvalue = true;
            }
            return (retuvalue);
        }
    }
}
