/*
 * Runs a menu screen that signs in to Google Play Games and offers play, data reset, purchase and
 * sign-in buttons. Once play is chosen it swaps its content for an inner custom View that draws a
 * pageable grid of stage tiles with tool and material counters. Taps on that view are matched
 * against drawn objects and sent to stage launch, store, paging, crafting or exit. The activity
 * owns the materials and tools lists and the threadstart flag, which the view fills and its
 * background threads poll. Progress is saved through SQLHandler on gold_miner.db, with a new
 * handler made for every call, before each activity switch or exit.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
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
 * Registered as the listener for Play Games connection events, invitations and turn-based match
 * updates, and as the click handler for the menu buttons; the same instance is passed to each
 * registration in signin and onConnected.
 */
public class world_map extends Activity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        OnInvitationReceivedListener,
        OnTurnBasedMatchUpdateReceivedListener, View.OnClickListener {
    /**
     * Current map view. It stays null until showviewclass runs, which is why onBackPressed checks
     * it before reading its cleared stage.
     */
    private viewclass vc;
    private Activity context;

    /**
     * Plays a short effect on its own thread. Volume is the music stream's current level over its
     * maximum, for example 7 of 15 gives about 0.47 for both channels; priority 1, no loop and
     * normal rate are passed to SoundPool.play.
     */
    public void playSound(final int sound) {
        new Thread() {
            public void run() {
                try {
                    AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    float streamVolumeCurrent = mgr
                            .getStreamVolume(AudioManager.STREAM_MUSIC);
                    float streamVolumeMax = mgr
                            .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    float volume = streamVolumeCurrent / streamVolumeMax;

                    if (Loading.mSoundPool != null) {
                        // The returned stream id is kept so stopSound can stop every effect still
                        // playing; the lock is needed because play and stop each run on their own
                        // short-lived thread and touch the same list.
                        synchronized (currentsounds) {
                            currentsounds.add(Loading.mSoundPool.play(
                                    Loading.mSoundMap.get(sound).intValue(), volume,
                                    volume, 1, 0, 1f));
                        }
                    }
                } catch (Exception e) {
                    Loading.mSoundPool.stop(sound);
                }
            };
        }.start();
    }

    /**
     * Starts one looping sound from the second pool: a loop value of -1 makes SoundPool repeat it
     * until it is stopped. Its stream id replaces currentsound, so stopSoundlong can only stop the
     * most recently started long sound.
     */
    public void playSoundlong(final int sound) {
        new Thread() {
            public void run() {
                try {
                    AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    float streamVolumeCurrent = mgr
                            .getStreamVolume(AudioManager.STREAM_MUSIC);
                    float streamVolumeMax = mgr
                            .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    float volume = streamVolumeCurrent / streamVolumeMax;

                    if (Loading.mSoundPool != null) {
                        currentsound = Loading.mSoundPool1.play(
                                Loading.mSoundMap1.get(sound), volume, volume,
                                1, -1, 1f);

                    }
                } catch (Exception e) {

                }
            };
        }.start();
    }

    /**
     * Stops every effect stream recorded by playSound and empties the record, under the same lock
     * playSound uses, on a background thread.
     */
    public void stopSound() {
        new Thread() {
            public void run() {
                try {
                    if (Loading.mSoundPool != null) {
                        synchronized (currentsounds) {
                            for (int index = 0; index < currentsounds.size(); index++) {
                                Loading.mSoundPool.stop(currentsounds.get(index));
                            }
                            currentsounds.clear();
                        }
                    }
                } catch (Exception e) {

                }
            };

        }.start();
    }

    /**
     * Stops the looping stream whose id is held in currentsound; any exception from the pool is
     * swallowed.
     */
    public void stopSoundlong() {
        new Thread() {
            public void run() {
                try {
                    if (Loading.mSoundPool1 != null) {
                        Loading.mSoundPool1.stop(currentsound);
                    }
                } catch (Exception e) {

                }
            };

        }.start();
    }

    private int level;
    /**
     * Stream id of the looping sound started by playSoundlong; each new long sound overwrites it.
     */
    private int currentsound;
    public final int SOUND_1 = 1;
    public final int SOUND_2 = 2;
    public final int SOUND_3 = 3;
    public final int SOUND_4 = 4;
    public final int SOUND_5 = 5;
    /**
     * Stream ids of effects started by playSound; guarded by synchronizing on the list itself
     * because several threads add and clear it.
     */
    private ArrayList<Integer> currentsounds = new ArrayList<Integer>();
    private int mode;
    private boolean isplaytime;
    private int enemysnailsize;
    /**
     * Paging buttons, crafting buttons, the exit button and clouds, drawn above the tiles;
     * makebevent tests this list first, so these win taps over anything beneath them.
     */
    ArrayList<objects> objs = new ArrayList<objects>();
    /**
     * Stage tiles of the map, five per row, built by showblocks; only the slice from startindex of
     * length pagemax is drawn and hit-tested.
     */
    ArrayList<objects> students = new ArrayList<objects>();
    ArrayList<objects> tools = new ArrayList<objects>();
    /**
     * Slot order matters: loaditems fills materials from saved entries 0 to 3 and tools from 4 to
     * 6, and crafting, the ruby fee and checkmaterial all address slots by number.
     */
    ArrayList<objects> materials = new ArrayList<objects>();

    private int myturncnt;
    private int enemyturncnt;
    private boolean issettraptime;
    private int enemystatus;
    private String values;
    /**
     * Taps reach makebevent only while this is true and the game is not over; initialize sets it
     * to true for each new view.
     */
    public boolean ismyturn;
    /**
     * Turn payload: taketurn serialises it with persist, and onTurnBasedMatchReceived replaces it
     * with the decoded data of an incoming match.
     */
    private objTurn mTurnData;
    TurnBasedMatch mTurnBasedMatch;
    /**
     * Run flag polled by the clock loop and the cloud animation threads; clearing it in onDestroy,
     * on game over or on exit lets those loops end.
     */
    boolean threadstart;
    /**
     * 1 while the purchase screen is showing, 0 otherwise; back presses and the map's exit button
     * act only at 0.
     */
    private int buymode;
    ImageView imageview;
    private int energy;
    private billing bb;

    /**
     * Order matters here: the layout is set first so findViewById works, the billing helper exists
     * before any click can use it, and signin builds the Games client without connecting it. When
     * the intent carries a passfromstage extra, the menu is skipped and the map view replaces the
     * layout at once.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        bb = new billing(this);
        findViewById(R.id.play_game).setOnClickListener(this);
        findViewById(R.id.data_initailize).setOnClickListener(this);
        imageview = this.findViewById(R.id.image_view);
        findViewById(R.id.buy_item).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        signin();
        buymode = 0;

        if (this.getIntent().getSerializableExtra("passfromstage") != null) {
            showviewclass();
        }
        // Keeps the display awake while this activity is in front.
        getWindow().addFlags(
                android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * In buy mode back is ignored and the close button is the way out of that mode; otherwise the
     * user confirms before progress is saved and the activity finishes.
     */
    @Override
    public void onBackPressed() {
        if (buymode == 0) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // Clearing threadstart first lets the view's polling threads stop
                            // before the activity goes away.
                            threadstart = false;
                            SQLHandler sh = new SQLHandler(context,
                                    "gold_miner.db", null, 1);
                            sh.initailize();
                            // The map view only exists once the game has been shown
                            if (vc != null) {
                                sh = new SQLHandler(context, "gold_miner.db", null,
                                        1);
                                sh.updatescore(vc.clearedstage);
                            }
                            // Item counts are saved even when the map was never shown; in that
                            // case both lists are empty because only the view fills them.
                            sh = new SQLHandler(context, "gold_miner.db", null,
                                    1);
                            sh.updateitems(materials, tools);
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
            builder.setMessage("Close?").setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();
        }
    }

    /**
     * Builds the client with the Games API and games scope. It connects only when the sign-in
     * button is pressed or after a suspension, and onConnected runs once it succeeds.
     */
    private void signin() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(Games.API)
                .addScope(Games.SCOPE_GAMES).build();

        // Set up the UI.
        findViewById(R.id.sign_in_button).setOnClickListener(this);
        findViewById(R.id.sign_out_button).setOnClickListener(this);
    }

    /**
     * After confirmation, every table is dropped and initailize runs on a fresh handler, returning
     * the database to its starting content; No just closes the dialog.
     */
    private void datainitialize() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        SQLHandler sh = new SQLHandler(context, "gold_miner.db",
                                null, 1);
                        sh.droptables();
                        sh = new SQLHandler(context, "gold_miner.db", null, 1);
                        sh.initailize();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        dialog.dismiss();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("(Waring! All data will be deleted!").
                setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }

    @Override
    public void onClick(View v) {

        // Menu button dispatch. Play resets mode to 0 only after building the popup, but the map
        // reads mode later, when the user picks Play in that popup, so it still sees 0.
        switch (v.getId()) {
            case R.id.play_game:
                showpopup();
                mode = 0;
                break;
            case R.id.data_initailize:
                datainitialize();
                mode = 0;
                break;
            case R.id.buy_item:
                // Starts the purchase flow for item_001; onActivityResult forwards request code
                // 1001 to the same billing helper.
                bb.buyitem(0, "item_001");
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
            default:
                break;
        }

    }

    /**
     * Flag 1 shows the buy and close buttons, hides play and swaps the picture; any other value
     * restores the normal menu, and buymode records which state is on screen.
     */
    private void setbuymode(int flag) {
        {
            if (flag == 1) {

                findViewById(R.id.buy_item).setVisibility(View.VISIBLE);
                findViewById(R.id.close).setVisibility(View.VISIBLE);
                findViewById(R.id.play_game).setVisibility(View.GONE);
                imageview.setImageResource(R.drawable.advanced_mode);
                buymode = 1;
            } else {
                findViewById(R.id.buy_item).setVisibility(View.GONE);
                findViewById(R.id.close).setVisibility(View.GONE);
                findViewById(R.id.play_game).setVisibility(View.VISIBLE);
                imageview.setImageResource(R.drawable.icon);
                buymode = 0;
            }
        }
    }

    /**
     * Does nothing unless the client is connected; otherwise it signs out of Games, disconnects
     * and swaps the sign-out button back to sign-in.
     */
    private void signOut() {
        if (mGoogleApiClient.isConnected()) {
            Games.signOut(mGoogleApiClient);
            mGoogleApiClient.disconnect();
            findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
            findViewById(R.id.sign_out_button).setVisibility(View.GONE);
        }
    }

    private GoogleApiClient mGoogleApiClient;
    /**
     * Request code handed to BaseGameUtils.resolveConnectionFailure when a failed connection needs
     * a sign-in resolution screen.
     */
    private static int RC_SIGN_IN = 9001;
    /**
     * Request code of the leaderboard screen; onActivityResult shows a toast on RESULT_OK and
     * otherwise restarts this activity.
     */
    private final int REQUEST_LEADERBOARD = 9000;

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Listeners are registered only once the Games API is connected, since both calls need a
        // live client. A successful sign-in then opens the play menu and swaps the sign-in button
        // for sign-out.
        if (mGoogleApiClient.hasConnectedApi(Games.API)) {
            findViewById(R.id.sign_in_button).setVisibility(View.GONE);

            if (mGoogleApiClient.isConnected()) {
                Games.Invitations.registerInvitationListener(mGoogleApiClient,
                        this);
                Games.TurnBasedMultiplayer.registerMatchUpdateListener(
                        mGoogleApiClient, this);
                showpopup();

                findViewById(R.id.sign_out_button).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Refreshes the stored purchase status, then builds the play menu. status 0 means the
     * ad-removal purchase is not yet recorded, so that choice is offered.
     */
    private void showpopup() {

        context = this;
        SQLHandler sh = new SQLHandler(context, "gold_miner.db", null, 1);
        sh.initailize();
        if (bb.getPurchasedItems()) {
            sh = new SQLHandler(context, "gold_miner.db", null, 1);
            sh.updatestatus(1);
        }
        sh = new SQLHandler(context, "gold_miner.db", null, 1);
        int status = sh.selectstatus();
        // Once ad removal is bought the second entry is an empty string rather than removed, so
        // which values 0, 1 and 2 still mean Play, purchase and more games in both menus.
        CharSequence items[];
        if (status == 0) {
            items = new CharSequence[]{"Play",
                    "広告除去(Remove advertisement) ^^b", "More games"};
        } else {
            items = new CharSequence[]{"Play", "", "More games"};
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("選んでください\n(Pick one of item up)");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Position 1 rechecks the purchase: if the billing helper reports it bought, the
                // status is saved and the activity restarts so the menu is rebuilt without the
                // offer; otherwise the purchase flow starts.
                if (which == 1) {
                    if (bb.getPurchasedItems()) {
                        SQLHandler sh = new SQLHandler(context, "gold_miner.db",
                                null, 1);
                        sh.updatestatus(1);
                        Toast.makeText(
                                getApplicationContext(),
                                "購入確認(confirmed you have purchased the item)",
                                Toast.LENGTH_LONG).show();
                        startActivity(new Intent(context, world_map.class));
                        finish();
                    } else {
                        bb.buyitem(0, "item_001");
                    }
                } else if (which == 2) {
                    // Opens the developer's store listing through an ACTION_VIEW intent.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("https://play.google.com/store/apps/"
                            + "developer?id=Example+Studio"));
                    startActivity(i);
                } else {
                    // Position 0, Play, shows the map view.
                    showviewclass();
                }

            }
        });
        builder.show();
    }

    /**
     * Asks Play Games to auto-match exactly one opponent, with both minimum and maximum set to 1
     * and an exclusive bit mask of 0, into a new turn-based match. mTurnData is reset so the first
     * turn sends fresh data, and the created match arrives in resultinit.
     */
    public void onQuickMatchClicked() {
        mTurnData = new objTurn();
        final int MIN_OPPONENTS = 1, MAX_OPPONENTS = 1;
        Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(
                MIN_OPPONENTS, MAX_OPPONENTS, 0);

        TurnBasedMatchConfig tbmc = TurnBasedMatchConfig.builder()
                .setAutoMatchCriteria(autoMatchCriteria).build();

        ResultCallback<TurnBasedMultiplayer.InitiateMatchResult> cb = new ResultCallback<TurnBasedMultiplayer.InitiateMatchResult>() {
            @Override
            public void onResult(TurnBasedMultiplayer.InitiateMatchResult result) {
                resultinit(result);
            }
        };
        Games.TurnBasedMultiplayer.createMatch(mGoogleApiClient, tbmc)
                .setResultCallback(cb);
    }

    // Maps Play Games status codes to user-visible error messages
    private boolean checkStatusCode(TurnBasedMatch match, int statusCode) {
        // Returns true only for 0 and 5; every other code, listed or not, opens a warning dialog
        // with a matching string resource and returns false. Example: 6501 shows
        // match_error_inactive_match and the method returns false.
        switch (statusCode) {
            case 0:
            case 5: // deferred: the service stores the action and sends it later
                return true;

            case 1:
                showErrorMessage(match, statusCode, R.string.internal_error);
                break;

            case 2:
                showErrorMessage(match, statusCode,
                        R.string.client_reconnect_required);
                break;

            case 6001:
                showErrorMessage(match, statusCode,
                        R.string.status_multiplayer_error_not_trusted_tester);
                break;

            case 6:
                showErrorMessage(match, statusCode,
                        R.string.network_error_operation_failed);
                break;

            case 6501:
                showErrorMessage(match, statusCode,
                        R.string.match_error_inactive_match);
                break;

            case 6505:
                showErrorMessage(match, statusCode,
                        R.string.match_error_already_rematched);
                break;

            case 6507:
                showErrorMessage(match, statusCode,
                        R.string.match_error_locally_modified);
                break;

            default:
                showErrorMessage(match, statusCode,
                        R.string.unexpected_status);
                break;
        }

        return false;
    }

    /**
     * Only stringId is used: the text is loaded from resources and shown as a warning; the match
     * and status code are not displayed.
     */
    public void showErrorMessage(TurnBasedMatch match, int statusCode,
                                 int stringId) {
        showWarning("Warning", getResources().getString(stringId));
    }

    /**
     * Shows the message in a dialog with one OK button whose handler does nothing, so pressing it
     * only closes the dialog.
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
        builder.setMessage(message)
                .setPositiveButton("OK", dialogClickListener).show();
    }

    /**
     * Adds plusvalue to the stored score, saves the sum and submits it to the leaderboard.
     * Example: stored 10 and plusvalue 3 save 13 and submit 13.
     */
    private void updatescore(int plusvalue) {
        SQLHandler sh = new SQLHandler(this, "gold_miner.db", null, 1);
        int currentscore = sh.selectscore();
        sh = new SQLHandler(this, "gold_miner.db", null, 1);
        sh.updatescore(currentscore + plusvalue);
        updateleaderboard(currentscore + plusvalue);
    }

    /**
     * Keeps the created match so later turns can use its id and participants, then shows the map.
     */
    private void resultinit(TurnBasedMultiplayer.InitiateMatchResult result) {
        // Handle the result of the initiate match request
        mTurnBasedMatch = result.getMatch();
        ismyturn = false;
        showviewclass();
    }

    /**
     * Picks the participant who plays after this player: it finds this player's position and
     * returns the id after it. Example: ids p1, p2 and this player is p1 gives p2. If this player
     * is last, the index equals the list size, so either play wraps to the first id when no
     * auto-match slots remain, or null is returned so the service fills a slot with a new
     * opponent.
     */
    public String getNextParticipantId() {
        String playerId = Games.Players.getCurrentPlayerId(mGoogleApiClient);
        String myParticipantId = mTurnBasedMatch.getParticipantId(playerId);
        ArrayList<String> participantIds = mTurnBasedMatch
                .getParticipantIds();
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
            // person to play against.
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        // Disconnects the Games client when it is connected, and clears threadstart so background
        // loops stop with the activity.
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                mGoogleApiClient.disconnect();
            }
        }
        threadstart = false;
        super.onDestroy();
    }

    /**
     * Sends a final leave turn first; its index of -1 makes resultupdate disconnect. It then asks
     * the service to leave the match during this turn, passing the next participant computed
     * beforehand; the outcome goes to resultleave.
     */
    public void onLeaveClicked() {

        String nextParticipantId = getNextParticipantId();
        taketurn("leave", -1);
        Games.TurnBasedMultiplayer.leaveMatchDuringTurn(mGoogleApiClient,
                mTurnBasedMatch.getMatchId(), nextParticipantId)
                .setResultCallback(
                        new ResultCallback<TurnBasedMultiplayer.LeaveMatchResult>() {
                            @Override
                            public void onResult(
                                    TurnBasedMultiplayer.LeaveMatchResult result) {
                                resultleave(result);
                            }
                        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for code 1001 go to the billing helper so it can finish a purchase.
        if (1001 == requestCode) {
            bb.onActivityResult(requestCode, resultCode, data);
        }

        // A leaderboard result ends handling here: success shows a toast, any other result code
        // restarts this activity.
        if (REQUEST_LEADERBOARD == requestCode) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(this,
                        "Your winner score has been updated successfully!",
                        Toast.LENGTH_SHORT).show();

            } else {
                startActivity(new Intent(context, world_map.class));
                finish();
            }
            return;
        }
    }

    /**
     * Opens the leaderboard screen for the configured id; its result comes back with
     * REQUEST_LEADERBOARD.
     */
    private void showleaderboard() {
        startActivityForResult(Games.Leaderboards.getLeaderboardIntent(
                mGoogleApiClient, "YOUR_LEADERBOARD_ID"), REQUEST_LEADERBOARD);
    }

    /**
     * Submits score to the configured leaderboard through the connected Games client.
     */
    private void updateleaderboard(int score) {
        Games.Leaderboards.submitScore(mGoogleApiClient, "YOUR_LEADERBOARD_ID",
                score);
    }

    /**
     * Stores the returned match; any status checkStatusCode rejects adds a short toast on top of
     * its warning dialog, while success needs nothing more.
     */
    private void resultleave(TurnBasedMultiplayer.LeaveMatchResult result) {
        // Handle the result of the leave match request
        mTurnBasedMatch = result.getMatch();
        Status status = result.getStatus();
        if (!checkStatusCode(mTurnBasedMatch, status.getStatusCode())) {
            Toast.makeText(this, "330:Error occured", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
    }

    /**
     * Sends mTurnData's serialised bytes as this player's turn and passes play to the participant
     * from getNextParticipantId, or to auto-match when that is null. Needs a current match and
     * non-null mTurnData. The result reaches resultupdate together with selectedindex.
     */
    public void taketurn(final String msg, final int selectedindex) {
        String nextParticipantId = getNextParticipantId();
        ResultCallback<TurnBasedMultiplayer.UpdateMatchResult> cb = new ResultCallback<TurnBasedMultiplayer.UpdateMatchResult>() {
            @Override
            public void onResult(TurnBasedMultiplayer.UpdateMatchResult result) {
                resultupdate(result, selectedindex);
            }
        };
        Games.TurnBasedMultiplayer
                .takeTurn(mGoogleApiClient, mTurnBasedMatch.getMatchId(),
                        mTurnData.persist(), nextParticipantId)
                .setResultCallback(cb);
    }

    /**
     * Stores the updated match. The index -1, used by onLeaveClicked, also disconnects the Games
     * client.
     */
    private void resultupdate(TurnBasedMultiplayer.UpdateMatchResult result,
                              int selectedindex) {
        mTurnBasedMatch = result.getMatch();
        if (selectedindex == -1) {
            if (mGoogleApiClient.isConnected()) {
                mGoogleApiClient.disconnect();
            }
        }

    }

    /**
     * Each call builds a new view, whose constructor clears the shared lists and reloads tiles and
     * counts from the database, and makes it the whole content of the activity.
     */
    private void showviewclass() {
        vc = new viewclass(context);
        setContentView(vc, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        vc.invalidate();
    }

    @Override
    public void onConnectionSuspended(int i) {

        // A suspended connection is simply reopened; onConnected runs again once it is back.
        mGoogleApiClient.connect();
    }

    /**
     * Guard flags for onConnectionFailed: one marks a resolution in progress, the others allow a
     * single automatic attempt and attempts after a sign-in click.
     */
    private boolean mResolvingConnectionFailure = false;
    private boolean mAutoStartSignInFlow = true;
    private boolean mSignInClicked = false;

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

        // A second failure while a resolution screen is already open is ignored, so the user never
        // sees two of them.
        if (mResolvingConnectionFailure) {
            // Already resolving.
            return;
        }

        // Both triggers are cleared before resolving, so the automatic attempt happens at most
        // once. If resolveConnectionFailure reports that it could not start a resolution, the
        // in-progress flag is reset so a later failure can try again.
        if (mSignInClicked || mAutoStartSignInFlow) {
            mAutoStartSignInFlow = false;
            mSignInClicked = false;
            mResolvingConnectionFailure = true;

            if (!BaseGameUtils.resolveConnectionFailure(this, mGoogleApiClient,
                    connectionResult, RC_SIGN_IN, "Connection failed")) {
                mResolvingConnectionFailure = false;
            }
        }

    }

    @Override
    public void onInvitationReceived(Invitation invitation) {
        // Tells the user who sent an invitation; the invitation itself is not accepted here.
        String displayname = invitation.getInviter().getDisplayName();

        Toast.makeText(this,
                "An invitation has arrived from " + displayname,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onInvitationRemoved(String s) {
        Toast.makeText(this, "An invitation was removed.", Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Shows a toast and replaces mTurnData with a new payload whose msg is the given text; the
     * turn state is written to the debug log.
     */
    private void testtakemessage(final String msg, final int selectedindex,
                                 String id) {
        Toast.makeText(this, "A match was updated.", Toast.LENGTH_SHORT).show();
        mTurnData = new objTurn();
        mTurnData.msg = msg;
        Log.d("633", Boolean.toString(ismyturn));
    }

    @Override
    public void onTurnBasedMatchReceived(TurnBasedMatch turnBasedMatch) {
        Toast.makeText(this, "A match was updated.", Toast.LENGTH_SHORT).show();
        mTurnBasedMatch = turnBasedMatch;
        mTurnData = objTurn.unpersist(mTurnBasedMatch.getData());
    }

    @Override
    public void onTurnBasedMatchRemoved(String s) {
        Toast.makeText(this, "A match was removed.", Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Custom view for the stage map. It builds its objects in initialize, draws them in onDraw,
     * and turns touches into actions through makebevent and btnpushevent. Animations run on
     * threads that call postInvalidate.
     */
    class viewclass extends View {
        private int goldposition;
        private int goalcnt;
        private float result;
        private int shitcount;
        objects btn;
        private float explodedsodalevel;
        private int gohomecount;
        private int hitcount;
        private int takocount;
        AlertDialog.Builder alert;
        /**
         * Number of tool slots built by showtools; loaditems also reads exactly three tool counts.
         */
        private final int toollenth = 3;
        boolean gameover;
        private int time;
        private int maxdepth;
        private ArrayList<Integer> scores = new ArrayList<Integer>();
        /**
         * Tiles drawn and hit-tested per page: 35, that is 7 rows of 5.
         */
        private final int pagemax = 35;
        private int startindex;
        /**
         * Rubies, material slot 2, charged to enter any stage above stage 1.
         */
        private final int gostagefee = 3;
        /**
         * Tool slot that usetool draws from; initialize sets it to 0.
         */
        private int selected_tool;
        private int score;
        int height;
        int width;
        @SuppressLint("ClickableViewAccessibility")
        Paint zoomPaint = new Paint();

        ArrayList<objects> circles = new ArrayList<objects>();
        /**
         * Scale handed to every objects constructor and percentToPoint call; layout coordinates
         * such as 10 or 95 in the build methods are on this scale.
         */
        final int sizelevel = 100;
        /**
         * Stores the activity before initialize runs, because initialize reads the display size
         * and the database through it.
         */
        private int selectedindex = 0;
        private int level;
        Activity context;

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
            this.gameover = false;
            isplaytime = false;
            enemysnailsize = 0;
            enemyturncnt = 0;
            myturncnt = 0;
            // Screen size in pixels, used with sizelevel to turn layout coordinates into drawing
            // points.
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
            // Starts the soda level at sizelevel + 10 = 110, the same value explodedsodaani resets
            // it to.
            explodedsodalevel = sizelevel + 10f;
            // With mode 1 the map and its traps are built only after the user enters a trap count
            // and presses Ok.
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
                        shitcount = Integer.parseInt(input.getText().toString());

                        showblocks();
                        makeshit();
                    }
                });

                alert.show();
            } else {
                // Build order matters: setlevel sets maxdepth before showblocks loops over it, and
                // the tool and material slots must exist before loaditems writes counts into them
                // by index.
                selected_tool = 0;
                startindex = 0;
                setlevel();
                showblocks();
                showtools();
                showbtns();
                showmaterials();
                showcloud();
                loaditems();
            }
        }

        /**
         * Needs at least 7 saved values and the 4 material and 3 tool slots. Example: the list 5,
         * 2, 1, 0, 3, 0, 1 gives materials 5, 2, 1, 0 and tools 3, 0, 1.
         */
        private void loaditems() {
            SQLHandler sh = new SQLHandler(context, "gold_miner.db", null, 1);
            sh.initailize();
            sh = new SQLHandler(context, "gold_miner.db", null, 1);
            ArrayList<Integer> list = sh.selectitems();
            for (int index = 0; index < 4; index++) {
                materials.get(index).setAmount(list.get(index));
            }
            for (int index = 0; index < 3; index++) {
                tools.get(index).setAmount(list.get(index + 4));
            }
        }

        /**
         * A throwaway material object reports how many material images exist through
         * getImgsrc2().length; one slot per image is placed along y 5, with x stepping by 21 from
         * 10 (10, 31, 52 and so on) and ids from 0.
         */
        private void showmaterials() {
            int ylocation = 0;
            int index = 0;
            objects material = new objects(-1, -1, sizelevel);
            material.material(1, 1, index, 0);

            for (int indexin = 0; indexin < material.getImgsrc2().length; indexin++) {
                ylocation = 5;
                material = new objects(-1, -1, sizelevel);
                if (mode == 0) {
                    material.material(indexin * 21 + 10, ylocation, index,
                            0);
                    material.setId(index);
                    materials.add(material);
                    index++;
                }
            }
        }

        /**
         * Adds three groups to objs: two paging buttons at x 95, y 5 and 15, built with types 0
         * and 1; three repeal_btn crafting buttons at y 30 whose ids 0 to 2 pick the tool they
         * build; and one exit button at x 95, y 25.
         */
        private void showbtns() {
            int ylocation = 0;
            int index = 0;
            for (int indexin = 0; indexin < 2; indexin++) {
                ylocation = 0;
                objects btn = new objects(-1, -1, sizelevel);
                if (mode == 0) {
                    btn.btns(95, indexin * 10 + 5, index, 0);
                    btn.setId(index);
                    objs.add(btn);
                    index++;
                }
            }
            index = 0;
            for (int indexin = 0; indexin < 3; indexin++) {
                ylocation = 30;
                objects btn = new objects(-1, -1, sizelevel);
                if (mode == 0) {
                    btn.btns(indexin * 21 + 10, ylocation, 2, 0);
                    btn.setName("repeal_btn");
                    btn.setId(index);
                    objs.add(btn);
                    index++;
                }
            }
            index = 0;
            for (int indexin = 0; indexin < 1; indexin++) {
                ylocation = 25;
                objects btn = new objects(-1, -1, sizelevel);
                if (mode == 0) {
                    btn.btns(95, ylocation, 3, 0);
                    btn.setName("exit");
                    btn.setId(index);
                    objs.add(btn);
                    index++;
                }
            }
        }

        /**
         * Places three tool slots at y 18, x 10, 31 and 52, with ids 0 to 2 matching the crafting
         * buttons at the same x.
         */
        private void showtools() {
            int ylocation = 0;

            for (int indexin = 0; indexin < 1; indexin++) {
                objects tool_temp = new objects(-1, -1, sizelevel);
                tool_temp.tool(0, 0, 0, 0);
                break;
            }

            int index = 0;
            for (int indexin = 0; indexin < toollenth; indexin++) {
                ylocation = 18;
                objects tool = new objects(-1, -1, sizelevel);
                if (mode == 0) {
                    tool.tool(indexin * 21 + 10, ylocation, index, 0);
                    tool.setId(index);
                    tools.add(tool);
                    index++;
                }
            }
        }

        /**
         * Shifts every tile vertically. Paging moves by 10, one row's height in showblocks, so the
         * newly visible first row lands where the old one was drawn.
         */
        private void movelocation(int updownvalue) {

            for (int index = 0; index < students.size(); index++) {
                objects student = students.get(index);
                student.setLocation_h_1(student.getLocation_h_1()
                        + updownvalue);

            }
        }

        /**
         * Fixes the map at 20 rows, so showblocks builds 20 × 5 = 100 tiles.
         */
        private void setlevel() {
            this.maxdepth = 20;
        }

        /**
         * Highest stage cleared, read from the database in showblocks; it decides which tiles can
         * be entered and is saved back on exit.
         */
        private int clearedstage;

        /**
         * Reads clearedstage first, then builds 100 tiles row by row at x 10, 31, 52, 73, 94 and y
         * 40 to 230 in steps of 10, so checkstageclear can compare against it.
         */
        private void showblocks() {
            SQLHandler sh = new SQLHandler(context, "gold_miner.db", null, 1);
            sh.initailize();
            sh = new SQLHandler(context, "gold_miner.db", null, 1);
            clearedstage = sh.selectstage();

            int index = 0;
            for (int index2 = 0; index2 < maxdepth; index2++) {
                for (int indexin = 0; indexin < 5; indexin++) {

                    objects student = new objects(-1, -1, sizelevel);
                    if (mode == 0) {
                        // The running tile index, 0 to 99, decides the arguments to bg: index 29
                        // becomes the store, the other listed indices get distinct values, and
                        // every other tile gets 0, 0. Example: index 29 is row 5, column 4, at x
                        // 94, y 90.
                        if (index == 2) {
                            student.bg(indexin * 21 + 10, index2 * 10 + 40,
                                    1, 1);
                        } else if (index == 29) {
                            student.bg(indexin * 21 + 10, index2 * 10 + 40,
                                    3, 1);
                            student.setName("store");
                        } else if (index == 38) {
                            student.bg(indexin * 21 + 10, index2 * 10 + 40,
                                    1, 2);
                        } else if (index == 94) {
                            student.bg(indexin * 21 + 10, index2 * 10 + 40,
                                    1, 3);
                        } else if (index == 88) {
                            student.bg(indexin * 21 + 10, index2 * 10 + 40,
                                    1, 4);
                        } else if (index == 40) {
                            student.bg(indexin * 21 + 10, index2 * 10 + 40,
                                    1, 5);
                        } else if (index == 4) {
                            student.bg(indexin * 21 + 10, index2 * 10 + 40,
                                    1, 6);
                        } else if (index == 85) {
                            student.bg(indexin * 21 + 10, index2 * 10 + 40,
                                    1, 7);
                        } else if (index == 15) {
                            student.bg(indexin * 21 + 10, index2 * 10 + 40,
                                    1, 8);
                        } else if (index == 36) {
                            student.bg(indexin * 21 + 10, index2 * 10 + 40,
                                    1, 9);
                        } else if (index == 48) {
                            student.bg(indexin * 21 + 10, index2 * 10 + 40,
                                    1, 10);
                        } else if (index == 62) {
                            student.bg(indexin * 21 + 10, index2 * 10 + 40,
                                    1, 11);
                        } else if (index == 73) {
                            student.bg(indexin * 21 + 10, index2 * 10 + 40,
                                    1, 12);
                        } else {
                            student.bg(indexin * 21 + 10, index2 * 10 + 40,
                                    0, 0);
                        }
                        student.setId(index);
                        students.add(student);
                        index++;
                    }
                }
            }
            checkstageclear();
        }

        /**
         * Switches to image 2 each tile that has image index 1 and an amount above clearedstage.
         * Example: with clearedstage 3, a tile of amount 5 changes and one of amount 2 does not;
         * btnpushevent uses the same comparison to decide which tiles open.
         */
        private void checkstageclear() {

            for (int index = 0; index < students.size(); index++) {
                if (students.get(index).getImgsrcindex() == 1
                        && students.get(index).getAmount() > clearedstage) {
                    students.get(index).setImgsrcindex(2);
                    students.get(index).setImgsrc(2);
                }
            }
        }

        /**
         * Three clouds at random positions, x from 115 to 174 and y from 40 to 99 since
         * nextInt(60) gives 0 to 59, each animated about every 60 ms until threadstart clears.
         */
        private void showcloud() {
            Random rd = new Random();
            int index = 0;
            for (int index2 = 0; index2 < 3; index2++) {
                for (int indexin = 0; indexin < 1; indexin++) {
                    objects student = new objects(-1, -1, sizelevel);
                    if (mode == 0) {
                        student.cloud(rd.nextInt(60) + 115,
                                rd.nextInt(60) + 40, 0, 0);
                        student.setId(index);
                        objs.add(student);
                        animation(student, 60);
                        index++;
                    }
                }
            }
        }

        /**
         * Shows Game Start! for one second, then counts time down once per second while
         * threadstart holds, ending the game when it reaches 0.
         */
        private void gamethread() {
            new Thread() {
                public void run() {
                    message = "Game Start!";
                    postInvalidate();
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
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

                        // Each pass sleeps 10 ms and adds 10, so timer hits a multiple of 1000
                        // every 100 passes, about once a second; time spent outside the sleep is
                        // not counted.
                        if (timer % 1000 == 0) {
                            time--;
                            if (time == 0) {
                                gameovercheck(true);
                            }
                        }
                        timer += 10;
                    }
                };
            }.start();
        }

        /**
         * Marks shitcount different tiles as traps: from a random start the index moves forward,
         * wrapping by the list size, to the next tile not yet a trap.
         */
        private void makeshit() {
            for (int index = 0; index < shitcount; index++) {
                Random rd = new Random();
                int rdnum = rd.nextInt(students.size());
                while (students.get(rdnum).istrap()) {

                    rdnum++;
                    rdnum = rdnum % students.size();
                }
                students.get(rdnum).setIstrap(true);
            }

        }

        /**
         * Dispatches on the tapped object's name; each object has one name, so at most one block
         * below acts on a tap.
         */
        private void btnpushevent(objects student) {
            // The store saves the current item counts before switching activities, since this
            // activity finishes and the store reads them from the database.
            if (student.getName().equals("store")) {

                playSound(SOUND_1);
                SQLHandler sh = new SQLHandler(context, "gold_miner.db", null,
                        1);
                sh.initailize();
                sh = new SQLHandler(context, "gold_miner.db", null, 1);
                sh.updateitems(materials, tools);
                startActivity(new Intent(context, store.class));
                finish();
            }
            if (student.getName().equals("bg")) {
                playSound(SOUND_1);

                // A tile opens only when it has a non-zero image index and its stage, getAmount,
                // is not above clearedstage.
                if (student.getImgsrcindex() != 0
                        && this.clearedstage >= student.getAmount()) {
                    // Stage 1 is free; any higher stage needs gostagefee rubies. Example: 5 rubies
                    // and stage 4 leave 2 rubies and enter the stage; 2 rubies and stage 4 show
                    // the toast and nothing changes.
                    if (materials.get(2).getAmount() < gostagefee
                            && student.getAmount() != 1) {
                        Toast.makeText(context, "Not enough ruby",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (student.getAmount() > 1) {
                            materials.get(2).setAmount(
                                    materials.get(2).getAmount() - gostagefee);
                        }

                        // The chosen stage is written as the score and the items are saved before
                        // network_turn starts, then this activity finishes.
                        SQLHandler sh = new SQLHandler(context,
                                "gold_miner.db", null, 1);
                        sh.initailize();
                        sh = new SQLHandler(context, "gold_miner.db", null, 1);
                        sh.updatescore(student.getAmount());
                        sh = new SQLHandler(context, "gold_miner.db", null, 1);
                        sh.updateitems(materials, tools);

                        startActivity(new Intent(context,
                                network_turn.class));
                        finish();
                    }
                }
            }
            if (student.getName().equals("btns")) {

                // The type 1 button pages forward one row and the other pages back. Forward is
                // undone when fewer than pagemax tiles would remain, so with 100 tiles startindex
                // tops out at 65; back is undone below 0.
                if (student.getImgsrcindex() == 1) {
                    startindex += 5;
                    movelocation(-10);
                    if (students.size() < startindex + pagemax) {
                        startindex -= 5;
                        movelocation(10);
                    }
                    playSound(SOUND_5);
                    student.setStatus("btn_ani");
                    animation(student, 10, "btn_end");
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
            // Crafts the tool matching the button's id; the fire animation plays whether or not
            // crafting succeeded.
            if (student.getName().equals("repeal_btn")) {
                checkmaterialamounttouse(student.getId());
                playSound(SOUND_2);
                fireani(student);
            }
            // Same confirmation as the back key: Yes stops the threads, saves the cleared stage
            // and item counts, and finishes the activity.
            if (student.getName().equals("exit")) {
                playSound(SOUND_1);
                if (buymode == 0) {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    threadstart = false;
                                    SQLHandler sh = new SQLHandler(context,
                                            "gold_miner.db", null, 1);
                                    sh.initailize();
                                    sh = new SQLHandler(context,
                                            "gold_miner.db", null, 1);
                                    sh.updatescore(vc.clearedstage);
                                    sh = new SQLHandler(context,
                                            "gold_miner.db", null, 1);
                                    sh.updateitems(materials, tools);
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
                    builder.setMessage("Close?").setPositiveButton("Yes", dialogClickListener)
                            .setNegativeButton("No", dialogClickListener).show();
                }
            }
        }

        /**
         * Crafts one unit of the tool at toolindex when every material count covers that tool's
         * row of the cost table, then subtracts each cost. Example: costs 2, 1, 0, 0 with counts
         * 5, 1, 3, 0 leave 3, 0, 3, 0 and one more tool; counts 1, 1, 3, 0 show a toast and change
         * nothing.
         */
        private boolean checkmaterialamounttouse(int toolindex) {

            if (materials.get(0).getAmount() >= tools.get(toolindex)
                    .getRequiredmaterial()[toolindex][0]
                    && materials.get(1).getAmount() >= tools.get(toolindex)
                    .getRequiredmaterial()[toolindex][1]
                    && materials.get(2).getAmount() >= tools.get(toolindex)
                    .getRequiredmaterial()[toolindex][2]
                    && materials.get(3).getAmount() >= tools.get(toolindex)
                    .getRequiredmaterial()[toolindex][3]) {
                tools.get(toolindex).setAmount(tools.get(toolindex).getAmount() + 1);
                materials.get(0).setAmount(
                        materials.get(0).getAmount()
                                - tools.get(toolindex).getRequiredmaterial()[toolindex][0]);
                materials.get(1).setAmount(
                        materials.get(1).getAmount()
                                - tools.get(toolindex).getRequiredmaterial()[toolindex][1]);
                materials.get(2).setAmount(
                        materials.get(2).getAmount()
                                - tools.get(toolindex).getRequiredmaterial()[toolindex][2]);
                materials.get(3).setAmount(
                        materials.get(3).getAmount()
                                - tools.get(toolindex).getRequiredmaterial()[toolindex][3]);
                return true;
            } else {
                Toast.makeText(getApplicationContext(),
                        "Not enough material", Toast.LENGTH_LONG)
                        .show();
            }
            return false;
        }

        private void checkmaterial(objects temp) {
            // Adds one to a material slot based on the object's image index: 0 and 1 go to slots 0
            // and 1, 3 and 4 to slots 2 and 3, and 2 adds nothing.
            switch (temp.getImgsrcindex()) {
                case 0:
                    materials.get(0).setAmount(
                            materials.get(0).getAmount() + 1);
                    break;
                case 1:
                    materials.get(1).setAmount(
                            materials.get(1).getAmount() + 1);
                    break;
                case 2:

                    break;
                case 3:
                    materials.get(2).setAmount(
                            materials.get(2).getAmount() + 1);
                    break;
                case 4:
                    materials.get(3).setAmount(
                            materials.get(3).getAmount() + 1);
                    break;
            }
        }

        /**
         * Refuses with a toast when the selected tool count is 0; otherwise uses one and returns
         * true, so counts never go below zero through this path.
         */
        private boolean usetool() {
            if (tools.get(selected_tool).getAmount() == 0) {
                Toast.makeText(getApplicationContext(),
                        "Not enough tool", Toast.LENGTH_LONG).show();
                return false;
            }
            tools.get(selected_tool).setAmount(
                    tools.get(selected_tool).getAmount() - 1);
            return true;
        }

        /**
         * Ends play: clearing threadstart stops the polling threads, gameover blocks further map
         * taps in onTouchEvent, and showbutton creates the button that onDraw draws last and
         * ACTION_DOWN checks to return to the menu.
         */
        private void gameovercheck(boolean checkwhy) {
            threadstart = false;
            stopSound();
            message = "Game over";

            this.gameover = true;

            postInvalidate();
            showbutton();
        }

        /**
         * Clears the on-screen message three seconds after being called and redraws.
         */
        private void showmessage() {
            new Thread() {
                public void run() {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    message = null;
                    postInvalidate();
                };
            }.start();
        }

        /**
         * Steps the object's current status every 10 ms and redraws, switching to endstatus once
         * exactly lasting ms have passed. lasting must be a positive multiple of 10 because the
         * stop test is an equality; the paging call uses 10, so one step then btn_end.
         */
        private void animation(final objects student, final long lasting,
                               final String endstatus) {
            new Thread() {
                public void run() {
                    long mili = 0;
                    boolean mbreakflag = true;
                    while (mbreakflag) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        student.movestatus(student.getStatus());
                        postInvalidate();

                        mili += 10;
                        if (lasting == mili) {
                            student.movestatus(endstatus);
                            mbreakflag = false;
                            postInvalidate();
                        }
                    }
                };

            }.start();
        }

        /**
         * Steps the object's status once per period while threadstart holds. With 60 the first
         * step comes after 70 ms, because mili is tested before it is increased, and then every 60
         * ms.
         */
        private void animation(final objects student, final long seconds) {
            new Thread() {
                public void run() {
                    long mili = 0;
                    while (threadstart) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (mili == seconds) {
                            mili = 0;
                            student.movestatus(student.getStatus());
                            postInvalidate();
                        }
                        mili += 10;
                    }
                };

            }.start();
        }

        /**
         * isSelected keeps one fire animation per button at a time; the animation runs about 3000
         * ms, 300 ticks of 10 ms, then sets repeal_end and frees the button.
         */
        private void fireani(final objects student) {
            if (!student.isSelected()) {

                student.setSelected(true);

                new Thread() {
                    public void run() {

                        long mili = 0;
                        boolean mbreakflag = true;
                        student.setStatus("repeal_ani");
                        while (mbreakflag) {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            student.movestatus(student.getStatus());
                            postInvalidate();
                            if (mili == 3000) {
                                mili = 0;
                                mbreakflag = false;

                                student.movestatus("repeal_end");
                                student.setSelected(false);
                                postInvalidate();
                            }
                            mili += 10;
                        }
                    };

                }.start();
            }

        }

        /**
         * Draws hitcount in red, centred at layout point (55, 10).
         */
        private void drawmessage(Canvas canvas) {
            Paint mPaint = new Paint();
            mPaint.setColor(Color.RED);
            mPaint.setTextSize(40);
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(Integer.toString(hitcount),
                    new common().percentToPoint(width, height, sizelevel, 55, -1),
                    new common().percentToPoint(width, height, sizelevel, -1, 10),
                    mPaint);
        }

        /**
         * Draws a faint white box, alpha 20 of 255, centred on the object's position and sized by
         * its last measured scale.
         */
        private void drawrect(objects student, Canvas canvas) {
            Paint p = new Paint();
            p.setColor(Color.WHITE);
            p.setAlpha(20);
            RectF rect = new RectF(
                    new common().percentToPoint(width, height, sizelevel,
                            student.getLocation_w_1(), -1)
                            - (student.getScalex() / 2),
                    new common().percentToPoint(width, height, sizelevel, -1,
                            student.getLocation_h_1())
                            - (student.getScaley() / 2),
                    new common().percentToPoint(width, height, sizelevel,
                            student.getLocation_w_1(), -1)
                            + (student.getScalex() / 2),
                    new common().percentToPoint(width, height, sizelevel, -1,
                            student.getLocation_h_1())
                            + (student.getScaley() / 2));
            canvas.drawRect(rect, p);
        }

        /**
         * Fills the ground area from layout point (0, 35) to (110, 110) in dark brown before
         * anything else is drawn.
         */
        private void drawlandrect(Canvas canvas) {
            Paint p = new Paint();
            p.setColor(Color.rgb(80, 22, 22));

            RectF rect = new RectF(new common().percentToPoint(width, height,
                    sizelevel, 0, -1), new common().percentToPoint(width, height, sizelevel,
                    -1, 35), new common().percentToPoint(width, height, sizelevel, 110,
                    -1), new common().percentToPoint(width, height, sizelevel, -1, 110));
            canvas.drawRect(rect, p);
        }

        /**
         * Draws each visible circle at its position and radius, using its own colour at alpha 30.
         */
        private void drawwave(Canvas canvas) {
            Paint p = new Paint();
            objects circle;
            for (int index = 0; index < circles.size(); index++) {
                circle = circles.get(index);
                if (circle.isVisible()) {
                    p.setColor(circle.getColorcode());
                    p.setAlpha(30);
                    canvas.drawCircle(new common().percentToPoint(width,
                            height, sizelevel, circle.getLocation_w_1(), -1),
                            new common().percentToPoint(width, height, sizelevel, -1,
                                    circle.getLocation_h_1()), circle
                                    .getRadian(), p);
                }
            }

        }

        /**
         * Returns one of five colours picked evenly at random: blue, cyan, green, red or magenta.
         */
        private int getcolor() {
            int colorcode = 0;
            Random rd = new Random();
            int colorrd = rd.nextInt(5);
            switch (colorrd) {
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
         * Lowers explodedsodalevel by 1 every 100 ms from 110 to 0, about 11 seconds, redrawing on
         * each 10 ms tick.
         */
        private void explodedsodaani() {
            new Thread() {
                public void run() {
                    explodedsodalevel = sizelevel + 10f;
                    long mili1 = 0;
                    long mili2 = 0;
                    while (explodedsodalevel > 0) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (mili1 == 1000) {
                            mili1 = 0;
                        }
                        if (mili2 == 100) {
                            mili2 = 0;
                            explodedsodalevel -= 1;
                        }
                        mili1 += 10;
                        mili2 += 10;
                        postInvalidate();
                    }
                };
            }.start();
        }


        /**
         * Decodes the object's image, has it compute its drawing point for this screen size, and
         * records the bitmap's scaled size as its scale. The tap tests in makebevent read that
         * scale, so they match what was last drawn.
         */
        private void setObject(objects student, Bitmap drawBitmap, Canvas canvas) {
            drawBitmap = BitmapFactory.decodeResource(getResources(),
                    student.getImgsrc());
            student.percentToPointCommon(width, height);
            student.setScalex(drawBitmap.getScaledWidth(canvas));
            student.setScaley(drawBitmap.getScaledHeight(canvas));
            // Translating by minus half the size first puts the bitmap's centre at the origin, so
            // the rotation turns it about its own centre before it is moved to its point.
            Matrix matrix = new Matrix();
            matrix.postTranslate(-drawBitmap.getWidth() / 2,
                    -drawBitmap.getHeight() / 2);
            matrix.postRotate(student.getRotate());
            matrix.postTranslate(student.getPointx(), student.getPointy());
            canvas.drawBitmap(drawBitmap, matrix, null);
            // The bitmap is decoded anew on every draw and released right after drawing.
            drawBitmap.recycle();
            System.gc();
        }

        /**
         * Paints layers in order: background and ground, the current page of tiles with level
         * labels, objs, tools and materials with counts, the message, then the game-over button on
         * top.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            zoomPaint.setColor(Color.RED);
            zoomPaint.setTextSize(30);
            setBackgroundColor(Color.rgb(213, 255, 246));
            drawlandrect(canvas);
            Bitmap drawBitmap = null;

            objects student;

            // Only the current page of tiles is drawn; the size check stops at the list end when
            // the last page is short.
            for (int index = startindex; index < startindex + pagemax; index++) {
                if (students.size() > index) {
                    student = students.get(index);
                    if (student != null) {
                        if (student.isVisible()) {
                            setObject(student, drawBitmap, canvas);
                            // Only bg tiles with a non-zero image index get an LV label.
                            if (student.getImgsrcindex() != 0
                                    && student.getName().equals("bg")) {
                                showlevel(student, canvas);
                            }
                        }
                    }
                }
            }
            for (int index = 0; index < objs.size(); index++) {
                student = objs.get(index);
                if (student != null) {
                    if (student.isVisible()) {
                        setObject(student, drawBitmap, canvas);

                    }
                }
            }
            for (int index = 0; index < tools.size(); index++) {
                student = tools.get(index);
                if (student != null) {
                    if (student.isVisible()) {
                        setObject(student, drawBitmap, canvas);
                        showamount(student, canvas);
                    }
                }
            }

            for (int index = 0; index < materials.size(); index++) {
                student = materials.get(index);
                if (student != null) {
                    if (student.isVisible()) {
                        setObject(student, drawBitmap, canvas);
                        showamount(student, canvas);
                    }
                }
            }
            showmessage(canvas);
            if (btn != null) {
                if (btn.isVisible()) {
                    setObject(btn, drawBitmap, canvas);
                }
            }
        }

        /**
         * Sounds an effect, then on a thread picks a random visible object from objs, wrapping
         * forward until one is visible, and sets its image to 1. After mili ms, if its image has
         * become 2 it is reset to 0; otherwise it is set to 3 and sent away through gohome.
         */
        private void showthead(final long mili) {

            playSound(SOUND_2);

            new Thread() {
                public void run() {
                    Random rd = new Random();
                    int neighborindex = rd.nextInt(objs.size());
                    while (!objs.get(neighborindex).isVisible()) {
                        neighborindex++;
                        neighborindex = neighborindex % objs.size();
                    }
                    objs.get(neighborindex).setImgsrcindex(1);
                    objs.get(neighborindex).setImgsrc(1);
                    try {
                        Thread.sleep(mili);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (objs.get(neighborindex).getImgsrcindex() == 2) {

                        objs.get(neighborindex).setImgsrcindex(0);
                        objs.get(neighborindex).setImgsrc(0);
                    } else {
                        objs.get(neighborindex).setImgsrcindex(3);
                        objs.get(neighborindex).setImgsrc(3);
                        gohome(neighborindex);
                    }
                };
            }.start();
        }

        /**
         * Counts the departure, then moves the object left every 10 ms until it reports itself not
         * visible.
         */
        private void gohome(final int index) {
            this.gohomecount++;
            new Thread() {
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

                ;
            }.start();
        }

        private void closehead(long mili) {

        }

        /**
         * Draws the score in red, centred at layout point (80, 5).
         */
        private void showscore(Canvas canvas) {
            Paint p = new Paint();
            p.setColor(Color.RED);
            p.setTextSize(50);
            p.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("Score : " + Integer.toString(score),
                    new common().percentToPoint(width, height, sizelevel, 80, -1),
                    new common().percentToPoint(width, height, sizelevel, -1, 5), p);
        }

        /**
         * Draws the remaining time in red, centred at layout point (50, 5).
         */
        private void showtime(Canvas canvas) {
            Paint p = new Paint();
            p.setColor(Color.RED);
            p.setTextSize(50);
            p.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(Integer.toString(time),
                    new common().percentToPoint(width, height, sizelevel, 50, -1),
                    new common().percentToPoint(width, height, sizelevel, -1, 5), p);
        }

        /**
         * Draws the object's count as x n, offset 10 right and 3 down from its position.
         */
        private void showamount(objects student, Canvas canvas) {
            Paint p = new Paint();
            p.setColor(Color.RED);
            p.setTextSize(40);
            p.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(" x " + Integer.toString(student.getAmount()),
                    new common().percentToPoint(width, height, sizelevel,
                            student.getLocation_w_1() + 10, -1),
                    new common().percentToPoint(width, height, sizelevel, -1,
                            student.getLocation_h_1() + 3), p);
        }

        /**
         * Draws the tile's stage as LV.n, offset 5 left and 3 up from its position.
         */
        private void showlevel(objects student, Canvas canvas) {
            Paint p = new Paint();
            p.setColor(Color.RED);
            p.setTextSize(25);
            p.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(" LV." + Integer.toString(student.getAmount()),
                    new common().percentToPoint(width, height, sizelevel,
                            student.getLocation_w_1() - 5, -1),
                    new common().percentToPoint(width, height, sizelevel, -1,
                            student.getLocation_h_1() - 3), p);
        }

        /**
         * Text shown mid-screen by showmessage(Canvas); null hides it. Background threads set it
         * and then call postInvalidate.
         */
        String message;

        /**
         * Draws message in red at layout point (50, 65) when it is set; nothing is drawn for null.
         */
        private void showmessage(Canvas canvas) {
            Paint p = new Paint();
            p.setColor(Color.RED);
            p.setTextSize(50);
            p.setTextAlign(Paint.Align.CENTER);

            if (message != null) {
                canvas.drawText(message,
                        new common().percentToPoint(width, height, sizelevel, 50, -1),
                        new common().percentToPoint(width, height, sizelevel, -1, 65),
                        p);
            }
            ;
        }

        /**
         * Hit-tests in priority order: objs first, then tools whose energy is not 0, then tiles on
         * the current page only. The first object whose drawn box contains the point gets
         * btnpushevent, and the search stops there.
         */
        private void makebevent(float x, float y, boolean b) {

            objects btn;

            for (int index = 0; index < objs.size(); index++) {
                btn = objs.get(index);
                if (btn != null) {
                    if (isRanged(btn.getPointx(), x, btn.getScalex())) {
                        if (isRanged(btn.getPointy(), y, btn.getScaley())) {

                            btnpushevent(btn);
                            return;
                        }
                    }
                }
            }

            objects tool;

            for (int index = 0; index < tools.size(); index++) {
                tool = tools.get(index);
                if (tool != null) {
                    if (tool.getEnergy() != 0) {
                        if (isRanged(tool.getPointx(), x, tool.getScalex())) {
                            if (isRanged(tool.getPointy(), y, tool.getScaley())) {
                                tool.setDragon(b);
                                btnpushevent(tool);
                                return;
                            }
                        }
                    }
                }
            }

            objects student;

            for (int index = startindex; index < startindex + pagemax; index++) {
                if (students.size() > index) {
                    student = students.get(index);
                    if (student != null) {
                        if (isRanged(student.getPointx(), x, student.getScalex())) {
                            if (isRanged(student.getPointy(), y,
                                    student.getScaley())) {
                                student.setDragon(b);
                                btnpushevent(student);
                                return;
                            }
                        }
                    }
                }
            }

        }

        /**
         * Creates the game-over button at layout point (50, 50); onDraw draws it and ACTION_DOWN
         * tests it from then on.
         */
        private void showbutton() {
            btn = new objects(-1, -1, sizelevel);
            btn.button(50, 50);

        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int actionindex = event.getAction();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A press on the game-over button stops every sound and restarts the menu
                    // activity; this is checked before the gameover test below, so it still works
                    // after play has ended.
                    if (btn != null) {
                        if (isRanged(btn.getPointx(), event.getX(),
                                btn.getScalex())) {
                            if (isRanged(btn.getPointy(), event.getY(),
                                    btn.getScaley())) {
                                if (currentsounds.size() != 0) {
                                    stopSound();
                                }

                                stopSoundlong();
                                startActivity(new Intent(context,world_map.class));
                                finish();
                            }
                        }
                    }

                    if (ismyturn && !gameover) {
                        makebevent(event.getX(), event.getY(), true);
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (ismyturn && !gameover) {
                        // Gets the pointer index from the action's index bits, the same result
                        // getActionIndex gives; for example the second finger down gives 1, whose
                        // coordinates are then hit-tested.
                        int pointerIndex = (actionindex & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                        makebevent(event.getX(pointerIndex),
                                event.getY(pointerIndex), true);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:

                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_UP:

                    break;
            }
            // Returning true claims the whole gesture, so later events reach this view; invalidate
            // redraws after every event.
            invalidate();
            return true;
        }

        /**
         * Tests the point against a span that starts at original and runs scale to the right,
         * since adding then subtracting half the scale cancels out. Example: original 200 and
         * scale 80 accept 200 to 280.
         */
        public boolean isRangedbtn(float original, float target, float scale) {
            float start;
            float end;
            float scalex = scale / 2;
            start = (original + scalex) - scalex;
            end = (original + scalex) + scalex;
            if (start <= target && end >= target) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Tests the point against a span centred on original, half the scale each side, matching
         * how setObject centres bitmaps. Example: original 200 and scale 80 accept 160 to 240,
         * edges included.
         */
        public boolean isRanged(float original, float target, float scale) {
            float start;
            float end;
            float scalex = scale / 2;
            start = original - scalex;
            end = original + scalex;
            if (start <= target && end >= target) {
                return true;
            } else {
                return false;
            }
        }

    }
}
