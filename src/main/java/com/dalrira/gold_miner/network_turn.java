/*
 * Runs a grid-digging game screen inside an Android activity, with Google Play Games sign-in,
 * turn-based match calls, a leaderboard and in-app purchase hooks around it. The activity owns the
 * block, tool, material and button lists and the game flags. The inner viewclass fills those
 * lists, draws them on each invalidate and turns touches into digging, crafting and scrolling.
 * Digging reachable blocks with a suitable tool hides them and adds materials; hiding the gold
 * block saves the next stage and the item counts through SQLHandler and returns to world_map.
 * Sounds play and stop on short background threads through the shared pools held by Loading.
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
 * Acts as its own Play Games connection, invitation and match-update listener and as the click
 * listener for the layout buttons, so all these callbacks arrive on this one object.
 */
public class network_turn extends Activity implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        OnInvitationReceivedListener, OnTurnBasedMatchUpdateReceivedListener, View.OnClickListener {

    /**
     * Banner image that setbuymode swaps between the shop picture and the icon.
     */
    ImageView imageview;
    /**
     * Set to this in onCreate and again in showpopup; dialogs and intents use it, and viewclass
     * reads the display size through it.
     */
    private Activity context;

    /**
     * Keys into Loading.mSoundMap passed to playSound: btnpushevent plays SOUND_1 for taps and
     * tool-0 digs, SOUND_2 for crafting, SOUND_3 for tool-1 digs, SOUND_4 for blasts, SOUND_5 for
     * scrolling and SOUND_6 for reaching the gold.
     */
    public final int SOUND_1 = 1;
    public final int SOUND_2 = 2;
    public final int SOUND_3 = 3;
    public final int SOUND_4 = 4;
    public final int SOUND_5 = 5;
    public final int SOUND_6 = 6;
    private int enemyturncnt;
    private int myturncnt;

    /**
     * Stream IDs returned by playSound's play calls, kept so stopSound can stop each one; adds and
     * the stop loop lock the list itself because they run on separate threads.
     */
    private ArrayList<Integer> currentsounds = new ArrayList<Integer>();
    /**
     * Stream ID of the looping track from playSoundlong; a second call overwrites it, so
     * stopSoundlong reaches only the latest one.
     */
    private int currentsound;
    private boolean isplaytime;
    private int enemystatus;
    /**
     * 0 for the normal screen, 1 while setbuymode shows the shop buttons; onBackPressed acts only
     * at 0.
     */
    private int buymode;
    private int enemysnailsize;
    private int energy;
    private boolean issettraptime;
    private int level;
    private String values;
    /**
     * Current game view; showviewclass replaces it, and its gameover flag decides whether
     * onBackPressed and onDestroy apply the quit penalty.
     */
    private viewclass vc;

    /**
     * Plays a one-shot effect on a new thread so the UI thread never waits on the pool. Volume is
     * the music stream's current level over its maximum, for example 6 of 15 gives 0.4 on both
     * channels, with priority 1, no loop and normal rate. Nothing plays while Loading.mSoundPool
     * is still null.
     */
    public void playSound(final int sound) {
        new Thread() {
            @Override
            public void run() {
                try {
                    AudioManager mgr = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
                    float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
                    float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    float volume = streamVolumeCurrent / streamVolumeMax;
                    if (Loading.mSoundPool != null) {
                        synchronized (currentsounds) {
                            currentsounds.add(Loading.mSoundPool.play(Loading.mSoundMap.get(sound), volume, volume,
                                    1,0,1f));
                        }
                    }
                }catch(Exception e){
                    Loading.mSoundPool.stop(sound);
                }
            }
        }.start();
    }

    /**
     * Uses the same volume rule as playSound but loops forever (loop -1) on the second pool,
     * Loading.mSoundPool1, and keeps the stream ID in currentsound for stopSoundlong.
     */
    public void playSoundlong(final int sound) {
        new Thread() {
            @Override
            public void run() {
                try {
                    AudioManager mgr = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
                    float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
                    float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    float volume = streamVolumeCurrent / streamVolumeMax;
                    if (Loading.mSoundPool != null) {
                        currentsound = Loading.mSoundPool1.play(Loading.mSoundMap1.get(sound), volume, volume,
                                1,-1,1f);
                    }
                }catch(Exception e){

                }
            }
        }.start();
    }
    /**
     * Stops every recorded one-shot stream and empties the list under the same lock playSound
     * uses, so a stream added during the stop is either stopped now or kept for the next call.
     */
    public void stopSound() {
        new Thread() {
            @Override
            public void run() {
                try {
                    if (Loading.mSoundPool != null) {
                        synchronized (currentsounds) {
                            for(int cnt = 0; cnt < currentsounds.size();cnt++){
                                Loading.mSoundPool.stop(currentsounds.get(cnt));
                            }
                            currentsounds.clear();
                        }
                    }
                }catch(Exception e){

                }
            }
        }.start();

    }
    /**
     * Stops only the looping stream whose ID is held in currentsound.
     */
    public void stopSoundlong() {
        new Thread() {
            @Override
            public void run() {
                try {
                    if (Loading.mSoundPool1 != null) {
                        Loading.mSoundPool1.stop(currentsound);
                    }
                }catch(Exception e){

                }
            }
        }.start();

    }

    /**
     * Request code used to invoke sign in user interactions.
     */
    private static int RC_SIGN_IN = 9001;
    /**
     * Touch input in viewclass acts only while this is true; initialize sets it to true and
     * resultinit sets it to false.
     */
    public boolean ismyturn;

    /**
     * Submits the current turn data with the -1 marker, whose result disconnects the client in
     * resultupdate, then asks the service to leave the match during this turn and pass it to the
     * next participant; resultleave reports a failing status. Needs mTurnBasedMatch and mTurnData
     * set first.
     */
    public void onLeaveClicked() {
        String nextParticipantId = getNextParticipantId();
        taketurn("leave", -1);
        ResultCallback<TurnBasedMultiplayer.LeaveMatchResult> cb =
                new ResultCallback<TurnBasedMultiplayer.LeaveMatchResult>() {
                    @Override
                    public void onResult(TurnBasedMultiplayer.LeaveMatchResult res) {
                        resultleave(res);
                    }
                };
        // Sent without waiting for the take-turn result, so both requests are pending at the same
        // time.
        Games.TurnBasedMultiplayer.leaveMatchDuringTurn(mGoogleApiClient, mTurnBasedMatch.getMatchId(),
                        nextParticipantId).setResultCallback(cb);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 1001 is passed to the billing helper, which handles the purchase result
        // itself.
        if (1001 == requestCode) {

            bb.onActivityResult(requestCode, resultCode, intent);
        }
        // Back from the leaderboard: success shows a toast, and any other result opens a fresh
        // copy of this activity and closes the current one.
        if (REQUEST_LEADERBOARD == requestCode) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, "Your winner score has been updated successfully!", Toast.LENGTH_SHORT).show();
            } else {
                Intent reloader = new Intent(context, network_turn.class);
                startActivity(reloader);
                finish();
            }
        }
        // Billing or the leaderboard restarted this screen: that is no quit, so nothing is halved.
        if (isFinishing()) {
            vc.gameover = true;
        }
    }


    /**
     * Request code for the leaderboard screen, matched in onActivityResult.
     */
    private final int REQUEST_LEADERBOARD = 9000;

    /**
     * Opens the Play Games leaderboard UI; its result comes back to onActivityResult under
     * REQUEST_LEADERBOARD.
     */
    private void showleaderboard() {

        startActivityForResult(Games.Leaderboards
                .getLeaderboardIntent(mGoogleApiClient,
                        "YOUR_LEADERBOARD_ID"), REQUEST_LEADERBOARD);
    }

    /**
     * Submits the score without waiting for a result; updatescore calls it with the new total.
     */
    private void updateleaderboard(int score) {

        Games.Leaderboards.submitScore(mGoogleApiClient, "YOUR_LEADERBOARD_ID",
                score);
    }

    /**
     * Stores the match returned after leaving, and adds a toast to checkStatusCode's warning
     * dialog when the status is rejected.
     */
    private void resultleave(TurnBasedMultiplayer.LeaveMatchResult res) {
        mTurnBasedMatch = res.getMatch();
        if (!checkStatusCode(mTurnBasedMatch, res.getStatus().getStatusCode())) {
            Toast.makeText(this, "330:Error occured", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the persisted mTurnData and hands the turn to getNextParticipantId's choice, which may
     * be null so auto-matching fills the seat. selectedindex travels into the callback, where -1
     * marks a turn that ends the session.
     */
    public void taketurn(String msg, final int selectedindex) {
        String nextParticipantId = getNextParticipantId();
        ResultCallback<TurnBasedMultiplayer.UpdateMatchResult> cb =
                new ResultCallback<TurnBasedMultiplayer.UpdateMatchResult>() {
                    @Override
                    public void onResult(TurnBasedMultiplayer.UpdateMatchResult res) {
                        resultupdate(res, selectedindex);
                    }
                };
        // persist() serialises the turn state, so mTurnData must already be set, as
        // onQuickMatchClicked and onTurnBasedMatchReceived do.
        Games.TurnBasedMultiplayer.takeTurn(mGoogleApiClient, mTurnBasedMatch.getMatchId(),
                mTurnData.persist(), nextParticipantId).setResultCallback(cb);
    }

    /**
     * Replaces the cached match with the updated one; the -1 marker from onLeaveClicked also
     * disconnects the client if it is still connected.
     */
    private void resultupdate(TurnBasedMultiplayer.UpdateMatchResult updatematchresult, int selectedindex) {
        mTurnBasedMatch = updatematchresult.getMatch();
        if (selectedindex == -1) {
            if (mGoogleApiClient.isConnected()) {
                mGoogleApiClient.disconnect();
            }
        }
    }

    /**
     * 0 runs the normal digging round; 1 makes initialize ask for a number and place that many
     * traps. onClick sets 0 for play_game.
     */
    private int mode;

    /**
     * Builds a fresh game view, whose constructor clears the shared lists and starts a new round,
     * and makes it the whole content view.
     */
    private void showviewclass() {
        vc = new viewclass(context);
        setContentView(vc, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        vc.invalidate();
    }

    /**
     * Purchase helper, created in onCreate before showviewclass, because showpopup and onClick
     * query and start purchases through it.
     */
    private billing bb;

    /**
     * Wires the layout buttons, creates the billing helper and the Play Games client, then swaps
     * in the game view at once. context must be set before showviewclass, since viewclass reads
     * the display size from it. The screen stays on while this activity is shown.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        bb = new billing(this);
        findViewById(R.id.play_game).setOnClickListener(this);
        imageview = findViewById(R.id.image_view);
        findViewById(R.id.buy_item).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        signin();
        buymode = 0;
        showviewclass();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * Acts only outside shop mode. Confirming clears threadstart so a running game loop ends,
     * halves tools and materials unless the round already ended or was penalised, and finishes;
     * since sethalftoolsmaterials sets gameover, onDestroy does not halve a second time.
     */
    @Override
    public void onBackPressed() {
        if (buymode == 0) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            threadstart = false;
                            if (!vc.gameover) {
                                vc.sethalftoolsmaterials();
                            }
                            finish();
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            dialog.dismiss();
                            break;
                    }
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("Close? Tools, Material x 1/2").setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();
        }
    }

    /**
     * Builds the Games client with this activity as connection callbacks but does not connect;
     * connecting starts from the sign-in button or from onConnectionSuspended.
     */
    private void signin() {
        // Create the Google Api Client with access to Games
        mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(Games.API).addScope(Games.SCOPE_GAMES).build();
        findViewById(R.id.sign_in_button).setOnClickListener(this);
        findViewById(R.id.sign_out_button).setOnClickListener(this);
    }
    /**
     * Dispatches the layout buttons by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The dialog is asynchronous, so mode is already 0 by the time a choice builds the
            // game view.
            case R.id.play_game:
                showpopup();
                mode = 0;
                break;
            case R.id.buy_item:
                bb.buyitem(0,"item_001");
                break;
            case R.id.close:
                setbuymode(0);
                break;
            case R.id.sign_in_button:
                // start the asynchronous sign in flow
                mGoogleApiClient.connect();
                break;
            case R.id.sign_out_button:
                // sign out.
                signOut();

                break;
        }
    }

    /**
     * 1 shows the buy and close buttons with the advanced-mode image and hides play; any other
     * value restores the normal screen and sets buymode to 0.
     */
    private void setbuymode(int flag) {
        if(flag==1){
            findViewById(R.id.buy_item).setVisibility(View.VISIBLE);
            findViewById(R.id.close).setVisibility(View.VISIBLE);
            findViewById(R.id.play_game).setVisibility(View.GONE);
            imageview.setImageResource(R.drawable.advanced_mode);
            buymode = 1;
        } else{
            findViewById(R.id.buy_item).setVisibility(View.GONE);
            findViewById(R.id.close).setVisibility(View.GONE);
            findViewById(R.id.play_game).setVisibility(View.VISIBLE);
            imageview.setImageResource(R.drawable.icon);
            buymode = 0;
        }

    }

    /**
     * Sign-out from google
     */
    private void signOut() {
        // Does nothing when the client is not connected, so the buttons keep their state.
        if (mGoogleApiClient.isConnected()) {
            Games.signOut(mGoogleApiClient);
            mGoogleApiClient.disconnect();
            findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
            findViewById(R.id.sign_out_button).setVisibility(View.GONE);
        }
    }

    /**
     * After a connection that includes the Games API, registers for invitations and match updates,
     * swaps the sign-in button for sign-out and opens the choice dialog.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if(mGoogleApiClient.hasConnectedApi(Games.API)) {
            findViewById(R.id.sign_in_button).setVisibility(View.GONE);
            if(mGoogleApiClient.isConnected()) {
                Games.Invitations.registerInvitationListener(mGoogleApiClient, this);
                Games.TurnBasedMultiplayer.registerMatchUpdateListener(mGoogleApiClient, this);
                showpopup();
                findViewById(R.id.sign_out_button).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds the start dialog from the purchase status stored in gold_miner.db. A purchase
     * reported by the billing helper is written as status 1 before the status is read, so the
     * options reflect it. Each SQLHandler serves one call and is then replaced by a new one.
     */
    private void showpopup(){
        context = this;
        SQLHandler s = new SQLHandler(context,"gold_miner.db",null,1);
        s.initailize();
        if(bb.getPurchasedItems()) {
            SQLHandler sl = new SQLHandler(context, "gold_miner.db", null, 1);
            sl.updatestatus(1);
        }
        SQLHandler sl = new SQLHandler(context,"gold_miner.db",null,1);
        int data = sl.selectstatus();
        CharSequence[] options = {};
        // Status 0 offers the ad-removal purchase as item 1; otherwise item 1 is an empty label,
        // so the indexes 0, 1 and 2 keep their meaning.
        if (data == 0) {
            options = new CharSequence[]{ "Find anko", "広告除去(Remove advertisement) ^^b", "More games"};
        } else {
            options = new CharSequence[]{"Find anko", "", "More games"};
        }
        AlertDialog.Builder builder = new  AlertDialog.Builder(this);
        builder.setTitle("選んでください\n(Pick one of item up)");
        builder.setItems(options, new

                DialogInterface.OnClickListener(){
                    public void onClick (DialogInterface dialog,int which){
                        // Item 1 either confirms an existing purchase and restarts this activity
                        // so the new status applies, or starts the purchase.
                        if (which == 1) {
                            if (bb.getPurchasedItems()) {
                                SQLHandler sl = new SQLHandler(context, "gold_miner.db", null, 1);
                                sl.updatestatus(1);
                                Toast.makeText(getApplicationContext(), "購入確認(confirmed you have purchased the item)", Toast.LENGTH_LONG).show();
                                startActivity(new Intent(context, network_turn.class));
                                finish();
                            } else {
                                bb.buyitem(0,"item_001");
                            }
                        }else if(which==2){

                            // Item 2 opens the developer's store page through an ACTION_VIEW
                            // intent.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio"));
                            startActivity(intent);
                        }else {
                            // Item 0 starts a new round.
                            showviewclass();
                        }

                    }
                });
        builder.show();
    }



    /**
     * Starts a two-player auto-matched game: fresh turn data, criteria for exactly one opponent
     * with exclusive bitmask 0, and the created match goes to resultinit.
     */
    public void onQuickMatchClicked() {

        mTurnData = new objTurn();
        // auto-match criteria to invite one random automatch opponent.
        Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(1, 1, 0);

        // build the match configuration
        TurnBasedMatchConfig tbmc = TurnBasedMatchConfig.builder()
                .setAutoMatchCriteria(autoMatchCriteria).build();
        // create and start the match
        ResultCallback<TurnBasedMultiplayer.InitiateMatchResult> cb =
                new ResultCallback<TurnBasedMultiplayer.InitiateMatchResult>() {
            @Override
            public void onResult(TurnBasedMultiplayer.InitiateMatchResult result) {
                resultinit(result);
            }
        };

        Games.TurnBasedMultiplayer.createMatch(mGoogleApiClient, tbmc).setResultCallback(cb);
    }

    /**
     * Status 0 is success and returns true, and so is 5, an action stored for later. Every other
     * code shows a warning and returns false.
     */
    private boolean checkStatusCode(TurnBasedMatch match, int statusCode) {
        switch (statusCode) {
            case 0:
            case 5: // deferred: the service stores the action and sends it later
                return true;
            case 1:
                showErrorMessage(match, statusCode, R.string.internal_error);
                break;
            case 2:
                showErrorMessage(match, statusCode, R.string.client_reconnect_required);
                break;
            case 6001:
                showErrorMessage(match, statusCode, R.string.status_multiplayer_error_not_trusted_tester);
                break;
            case 6:
                showErrorMessage(match, statusCode, R.string.network_error_operation_failed);
                break;
            case 6501:
                showErrorMessage(match, statusCode, R.string.match_error_inactive_match);
                break;
            case 6505:
                showErrorMessage(match, statusCode, R.string.match_error_already_rematched);
                break;
            case 6507:
                showErrorMessage(match, statusCode, R.string.match_error_locally_modified);
                break;
            default:
                showErrorMessage(match, statusCode, R.string.unexpected_status);
                break;
        }
        return false;
    }

    /**
     * Shows a warning dialog with the given string resource.
     */
    public void showErrorMessage(TurnBasedMatch match, int statusCode,
                                 int stringId) {
        showWarning("Warning", getResources().getString(stringId));
    }

    /**
     * Shows an alert dialog with a supplied message.
     *
     * @param title   not used
     * @param message the message to be displayed
     */
    public void showWarning(String title, String message) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }

        };
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setPositiveButton("OK", dialogClickListener).show();

    }

    /**
     * Adds plusvalue to the stored score, writes it back and submits the sum; for example, stored
     * 12 plus 3 saves and submits 15.
     */
    private void updatescore(int plusvalue) {
        SQLHandler sl = new SQLHandler(this, "gold_miner.db", null, 1);
        int score = sl.selectscore();
        sl = new SQLHandler(this, "gold_miner.db", null, 1);

        sl.updatescore(score + plusvalue);
        updateleaderboard(score + plusvalue);
    }

    /**
     * Buttons, grid blocks, tools and materials: activity fields shared with viewclass, which
     * clears and refills them in initialize. Each block's id equals its index in students.
     */
    ArrayList<objects> objs = new ArrayList<objects>();
    ArrayList<objects> students = new ArrayList<objects>();
    ArrayList<objects> tools = new ArrayList<objects>();
    ArrayList<objects> materials = new ArrayList<objects>();

    /**
     * Latest match snapshot, replaced by each create, take-turn, leave and match-update callback.
     */
    TurnBasedMatch mTurnBasedMatch;

    /**
     * Keeps the created match, sets ismyturn to false and builds a new game view.
     */
    private void resultinit(TurnBasedMultiplayer.InitiateMatchResult initiateMatchResult) {
        mTurnBasedMatch = initiateMatchResult.getMatch();
        ismyturn = false;
        showviewclass();
    }

    /**
     * Returns the participant after the current player in the match's order. Past the end it wraps
     * to the first participant once no auto-match slots remain, or returns null so the service can
     * auto-match a new player. Example: ids [p1, p2] with the player as p2 give index 2, out of
     * range, so p1 is returned when slots are 0. The current player must be in the list, or
     * desiredIndex stays -1 and get(-1) throws.
     */
    public String getNextParticipantId() {

        String playerId = Games.Players.getCurrentPlayerId(mGoogleApiClient);
        String myParticipantId = mTurnBasedMatch.getParticipantId(playerId);


        ArrayList<String> participantIds = mTurnBasedMatch.getParticipantIds();

        int desiredIndex = -1;

        for (int i = 0; i < participantIds.size(); i++) {
            if (participantIds.get(i).equals(myParticipantId)) {
                desiredIndex = i + 1;

            }
        }

        if (desiredIndex < participantIds.size()) {
            return participantIds.get(desiredIndex);
        }

        if (mTurnBasedMatch.getAvailableAutoMatchSlots() <= 0) {
            // You've run out of automatch slots, so we start over.
            return participantIds.get(0);

        } else {
            // You have not yet fully automatched, so null will find a new
            // person.
            return null;
        }
    }

    /**
     * Keeps the game loop running; initialize sets it, and quitting or game over clears it so the
     * background thread exits at its next check.
     */
    boolean threadstart;

    /**
     * Halves tools and materials when the activity finishes mid-round. A finished or already
     * penalised round has gameover set and is skipped, and so is a screen that the system only
     * recreates, as on rotation.
     */
    @Override
    protected void onDestroy() {
        // Releases the Play Games connection as the activity goes away.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        threadstart = false;
        if(!vc.gameover && isFinishing()) {
            vc.sethalftoolsmaterials();
        }
        super.onDestroy();
    }

    /**
     * Game board view. Positions are kept in the units that common().percentToPoint turns into
     * pixels against the screen size, and each visible object is redrawn from its bitmap on every
     * onDraw. Background threads change shared state and call postInvalidate, while touches run on
     * the UI thread.
     */
    class viewclass extends View {
        /**
         * Rows in the block grid, level * 5 + 20, set in setlevel.
         */
        private int maxdepth;
        private int time;
        private int gohomecount;
        /**
         * Number of tool slots built by showtools and filled by loaditems.
         */
        private final int toollenth = 3;
        private int takocount;
        private int goalcnt;
        private int score;
        /**
         * Screen size in pixels from the default display, read in initialize.
         */
        int width;
        /**
         * Restart button created by showbutton at game over; null until then, and onTouchEvent
         * reopens the activity when it is hit.
         */
        objects btn;
        int height;
        private int hitcount;
        private int level;
        private int shitcount;
        /**
         * Text drawn near the lower middle by showmessage(Canvas); background threads set and
         * clear it, and null hides it.
         */
        String message;

        @SuppressLint("ClickableViewAccessibility")
        Paint zoomPaint = new Paint();
        /**
         * Level counted down by explodedsodaani from sizelevel + 10 to 0.
         */
        private float explodedsodalevel;
        /**
         * Index in students of the gold block, the middle block of the bottom row.
         */
        private int goldposition;
        private float result;
        /**
         * Index in students of the first block on screen; it moves in steps of 5, so each page
         * starts at a row boundary.
         */
        private int startindex;
        /**
         * Index of the tool in use. It is compared with tool image indexes and also used to index
         * tools, so the tool in slot n must have image index n.
         */
        private int selected_tool;
        /**
         * Scale passed to every objects constructor and percentToPoint call.
         */
        final int sizelevel = 100;

        AlertDialog.Builder alert;
        /**
         * Stops touch input; set at game over, on reaching the gold, and by sethalftoolsmaterials,
         * so a round is penalised at most once.
         */
        boolean gameover;
        private int selectedindex = 0;
        private ArrayList<Integer> scores = new ArrayList<Integer>();
        Activity context;

        public viewclass(Activity context) {
            super(context);
            this.context = context;
            initialize();
        }
        /**
         * Resets the shared game state and builds a round. mode 1 asks for a number and builds the
         * grid and traps in the dialog callback. Any other mode reads the level, builds blocks,
         * tools, buttons and materials, and loads stored amounts last, because loaditems writes
         * into the tool and material objects those steps create.
         */
        public void initialize() {
            // A new round starts from empty lists, or a second view would add to the first one's.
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
            // The display size is read once per round; drawing and hit tests convert positions
            // against it.
            Display mdisp = context.getWindowManager().getDefaultDisplay();
            Point mdispSize = new Point();
            mdisp.getSize(mdispSize);
            width = mdispSize.x;
            height = mdispSize.y;
            score = 0;
            issettraptime = true;
            enemystatus = 0;
            values = "";
            ismyturn = true;
            energy = 0;
            explodedsodalevel = sizelevel + 10;
            if (mode == 1) {
                alert = new AlertDialog.Builder(context);
                alert.setTitle("Sleeping Student Number");
                alert.setMessage("Number : ex) 3");
                // Set an EditText view to get user input
                final EditText input = new EditText(context);
                alert.setView(input);
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The field accepts digits only, and an empty entry makes parseInt throw.
                        shitcount = Integer.parseInt(input.getText().toString());
                        showblocks();
                        makeshit();

                    }
                });
                alert.show();
            } else {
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
         * Blocks on screen at once: 35, seven rows of five.
         */
        final int pagemax = 35;



        /**
         * Creates one material per entry of the image array, whose length is read from a throwaway
         * probe object, at x 10, 31, 52, 73 and onwards and y 5, with ids in slot order.
         */
        private void showmaterials() {
            int index = 0;
            objects s;
            s = new objects(-1, -1, sizelevel);
            s.material(1f, 1f, index, 0);
            int indexin = 0;
            for (indexin = 0; indexin < s.getImgsrc2().length; indexin++) {
                s = new objects(-1, -1, sizelevel);
                if (mode == 0) {
                    s.material(21 * indexin + 10, 5f, index, 0);
                    s.setId(index);
                    materials.add(s);
                    index++;
                }
            }

        }

        /**
         * Adds to objs two entries at x 95 (y 5 and 15, created with 0 and 1), three crafting
         * buttons named repeal_btn at y 30 whose ids 0 to 2 match tool slots, and one exit button
         * at x 95, y 25.
         */
        private void showbtns() {
            int index = 0;
            objects s;
            int indexin = 0;
            for (indexin = 0; indexin < 2; indexin++) {
                s = new objects(-1, -1, sizelevel);
                if (mode == 0) {
                    s.btns(95f, indexin * 10 + 5, index, 0);
                    s.setId(index);

                    objs.add(s);
                    index++;
                }
            }
            index = 0;
            for (indexin = 0; indexin < 3; indexin++) {
                s = new objects(-1, -1, sizelevel);
                if (mode == 0) {

                    s.btns(21 * indexin + 10, 30f, 2, 0);

                    s.setName("repeal_btn");
                    s.setId(index);
                    objs.add(s);
                    index++;
                }
            }
            index = 0;
            s = new objects(-1, -1, sizelevel);
            if (mode == 0) {

                s.btns(95f, 25f, 3, 0);
                s.setName("exit");
                s.setId(index);
                objs.add(s);
                index++;
            }

        }

        /**
         * Builds toollenth tools at x 10, 31, 52 and y 18, each with its slot as id; the tool
         * object made before the loop is discarded.
         */
        private void showtools() {
            objects s;
            int index = 0;
            s = new objects(-1, -1, sizelevel);
            s.tool(0f, 0f, 0, 0);
            int indexin = 0;
            for (indexin = 0; indexin < toollenth; indexin++) {
                s = new objects(-1, -1, sizelevel);
                if (mode == 0) {
                    s.tool(21 * indexin + 10, 18f, index, 0);

                    s.setId(index);
                    tools.add(s);
                    index++;
                }
            }
        }

        /**
         * Shifts every block's vertical position by updownvalue; scrolling one row uses 10, the
         * row pitch set in showblocks.
         */
        private void movelocation(int updownvalue) {
            for (int cnt = 0; cnt < students.size(); cnt++) {
                objects s = students.get(cnt);
                s.setLocation_h_1(s.getLocation_h_1() + updownvalue);
            }
        }

        /**
         * Copies stored counts into the objects: items 0 to 3 go to materials and 4 to 6 to tools,
         * so selectitems must return at least seven values and both lists must already hold their
         * slots.
         */
        private void loaditems() {
            SQLHandler sl = new SQLHandler(context, "gold_miner.db",
                    null, 1);
            sl.initailize();
            sl = new SQLHandler(context, "gold_miner.db", null, 1);
            ArrayList<Integer> items = sl.selectitems();
            for (int cnt = 0; cnt < 4; cnt++) {
                materials.get(cnt).setAmount(items.get(cnt));
            }
            for (int cnt = 0; cnt < 3; cnt++) {
                tools.get(cnt).setAmount(items.get(cnt + 4));
            }
        }

        /**
         * Derives grid depth from the stored value that selectscore returns. Example: 2 gives
         * maxdepth 30 and goldposition 147, which is row 29, column 2.
         */
        private void setlevel() {
            SQLHandler s = new SQLHandler(context, "gold_miner.db",
                    null, 1);
            s.initailize();
            s = new SQLHandler(context, "gold_miner.db",
                    null, 1);
            level = s.selectscore();
            maxdepth = level * 5 + 20;
            goldposition = maxdepth * 5 - 3;
        }



        /**
         * Lays out maxdepth rows of five blocks, row r at y r * 10 + 40 and columns at x 10, 31,
         * 52, 73, 94. Each block gets a random image index 0 to 3, except the one at goldposition,
         * which gets 4. ids count from 0 in the same order, so id / 5 is the row and id % 5 the
         * column.
         */
        private void showblocks() {
            Random r = new Random();
            int cnt = 0;
            objects s;
            for (int index = 0; index < maxdepth; index++) {
                for (int indexin = 0; indexin < 5; indexin++) {
                    s = new objects(-1, -1, sizelevel);
                    if (mode == 0) {
                        if (cnt == goldposition) {
                            s.block(21 * indexin + 10, index * 10 + 40, 4, 0);
                        } else {
                            s.block(21 * indexin + 10, index * 10 + 40, r.nextInt(4), 0);
                        }
                        s.setId(cnt);
                        students.add(s);
                        cnt++;
                    }
                }
            }
        }

        /**
         * Shows the start message for one second, then ticks every 10 ms until threadstart is
         * cleared. timer counts milliseconds, so time drops by one every 100 ticks, starting on
         * the first tick, and gameovercheck runs when time reaches exactly 0.
         */
        private void gamethread() {
            new Thread() {
                @Override
                public void run() {
                    message = "Game Start!";
                    postInvalidate();
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    message = null;
                    postInvalidate();
                    long timer = 0;
                    while (threadstart) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (timer % 1000 == 0) {

                            time--;
                            if (time == 0) {
                                gameovercheck(true);
                            }

                        }
                        timer += 10;
                    }
                }
            }.start();
        }

        /**
         * Marks shitcount distinct blocks as traps. A random start that is already a trap moves
         * forward to the next free block, wrapping at the end, so shitcount must not exceed the
         * block count or the search never ends.
         */
        private void makeshit() {
            int rdnum = 0;

            for (int cnt = 0; cnt < shitcount; cnt++) {

                Random rd = new Random();

                rdnum = rd.nextInt(students.size());
                while (students.get(rdnum).istrap()) {
                    rdnum++;
                    rdnum %= students.size();
                }
                students.get(rdnum).setIstrap(true);
            }
        }


        /**
         * Handles a tapped object by its name: blocks are dug, tools selected, btns scroll the
         * visible page, repeal_btn crafts a tool, and exit asks before quitting to the world map.
         */
        private void btnpushevent(objects s) {
            boolean check = false;
            if (s.getName().equals("block")) {

                // A block can be dug when it is in the top row or touches a dug block on the left,
                // right, above or below; the column checks stop left and right from wrapping
                // between rows.
                if (s.getId() >= 0 && s.getId() <= 4) {
                    check = true;
                } else {
                    // For id 10 (row 2, column 0) the left check is skipped because 10 % 5 == 0,
                    // since block 9 ends the row above.
                    if (!(s.getId() % 5 == 0 || s.getId() - 1 < 0 || s.getId() - 1 >= students.size())) {
                        if (!students.get(s.getId() - 1).isVisible()) {
                            check = true;
                        }
                    }
                    if (!(s.getId() % 5 == 4 || s.getId() + 1 < 0 || s.getId() + 1 >= students.size())) {
                        if (!students.get(s.getId() + 1).isVisible()) {
                            check = true;
                        }
                    }
                    if (!(s.getId() - 5 < 0 || s.getId() - 5 >= students.size())) {
                        if (!students.get(s.getId() - 5).isVisible()) {
                            check = true;
                        }
                    }
                    if (!(s.getId() + 5 < 0 || s.getId() + 5 >= students.size())) {
                        if (!students.get(s.getId() + 5).isVisible()) {
                            check = true;
                        }
                    }
                }
                // Tool 0 digs only image index 2, tool 1 digs any other index, and tool 2 digs any
                // block plus its four neighbours. For tools 0 and 1 the sound plays even when
                // usetool fails and the block stays.
                if (!s.isVisible() || !check) {
                    playSound(SOUND_1);
                } else if (s.getImgsrcindex() == 2 && selected_tool == 0) {
                    if (usetool()) {
                        s.setVisible(false);
                        checkmaterial(s);
                    }
                    playSound(SOUND_1);
                } else if (s.getImgsrcindex() != 2 && selected_tool == 1) {
                    if (usetool()) {
                        s.setVisible(false);
                        checkmaterial(s);
                    }
                    playSound(SOUND_3);
                } else if (selected_tool == 2) {
                    if (usetool()) {
                        s.setVisible(false);
                        checkmaterial(s);
                        // The four neighbour checks below reuse the reachability bounds; each
                        // neighbour still visible is hidden and counted as material without
                        // spending another tool.
                        playSound(SOUND_4);
                        //발파
                        if (!(s.getId() % 5 == 0 || s.getId() - 1 < 0 || s.getId() - 1 >= students.size())) {
                            if (students.get(s.getId() - 1).isVisible()) {
                                students.get(s.getId() - 1).setVisible(false);
                                checkmaterial(students.get(s.getId() - 1));
                            }
                        }
                        if (!(s.getId() % 5 == 4 || s.getId() + 1 < 0 || s.getId() + 1 >= students.size())) {
                            if (students.get(s.getId() + 1).isVisible()) {
                                students.get(s.getId() + 1).setVisible(false);
                                checkmaterial(students.get(s.getId() + 1));
                            }
                        }
                        if (!(s.getId() - 5 < 0 || s.getId() - 5 >= students.size())) {
                            if (students.get(s.getId() - 5).isVisible()) {
                                students.get(s.getId() - 5).setVisible(false);
                                checkmaterial(students.get(s.getId() - 5));
                            }
                        }
                        if (!(s.getId() + 5 < 0 || s.getId() + 5 >= students.size())) {
                            if (students.get(s.getId() + 5).isVisible()) {
                                students.get(s.getId() + 5).setVisible(false);
                                checkmaterial(students.get(s.getId() + 5));
                            }
                        }
                    }
                }

                // Checked after every block tap: once the gold block is hidden the round is won,
                // input stops, the next stage number and current amounts are saved, and
                // showmessage leaves for the world map three seconds later.
                if (!students.get(goldposition).isVisible()) {
                    playSound(SOUND_6);
                    message = "Done well!";
                    gameover = true;
                    SQLHandler sl = new SQLHandler(context, "gold_miner.db",
                            null, 1);
                    sl.initailize();
                    sl = new SQLHandler(context, "gold_miner.db",
                            null, 1);
                    sl.updatestage(level + 1);
                    sl = new SQLHandler(context, "gold_miner.db",
                            null, 1);
                    sl.updateitems(materials, tools);

                    showmessage();
                }
            }
            // A tool becomes the selection only while visible, and its image index becomes
            // selected_tool.
            if (s.getName().equals("tool")) {
                playSound(SOUND_1);
                if (s.isVisible())
                    selected_tool = s.getImgsrcindex();
            }
            if (s.getName().equals("btns")) {
                // Image index 1 scrolls one row down, undone when the page would run past the last
                // block; with 100 blocks startindex stops at 65, since 70 + 35 > 100. Other
                // indexes scroll up, undone below 0.
                if (s.getImgsrcindex() == 1) {
                    startindex += 5;
                    movelocation(-10);
                    if (students.size() < startindex + pagemax) {
                        startindex -= 5;
                        movelocation(10);
                    }
                    playSound(SOUND_5);

                } else {
                    startindex -= 5;
                    movelocation(10);
                    if (startindex < 0) {
                        startindex = 0;
                        movelocation(-10);
                    }
                    playSound(SOUND_5);
                }
            }
            // Crafts the tool whose slot equals the button's id, then plays the sound and runs the
            // button animation whether or not crafting succeeded.
            if (s.getName().equals("repeal_btn")) {
                checkmaterialamounttouse(s.getId());
                playSound(SOUND_2);
                fireani(s);
            }
            // Quitting through exit always halves tools and materials, then opens the world map
            // with passfromstage set and finishes.
            if (s.getName().equals("exit")) {
                playSound(SOUND_1);
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                threadstart = false;
                                sethalftoolsmaterials();
                                Intent intent = new Intent(context, world_map.class);
                                intent.putExtra("passfromstage", true);
                                startActivity(intent);
                                finish();
                                //Yes button clicked
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                dialog.dismiss();
                                break;
                        }
                    }
                };


                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Exit? Tools, Material x 1/2").setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener).show();
            }
        }

        /**
         * Halves each amount with integer division, so 5 becomes 2 and 1 becomes 0, saves both
         * lists, then sets gameover so no later path halves them again.
         */
        private void sethalftoolsmaterials() {
            for (int cnt = 0; cnt < materials.size(); cnt++) {
                materials.get(cnt).setAmount(materials.get(cnt).getAmount() / 2);
            }
            for (int cnt = 0; cnt < tools.size(); cnt++) {
                tools.get(cnt).setAmount(tools.get(cnt).getAmount() / 2);
            }

            SQLHandler sl = new SQLHandler(context, "gold_miner.db",
                    null, 1);
            sl.initailize();
            sl = new SQLHandler(context, "gold_miner.db", null, 1);
            sl.updateitems(materials, tools);
            // the penalty is applied once; onDestroy must not halve again
            gameover = true;

        }

        /**
         * Crafts one tool of slot index when each of the four materials covers row index of that
         * tool's requirement table, then subtracts the same row. Example: requirements 2, 0, 1, 0
         * with stocks 3, 0, 1, 5 add one tool and leave 1, 0, 0, 5. Any shortfall shows a toast
         * and changes nothing.
         */
        private boolean checkmaterialamounttouse(int index) {
            boolean result = true;
            if (materials.get(0).getAmount() >= tools.get(index).getRequiredmaterial()[index][0] &&
                    materials.get(1).getAmount() >= tools.get(index).getRequiredmaterial()[index][1] &&
                    materials.get(2).getAmount() >= tools.get(index).getRequiredmaterial()[index][2] &&
                    materials.get(3).getAmount() >= tools.get(index).getRequiredmaterial()[index][3])

            {

                tools.get(index).setAmount(tools.get(index).getAmount() + 1);

                materials.get(0).setAmount(
                        materials.get(0).getAmount() -
                                tools.get(index).getRequiredmaterial()[index][0]);
                materials.get(1).setAmount(
                        materials.get(1).getAmount() -
                                tools.get(index).getRequiredmaterial()[index][1]);
                materials.get(2).setAmount(
                        materials.get(2).getAmount() -
                                tools.get(index).getRequiredmaterial()[index][2]);
                materials.get(3).setAmount(
                        materials.get(3).getAmount() -
                                tools.get(index).getRequiredmaterial()[index][3]);
                result = true;
            } else {
                Toast.makeText(getApplicationContext(), "Not enough material", Toast.LENGTH_LONG).show();
                result = false;
            }
            return result;
        }

        /**
         * Credits one unit for a dug block by image index: 0 to material 0, 1 to material 1, 3 to
         * material 2 and 4, the gold, to material 3; image index 2 and other values add nothing.
         */
        private void checkmaterial(objects obj) {
            switch (obj.getImgsrcindex()) {
                case 0:
                    materials.get(0).setAmount(materials.get(0).getAmount() + 1);
                    break;
                case 1:
                    materials.get(1).setAmount(materials.get(1).getAmount() + 1);
                    break;
                case 3:
                    materials.get(2).setAmount(materials.get(2).getAmount() + 1);
                    break;
                case 4:
                    materials.get(3).setAmount(materials.get(3).getAmount() + 1);
                    break;
            }
        }

        /**
         * Spends one of the selected tool and returns true, or shows a toast and returns false
         * when the count is exactly 0.
         */
        private boolean usetool() {
            boolean check = false;

            if (tools.get(selected_tool).getAmount() == 0) {
                Toast.makeText(getApplicationContext(), "Not enough tool", Toast.LENGTH_LONG).show();
            } else {
                tools.get(selected_tool).setAmount(tools.get(selected_tool).getAmount() - 1);
                check = true;
            }
            return check;
        }


        /**
         * Ends the round: stops the loop and the one-shot sounds, shows the game-over text, blocks
         * input through gameover and creates the restart button.
         */
        private void gameovercheck(boolean die) {
            threadstart = false;
            stopSound();



            message = "Game over";
            gameover = true;
            postInvalidate();
            showbutton();
        }


        /**
         * Keeps the current message for three seconds on a background thread, clears it, then
         * opens the world map with passfromstage set and finishes this activity.
         */
        private void showmessage() {
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    message = null;
                    postInvalidate();

                    Intent intent = new Intent(context, world_map.class);
                    intent.putExtra("passfromstage", true);
                    startActivity(intent);
                    finish();

                }
            }.start();

        }

        /**
         * Runs the button's repeal_ani status for about three seconds, advancing it every 10 ms,
         * then sets repeal_end. The selected flag stops a second tap from starting another thread
         * while one runs. mili is compared before it grows, so the loop ends on step 301, when it
         * reads 3000.
         */
        private void fireani(final objects s) {
            if (!s.isSelected()) {
                s.setSelected(true);
                new Thread() {
                    @Override
                    public void run() {
                        long mili = 0;
                        boolean progress = true;
                        s.setStatus("repeal_ani");
                        while (progress) {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            s.movestatus(s.getStatus());
                            postInvalidate();
                            if (mili == 3000) {
                                mili = 0;
                                progress = false;
                                s.movestatus("repeal_end");
                                s.setSelected(false);
                                postInvalidate();
                            }
                            mili += 10;
                        }
                    }
                }.start();
            }

        }

        /**
         * mili advances in steps of 10 and is compared for equality, so lasting must be a positive
         * multiple of 10 for the loop to stop. For example, 500 ends after 50 steps.
         */
        private void animation(final objects s, final long lasting, final String endstatus) {
            new Thread() {
                @Override
                public void run() {
                    long mili = 0;
                    boolean progress = true;
                    while (progress) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        s.movestatus(s.getStatus());
                        postInvalidate();
                        mili += 10;
                        if (lasting == mili) {
                            progress = false;
                            s.movestatus(endstatus);
                            postInvalidate();
                        }

                    }
                }
            }.start();
        }

        /**
         * Draws hitcount in red near the top, at 55 across and 10 down in percentToPoint units.
         */
        private void drawmessage(Canvas c) {
            Paint p = new Paint();
            p.setColor(Color.RED);
            p.setTextSize(40);
            p.setTextAlign(Paint.Align.CENTER);
            c.drawText(Integer.toString(hitcount),
                    new common().percentToPoint(width, height, sizelevel, 55f, -1), new common().percentToPoint(width, height, sizelevel, -1, 10), p);
        }

        /**
         * Highlights an object with a faint white rectangle the size of its last drawn bitmap,
         * centred on its position; onDraw uses it for the selected tool.
         */
        private void drawrect(objects obj, Canvas c) {
            Paint p = new Paint();
            p.setColor(Color.WHITE);
            p.setAlpha(20);
            RectF rect = new RectF(new common().percentToPoint(width, height, sizelevel, obj.getLocation_w_1(), -1) - obj.getScalex() / 2,
                    new common().percentToPoint(width, height, sizelevel, -1, obj.getLocation_h_1()) - obj.getScaley() / 2,
                    new common().percentToPoint(width, height, sizelevel, obj.getLocation_w_1(), -1) + obj.getScalex() / 2,
                    new common().percentToPoint(width, height, sizelevel, -1, obj.getLocation_h_1()) + obj.getScaley() / 2);
            c.drawRect(rect, p);
        }

        /**
         * Fills the ground area, from 35 down past the bottom edge and across past the right edge,
         * in dark reddish brown behind the blocks, which start at 40.
         */
        private void drawlandrect(Canvas c) {
            Paint p = new Paint();
            p.setColor(Color.rgb(80, 22, 22));
            RectF rect = new RectF(new common().percentToPoint(width, height, sizelevel, 0, -1),
                    new common().percentToPoint(width, height, sizelevel, -1, 35),
                    new common().percentToPoint(width, height, sizelevel, 110, -1),
                    new common().percentToPoint(width, height, sizelevel, -1, 110));
            c.drawRect(rect, p);
        }

        /**
         * Draws each visible circle as a faint filled disc (alpha 30) in its own colour, with
         * getRadian as the radius in pixels.
         */
        private void drawwave(Canvas c) {
            Paint p = new Paint();
            for (int index = 0; index < circles.size(); index++) {
                objects obj = circles.get(index);
                if (obj.isVisible()) {
                    p.setColor(obj.getColorcode());
                    p.setAlpha(30);
                    c.drawCircle(new common().percentToPoint(width, height, sizelevel, obj.getLocation_w_1(), -1),
                            new common().percentToPoint(width, height, sizelevel, -1, obj.getLocation_h_1()),
                            obj.getRadian(), p);
                }
            }
        }

        ArrayList<objects> circles = new ArrayList<objects>();

        /**
         * Picks one of five colours evenly: blue, cyan, green, red, or magenta when nextInt
         * returns 4.
         */
        private int getcolor() {


            Random rd = new Random();
            int colorcode = Color.MAGENTA;
            switch (rd.nextInt(5)) {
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
            }
            return colorcode;
        }


        /**
         * Resets the level to 110, then lowers it by one every ten 10 ms steps, about every 100
         * ms, so it reaches 0 after about 11 seconds, redrawing on each step.
         */
        private void explodedsodaani() {
            new Thread() {
                @Override
                public void run() {
                    long mili = 0;
                    long mili2 = 0;
                    explodedsodalevel = sizelevel + 10;
                    while (explodedsodalevel > 0) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (mili == 1000) {
                            mili = 0;
                        }
                        if (mili2 == 100) {
                            mili2 = 0;
                            explodedsodalevel--;
                        }
                        mili += 10;
                        mili2 += 10;
                        postInvalidate();
                    }
                }
            }.start();
        }

        /**
         * Decodes the object's bitmap afresh, lets percentToPointCommon update its pixel point,
         * and records the scaled size that hit tests use. The matrix shifts the bitmap by half its
         * size, rotates it about its centre, then moves it to the point.
         */
        private void setObject(objects current, Bitmap bitmap, Canvas canvas) {
            bitmap = BitmapFactory.decodeResource(getResources(), current.getImgsrc());
            current.percentToPointCommon(width, height);
            current.setScalex(bitmap.getScaledWidth(canvas));

            current.setScaley(bitmap.getScaledHeight(canvas));
            Matrix matrix = new Matrix();
            matrix.postTranslate(-bitmap.getWidth() / 2, -bitmap.getHeight() / 2);
            matrix.postRotate(current.getRotate());
            matrix.postTranslate(current.getPointx(), current.getPointy());
            canvas.drawBitmap(bitmap, matrix, null);
            // Recycling right after drawing frees the pixels at once, since a new bitmap is
            // decoded on every frame.
            bitmap.recycle();
            System.gc();
        }

        /**
         * Draw order sets the overlap: ground, buttons, the page of blocks, tools with amounts and
         * the selection frame, materials with amounts, the message, then the restart button on
         * top.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            zoomPaint.setColor(Color.RED);
            zoomPaint.setTextSize(30);
            setBackgroundColor(Color.rgb(108, 93, 83));
            drawlandrect(canvas);
            Bitmap bitmap = null;
            objects current;
            for (int cnt = 0; cnt < objs.size(); cnt++) {
                current = objs.get(cnt);
                if (current != null && current.isVisible()) {
                    setObject(current, bitmap, canvas);
                }

            }
            // Only the page from startindex is drawn, and makebevent hit-tests the same range, so
            // off-page blocks cannot be tapped.
            for (int cnt = startindex; cnt < startindex + pagemax; cnt++) {
                if (students.size() > cnt) {
                    current = students.get(cnt);
                    if (current != null && current.isVisible()) {
                        setObject(current, bitmap, canvas);
                    }
                }
            }

            for (int cnt = 0; cnt < tools.size(); cnt++) {
                current = tools.get(cnt);
                if (current != null && current.isVisible()) {
                    setObject(current, bitmap, canvas);
                    showamount(current,canvas);
                    if (current.getImgsrcindex() == selected_tool) {
                        drawrect(current, canvas);
                    }
                }
            }
            for (int cnt = 0; cnt < materials.size(); cnt++) {
                current = materials.get(cnt);
                if (current != null && current.isVisible()) {
                    setObject(current, bitmap, canvas);
                    showamount(current,canvas);
                }
            }

            showmessage(canvas);
            if (btn != null && btn.isVisible()) {
                bitmap=null;
                setObject(btn, bitmap, canvas);
            }
        }

        /**
         * Marks a random visible entry of objs with image 1 and waits mili ms. If something
         * changed it to 2 meanwhile, it resets it to 0; otherwise it sets 3 and sends the entry
         * left through gohome. The search wraps around the list and needs at least one visible
         * entry.
         */
        private void showthead(final long mili) {
            playSound(SOUND_2);
            new Thread() {
                @Override
                public void run() {
                    Random rd = new Random();
                    int selectedindex = rd.nextInt(objs.size());
                    while (!objs.get(selectedindex).isVisible()) {
                        selectedindex = (selectedindex + 1) % objs.size();
                    }
                    objs.get(selectedindex).setImgsrcindex(1);
                    objs.get(selectedindex).setImgsrc(1);
                    try {
                        Thread.sleep(mili);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (objs.get(selectedindex).getImgsrcindex() == 2) {
                        objs.get(selectedindex).setImgsrcindex(0);
                        objs.get(selectedindex).setImgsrc(0);
                    } else {
                        objs.get(selectedindex).setImgsrcindex(3);
                        objs.get(selectedindex).setImgsrc(3);
                        gohome(selectedindex);
                    }
                }
            }.start();
        }

        /**
         * Counts the call and moves the entry left every 10 ms; the loop ends only when the entry
         * becomes invisible.
         */
        private void gohome(final int index) {
            gohomecount++;
            new Thread() {
                @Override
                public void run() {
                    while (objs.get(index).isVisible()) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        objs.get(index).movestatus("left");
                        postInvalidate();
                    }
                }
            }.start();
        }

        private void closehead(long mili) {
        }

        private void showscore(Canvas canvas) {
            Paint p = new Paint();
            p.setColor(Color.RED);

            p.setTextSize(50);
            p.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("Score : " + Integer.toString(score),
                    new common().percentToPoint(width, height, sizelevel, 80f, -1), new common().percentToPoint(width, height, sizelevel, -1, 5), p);
        }

        private void showtime(Canvas canvas) {
            Paint p = new Paint();
            p.setColor(Color.RED);
            p.setTextSize(50);
            p.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(Integer.toString(time),
                    new common().percentToPoint(width, height, sizelevel, 50f, -1), new common().percentToPoint(width, height, sizelevel, -1, 5), p);
        }
        /**
         * Writes " x amount" right of and slightly below the object, 10 across and 3 down in the
         * same units.
         */
        private void showamount(objects current, Canvas canvas) {
            Paint p = new Paint();
            p.setColor(Color.WHITE);
            p.setTextSize(40);
            p.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(" x "+Integer.toString(current.getAmount()),
                    new common().percentToPoint(width, height, sizelevel, current.getLocation_w_1()+10f, -1), new common().percentToPoint(width, height, sizelevel, -1, current.getLocation_h_1()+3), p);
        }
        private void showmessage(Canvas canvas) {
            Paint p = new Paint();
            p.setColor(Color.RED);

            p.setTextSize(50);
            p.setTextAlign(Paint.Align.CENTER);
            if (message != null)
                canvas.drawText(message,
                        new common().percentToPoint(width, height, sizelevel, 50f, -1), new common().percentToPoint(width, height, sizelevel, -1, 65), p);
        }

        /**
         * Treats point as the left or top edge rather than the centre: true when x lies between
         * point and point + scale, so point 100 with scale 40 accepts 100 to 140.
         */
        public boolean isRangedbtn(float point, float x, float scale) {
            boolean result = false;
            float tempscale = scale / 2;
            float tempvalue = point + tempscale;
            if (tempvalue - tempscale <= x && tempvalue + tempscale >= x) {
                result = true;
            }
            return result;
        }

        /**
         * True when x lies within half the scale either side of the centre point, edges included;
         * point 100 with scale 40 accepts 80 to 120.
         */
        public boolean isRanged(float point, float x, float scale) {
            boolean result = false;
            float tempscale = scale / 2;
            if (point - tempscale <= x && point + tempscale >= x) {
                result = true;
            }
            return result;
        }

        /**
         * Hit-tests in priority order and handles only the first match: buttons in objs, then
         * tools, then the blocks on the current page. Tools count only with non-zero energy, and
         * isdragon is stored on tools and blocks before the push.
         */
        private void makebevent(float x, float y, boolean isdragon) {
            boolean stop = false;
            for (int index = 0; index < objs.size(); index++) {
                objects s = objs.get(index);
                if (s != null && isRanged(s.getPointx(), x, s.getScalex()) && isRanged(s.getPointy(), y, s.getScaley())) {
                    btnpushevent(s);
                    stop = true;
                    break;
                }
            }
            if (!stop) {
                for (int index = 0; index < tools.size(); index++) {
                    objects s = tools.get(index);
                    if (s != null && s.getEnergy() != 0 && isRanged(s.getPointx(), x, s.getScalex()) && isRanged(s.getPointy(), y, s.getScaley())) {
                        s.setDragon(isdragon);
                        btnpushevent(s);
                        stop = true;
                        break;
                    }
                }
            }
            if (!stop) {
                for (int index = startindex; index < startindex + pagemax; index++) {
                    if (students.size() > index) {
                        objects s = students.get(index);
                        if (s != null && isRanged(s.getPointx(), x, s.getScalex()) && isRanged(s.getPointy(), y, s.getScaley())) {
                            s.setDragon(isdragon);
                            btnpushevent(s);
                            stop = true;
                            break;
                        }
                    }
                }
            }
        }

        /**
         * Creates the restart button at the centre of the screen; from then on onDraw shows it and
         * onTouchEvent reacts to it.
         */
        private void showbutton() {
            btn = new objects(-1, -1, sizelevel);
            btn.button(50,50);
        }

        /**
         * Process touches on the canvas
         *
         */

        @Override
        public boolean onTouchEvent(MotionEvent event) {

            // A first touch checks the restart button before anything else. Game touches need
            // ismyturn and no game over, and the view redraws after every event and always
            // consumes it.
            int action = event.getAction();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if(btn!=null) {
                        if (isRanged(btn.getPointx(), event.getX(), btn.getScalex()) && isRanged(btn.getPointy(), event.getY(), btn.getScaley())) {
                            // One-shot streams are stopped only when some were recorded; the
                            // looping track is stopped in any case.
                            if (currentsounds.size() != 0) {
                                stopSound();
                            }
                            stopSoundlong();
                            startActivity(new Intent(context, network_turn.class));
                            finish();
                        }
                    }
                    if (ismyturn && !gameover) {
                        makebevent(event.getX(), event.getY(), true);
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (ismyturn && !gameover) {
                        // The pointer index sits in the upper byte of the action, so action 0x0105
                        // is pointer 1, a second finger, going down.
                        int xindex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                        float x = event.getX(xindex);
                        float y = event.getY(xindex);
                        makebevent(x, y, true);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    break;
            }
            invalidate();
            return true;
        }
    }

    /**
     * Turn state that taketurn sends through persist and that onTurnBasedMatchReceived rebuilds
     * from match data.
     */
    private objTurn mTurnData;

    // Are we currently resolving a connection failure?
    private boolean mResolvingConnectionFailure = false;

    // Has the user clicked the sign-in button?
    private boolean mSignInClicked = false;

    // Automatically start the sign-in flow when the Activity starts
    private boolean mAutoStartSignInFlow = true;

    // Google client to communicate with Google Play services
    private GoogleApiClient mGoogleApiClient;

    /**
     * Reconnects as soon as the connection is suspended.
     */
    @Override
    public void onConnectionSuspended(int i) {
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        if (mResolvingConnectionFailure) {
            // Already resolving
            return;
        }

        // If the sign in button was clicked or if auto sign-in is enabled,
        // launch the sign-in flow
        if (mSignInClicked || mAutoStartSignInFlow) {
            mAutoStartSignInFlow = false;
            mSignInClicked = false;
            mResolvingConnectionFailure = true;

            // Attempt to resolve the connection failure using BaseGameUtils.
            if (!BaseGameUtils.resolveConnectionFailure(this,
                    mGoogleApiClient, connectionResult,
                    RC_SIGN_IN, "Connection failed")) {
                // Clears the flag when no resolution could start, so a later failure is not
                // skipped as already resolving.
                mResolvingConnectionFailure = false;
            }
        }
    }

    // Called when we receive an invitation to play a game with us.
    @Override
    public void onInvitationReceived(Invitation invitation) {
        // Only informs the user; the invitation is not accepted here.
        Toast.makeText(this, "An invitation has arrived from "
                + invitation.getInviter().getDisplayName(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onInvitationRemoved(String invitationId) {
        Toast.makeText(this, "An invitation was removed.", Toast.LENGTH_SHORT).show();

    }

    /**
     * Shows the update toast, replaces mTurnData with a fresh object whose msg is s, and logs
     * ismyturn.
     */
    private void testtakemessage(String s, int selectedindex, String values) {
        Toast.makeText(this, "A match was updated.", Toast.LENGTH_SHORT).show();
        mTurnData = new objTurn();
        mTurnData.msg = s;
        Log.d("633", Boolean.toString(ismyturn));
    }

    /**
     * Keeps the updated match and rebuilds mTurnData from its data bytes; the game view is left
     * unchanged.
     */
    @Override
    public void onTurnBasedMatchReceived(TurnBasedMatch turnBasedMatch) {
        Toast.makeText(this, "A match was updated.", Toast.LENGTH_SHORT).show();
        mTurnBasedMatch = turnBasedMatch;
        mTurnData = objTurn.unpersist(mTurnBasedMatch.getData());
    }

    @Override
    public void onTurnBasedMatchRemoved(String s) {
        Toast.makeText(this, "A match was removed.", Toast.LENGTH_SHORT).show();
    }


}
