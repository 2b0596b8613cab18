/*
 * Signs the player in to Google Play Games and, once connected, shows a menu dialog whose
 * ad-removal entry depends on a status read from a local SQLite database. Choosing Play asks for
 * an auto-matched real-time room with one opponent and replaces the layout with the inner
 * viewclass, which draws objects, a tap counter and a turn message. `ismyturn` is shared between
 * the activity and the view: a tap on an object during the player's turn increments the counter
 * and hands the turn away, and an incoming real-time message hands it back. Room callbacks store
 * the room and its participants, which `sendmessage` needs to address every other player. The
 * client connects in `onStart` and disconnects in `onStop`, and `onConnected` is what opens the
 * menu.
 */
package com.dalrira.gold_miner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.google.example.games.basegameutils.BaseGameUtils;

import java.util.ArrayList;
import java.util.List;

public class network_realtime extends Activity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        OnInvitationReceivedListener,
        RoomUpdateListener,
        RealTimeMessageReceivedListener,
        RoomStatusUpdateListener,
        View.OnClickListener {
    /**
     * Lets the first connection failure start sign-in resolution on its own; `onConnectionFailed`
     * clears it, so later failures start resolution only when `mSignInClicked` is set.
     */
    private boolean mAutoStartSignInFlow = true;

    private GoogleApiClient mGoogleApiClient;
    /**
     * Set while a sign-in resolution is in progress so repeated failures are ignored; cleared in
     * `onActivityResult` or when the resolution cannot start.
     */
    private boolean mResolvingConnectionFailure = false;
    private boolean mSignInClicked = false;
    /**
     * Request code that `onActivityResult` matches to recognise the sign-in result.
     */
    private static int RC_SIGN_IN = 9001;
    private final int REQUEST_LEADERBOARD = 9000;
    /**
     * Set in `onConnectedToRoom`; `sendmessage` reads the room id and participant id from it, so
     * it may only run after the room has connected.
     */
    Room myroom;

    private viewclass vc;
    /**
     * Shared turn flag: `viewclass.initialize` sets it true, a hit in `makebevent` sets it false,
     * `onRealTimeMessageReceived` sets it true again, and `onDraw` picks its message from it.
     */
    public boolean ismyturn;
    final String DBNAME = "poping_corn.db";
    final String id_item1 = "android.test.purchased";

    /**
     * Assigned in `showpopup`; `showviewclass` and the dialog listener both use it, so the game
     * view can only be built after the menu has been shown.
     */
    private Activity context;

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_main );

        // Only builds the client; the connection itself starts in `onStart`.
        signin();
    }

    private void signin() {
        mGoogleApiClient = new GoogleApiClient.Builder( this )
                .addConnectionCallbacks( this )
                .addOnConnectionFailedListener( this )
                .addApi( Games.API )
                .addScope( Games.SCOPE_GAMES )
                .build();

        findViewById( R.id.sign_in_button ).setOnClickListener( this );
        findViewById( R.id.sign_out_button ).setOnClickListener( this );
    }

    private billing bb;

    private void showpopup() {
        context = this;
        bb = new billing(this);
        //1. make db if its first time.
        SQLHandler mdb = new SQLHandler(this, DBNAME, null, 1);
        mdb.initailize();

        //2. check if it's paid.
        mdb = new SQLHandler(this, DBNAME, null, 1);
        // A status of 0 keeps the purchase entry. Any other value blanks its label but keeps it at
        // index 1, so the `which` indexes in the click handler mean the same thing in both menus.
        int ads_removed = mdb.selectstatus();
        final CharSequence[] items;

        if(ads_removed==0)
        {
            items = new CharSequence[]{"Play", "広告除去(Remove advertisement) ^^b",  "Score board", "More games"};
        }else
        {
            items = new CharSequence[]{"Play", "", "Score board", "More games"};
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("選んでください\n(Pick a playernumber)").setItems(items,
                new DialogInterface.OnClickListener() {
                    // `which` maps 1 to purchase, 2 to leaderboard and 3 to the store link; 0
                    // (Play) and any other index fall through to starting a match.
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        if(which==1)
                        {
                            // An item that is already owned is recorded as status 1 before the app
                            // moves to `network_turn` and finishes this activity; otherwise a
                            // purchase of that item id starts.
                            if(bb.getPurchasedItems())
                            {
                                SQLHandler mdb = new SQLHandler(context, DBNAME, null, 1);
                                mdb.updatestatus(1);
                                Toast.makeText(getApplicationContext(), "購入確認(confirmed you have purchased 6the item)", Toast.LENGTH_LONG).show();
                                startActivity(new Intent(context, network_turn.class));
                                finish();
                            }else
                            {
                                bb.buyitem(0,"android.test.purchased");
                            }

                        }else if(which==2)
                        {
                            showleaderboard();
                        }else if(which==3)
                        {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
                            startActivity(intent);
                        }else
                        {
                            onStartMatchClicked();
                        }
                    }
                });
        builder.show();
    }

    private void showleaderboard() {
        // Its result arrives in `onActivityResult`, which acts only on `RC_SIGN_IN`.
        startActivityForResult(Games.Leaderboards.getLeaderboardIntent(
                mGoogleApiClient, "YOUR_LEADERBOARD_ID"), REQUEST_LEADERBOARD);
    }

    /**
     * Points the message listener and the room-status listener at this activity, so incoming data
     * and peer changes reach the callbacks below.
     */
    private RoomConfig.Builder makeBasicRoomConfigBuilder() {
        return RoomConfig.builder( this )
                .setMessageReceivedListener( this )
                .setRoomStatusUpdateListener( this );
    }

    objTurn mTurnData;

    // Start a two-player game using auto-matching.
    public void onStartMatchClicked() {

        // Without a connected Games API the tap does nothing and the menu is not shown again.
        if( !mGoogleApiClient.hasConnectedApi( Games.API ) ) {
            // no connection
        }
        else {
            // Minimum and maximum of one opponent make exactly two players; the exclusive bit mask
            // of 0 sets no player roles.
            int MIN_OPPONENTS = 1, MAX_OPPONENTS = 1;
            // Gives the new match its own turn object, which later incoming messages replace.
            mTurnData = new objTurn();

            Bundle autoMatchCriteria =
                    RoomConfig.createAutoMatchCriteria( MIN_OPPONENTS, MAX_OPPONENTS, 0 );
            RoomConfig.Builder rtmConfigBuilder = makeBasicRoomConfigBuilder();
            rtmConfigBuilder.setAutoMatchCriteria( autoMatchCriteria );

            RoomConfig roomConfig = rtmConfigBuilder.build();
            Games.RealTimeMultiplayer.create( mGoogleApiClient, roomConfig );
            // Keeps the screen on for the rest of the match.
            getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
            // The game view appears as soon as the room is requested, before any room callback has
            // fired.
            showviewclass();
        }
    }

    private void showviewclass( ) {
        vc = new viewclass(context);
        setContentView( vc, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)   );
        vc.invalidate();
    }

    /**
     * Full-screen game view that draws each visible object, the turn message and the counter, and
     * turns taps on objects into turn changes.
     */
    class viewclass extends View{
        @SuppressLint("ClickableViewAccessibility")
        Paint zoomPaint = new Paint();
        Activity context;
        /**
         * Passed with every percentage to `common().percentToPoint` when text is placed.
         */
        final int sizelevel = 100;
        int width, height;
        /**
         * Tap counter shown by `showclock`; `onRealTimeMessageReceived` passes it back unchanged
         * when the turn returns.
         */
        private int selectedindex = 0;
        ArrayList<objects> objs = new ArrayList<objects>();

        boolean threadstart;
        boolean gameover;

        public viewclass(Activity context) {
            super(context);
            this.context = context;
            initialize();
        }

        public void initialize() {
            threadstart = true;
            gameover = false;
            ismyturn = true;
            // Records the display size in pixels; the text positions in `drawmessage` and
            // `showclock` are computed from these values.
            Display display = context.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            width = size.x;
            height = size.y;
        }

        public void updatebyuser( int selectedindex, boolean _ismyturn )
        {
            this.selectedindex = selectedindex;
            invalidate();
            ismyturn = _ismyturn;
        }

        /**
         * Changes the shown counter without touching the turn flag.
         */
        public void taketurn_view( int _selectedindex )
        {
            selectedindex = _selectedindex;
            invalidate();
        }

        String message;
        private void drawmessage(Canvas canvas) {
            Paint mPaint = new Paint();
            mPaint.setColor( Color.RED );
            mPaint.setTextSize(50);
            mPaint.setTextAlign( Paint.Align.CENTER );
            // `message` stays null until the first `onDraw` sets it.
            if( message!=null ) {
                // The x position comes from the call with 55 and the y position from the call with
                // 70.
                canvas.drawText(message, new common().percentToPoint(width, height, sizelevel, 55, -1), new common().percentToPoint(width, height, sizelevel, -1, 70), mPaint);
            }
        }

        /**
         * Decodes the object's image on every draw, stores its scaled size on the object for hit
         * testing in `makebevent`, and draws it rotated about its own centre.
         */
        private void setObject(objects cu_objs, Bitmap scaledbmp, Canvas canvas) {
            scaledbmp = BitmapFactory.decodeResource(getResources(), cu_objs.getImgsrc());

            cu_objs.percentToPointCommon(width, height);
            cu_objs.setScalex(scaledbmp.getScaledWidth(canvas));
            cu_objs.setScaley(scaledbmp.getScaledHeight(canvas));

            Matrix matrix = new Matrix();
            // Moving the centre to the origin first makes the rotation turn about the centre. For
            // example, a 100x60 bitmap with rotation 90 and point (300,400) is shifted by
            // (-50,-30), rotated, then moved so its centre sits at (300,400).
            matrix.postTranslate(-scaledbmp.getWidth() / 2, -scaledbmp.getHeight() / 2);
            matrix.postRotate(cu_objs.getRotate()); //움직임
            matrix.postTranslate(cu_objs.getPointx(), cu_objs.getPointy());
            canvas.drawBitmap(scaledbmp, matrix, null);

            // The bitmap is decoded again on each draw, so its memory is released right after
            // drawing.
            scaledbmp.recycle();
            scaledbmp = null;
            System.gc();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            objects cu_objs;

            zoomPaint.setColor( Color.RED );
            zoomPaint.setTextSize( 30 );

            setBackgroundColor( Color.BLACK );
            Bitmap scaledbmp = null;
            int i = 0;

            for (i = 0; i < objs.size(); i++) {
                cu_objs = objs.get(i);
                // Null entries and invisible objects are skipped.
                if (cu_objs != null && cu_objs.isVisible() == true) {
                    setObject( cu_objs, scaledbmp, canvas);
                }
            }

            if( ismyturn)
                message = "it's your turn";
            else
                message = "Waiting for update....";

            drawmessage(canvas);
            showclock( canvas );
        }

        private void showclock( Canvas canvas ) {
            Paint mPaint = new Paint();
            mPaint.setColor( Color.RED );
            mPaint.setTextSize(50);
            mPaint.setTextAlign( Paint.Align.CENTER );
            // Draws the counter centred at 50 percent across and 5 percent down.
            canvas.drawText(Integer.toString(selectedindex), new common().percentToPoint(width, height, sizelevel, 50, -1), new common().percentToPoint(width, height, sizelevel, -1, 5), mPaint);

        }

        /**
         * Treats each object's point as its centre and its recorded scale as its size. A hit
         * during the player's turn adds one and gives the turn away, so even overlapping objects
         * add at most one per tap.
         */
        private void makebevent(float x, float y)
        {
            objects cu_objs;
            for (int i = 0; i < objs.size(); i++) {
                cu_objs = objs.get(i);
                if (cu_objs != null) {
                    // Example: pointx 200 and scalex 80 accept x from 160 to 240 inclusive.
                    if (isRanged(cu_objs.getPointx(), x, cu_objs.getScalex()) && isRanged(cu_objs.getPointy(), y, cu_objs.getScaley())) {
                        if( ismyturn) {
                            selectedindex++;
                            updatebyuser( selectedindex, false );
                        }
                    }
                }
            }
        }

        @Override
        public boolean onTouchEvent( MotionEvent event ){
            // Only `ACTION_DOWN` does any work. Every event triggers a redraw, and returning true
            // keeps the rest of the gesture coming to this view.
            switch ( event.getActionMasked() ) {

                case MotionEvent.ACTION_DOWN:
                    makebevent(event.getX(), event.getY());
                    break;

                case MotionEvent.ACTION_MOVE: {
                }
                break;

                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_UP:
                    break;
                case MotionEvent.ACTION_UP: {
                }
                break;
            }
            invalidate();
            return true;
        }

        public boolean isRangedbtn(float wanted, float nowpoint, float size) {
            // Treats `wanted` as the left or top edge: (wanted + size/2) ± size/2 spans wanted to
            // wanted + size, e.g. 100 and 40 give 100 to 140.
            if ((wanted + size / 2) - size / 2 <= nowpoint && (wanted + size / 2) + size / 2 >= nowpoint) return true;
            else return false;
        }

        /**
         * Treats `wanted` as the centre, e.g. 100 and 40 give 80 to 120 inclusive.
         */
        public boolean isRanged(float wanted, float nowpoint, float size) {
            if (wanted - size / 2 <= nowpoint && wanted + size / 2 >= nowpoint) return true;
            else return false;
        }
    }

    @Override
    public void onClick( View view ) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mGoogleApiClient.disconnect();
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent intent ) {
        super.onActivityResult( requestCode, resultCode, intent );
        // Clears both sign-in flags whatever the outcome; only `RESULT_OK` reconnects, and any
        // other result leaves the client disconnected.
        if( requestCode == RC_SIGN_IN ) {
            mSignInClicked = false;
            mResolvingConnectionFailure = false;
            if( resultCode == RESULT_OK ) {
                mGoogleApiClient.connect();
            }
        }
    }

    @Override
    public void onConnected( @Nullable Bundle bundle ) {
        // The menu opens only while no game view exists, so a connect during a match leaves that
        // match as it is.
        if( !mGoogleApiClient.hasConnectedApi( Games.API ) ) {
            // no connections
        }
        else if( vc == null ) {
            // Once the game view has replaced the menu, a reconnect leaves the game as it is.
            findViewById( R.id.sign_in_button ).setVisibility( View.GONE );
            if( mGoogleApiClient.isConnected() ) {
                // You receive notifications about ivitations when the game is connected even if your game
                // is not in the foreground Your game gets these notifications via the
                // OnInvitationReceivedListener.
                Games.Invitations.registerInvitationListener( mGoogleApiClient, this );
                // Shows the menu after each connect that happens before a match has started.
                showpopup();
                findViewById( R.id.sign_out_button ).setVisibility( View.VISIBLE );
            }
        }
    }

    /**
     * Wraps `msg` in the current turn object and sends it as a reliable message to every
     * participant except this player. It depends on `mTurnData` from `onStartMatchClicked` and
     * `myroom` from `onConnectedToRoom`. The null callback means no confirmation of delivery is
     * received.
     */
    public void sendmessage( String msg ) {

        mTurnData.msg = msg;
        byte[] mMsgBuf = mTurnData.persist();
        // Maps the signed-in player to their participant id in this room so the loop can skip
        // sending to itself.
        String myParticipantID = myroom.getParticipantId( Games.Players.getCurrentPlayerId( mGoogleApiClient ) );
        for( Participant p : mParticipants ) {
            if( p.getParticipantId().equals( myParticipantID ) ) continue;

            Games.RealTimeMultiplayer.sendReliableMessage( mGoogleApiClient, null, mMsgBuf, myroom.getRoomId(),
                    p.getParticipantId() );


        }
    }

    @Override
    public void onConnectionSuspended( int i ) {
        // Asks for a new connection straight away after a suspension.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed( @NonNull ConnectionResult connectionResult ) {
        if( mResolvingConnectionFailure ) {
            return;
        }
        if( mSignInClicked || mAutoStartSignInFlow ) {
            mAutoStartSignInFlow = false;
            mSignInClicked = false;
            mResolvingConnectionFailure = true;
            // When resolution cannot be started the flag is cleared, so a later failure is not
            // ignored.
            if( !BaseGameUtils.resolveConnectionFailure( this, mGoogleApiClient, connectionResult, RC_SIGN_IN, "Connection failed" ) ) {
                mResolvingConnectionFailure = false;
            }
        }
    }

    @Override
    public void onInvitationReceived( Invitation invitation ) {
    }

    @Override
    public void onInvitationRemoved( String s ) {
    }

    @Override
    public void onRealTimeMessageReceived( RealTimeMessage realTimeMessage ) {
        byte[] b = realTimeMessage.getMessageData();
        // The decoded message replaces the local turn object. The turn then returns to this player
        // with the counter left as it was, since the message carries no counter.
        mTurnData = objTurn.unpersist(b);
        //notfity from other players: the turn comes back to this player.
        vc.updatebyuser( vc.selectedindex, true );
    }

    @Override
    public void onRoomConnecting( Room room ) {
    }

    @Override
    public void onRoomAutoMatching( Room room ) {
    }

    @Override
    public void onPeerInvitedToRoom( Room room, List<String> list ) {

    }

    @Override
    public void onPeerDeclined( Room room, List<String> list ) {

    }

    @Override
    public void onPeerJoined( Room room, List<String> list ) {

    }

    @Override
    public void onPeerLeft( Room room, List<String> list ) {

    }

    @Override
    public void onConnectedToRoom( Room room ) {
        myroom = room;
        // Sets `myroom` and `mParticipants`, which `sendmessage` uses.
        mParticipants = room.getParticipants();
    }

    @Override
    public void onDisconnectedFromRoom( Room room ) {
    }

    @Override
    public void onPeersConnected( Room room, List<String> list ) {
        // Updates the participant list as peers connect, so new peers receive later messages.
        mParticipants = room.getParticipants();
    }

    /**
     * Starts empty, so `sendmessage` reaches nobody until a room callback fills it.
     */
    ArrayList<Participant> mParticipants =  new ArrayList<Participant>();

    @Override
    public void onPeersDisconnected( Room room, List<String> list ) {
    }

    @Override
    public void onP2PConnected( String s ) {
    }

    @Override
    public void onP2PDisconnected( String s ) {
    }

    @Override
    public void onRoomCreated( int i, Room room ) {

    }

    @Override
    public void onJoinedRoom( int i, Room room ) {

    }

    @Override
    public void onLeftRoom( int i, String s ) {

    }

    @Override
    public void onRoomConnected( int i, Room room ) {

    }
}
