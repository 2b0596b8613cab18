/*
 * Covers InterstitialActivity, which leads into the digging stage, and network_realtime, the
 * two-player screen. The realtime tests start from signedIn, which opens the screen and expects
 * sign-in to have finished, then pick entries from the menu dialog it shows (play, advertisement
 * removal, score board, more games) and check the game state or started intent each produces.
 */
package com.dalrira.gold_miner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
    @Test
    public void interstitialWithNoAdFilledStillOpensTheStage() throws Exception {
        InterstitialActivity ad = Robolectric.buildActivity(InterstitialActivity.class).create().get();
        // The listener is a private field, so reflection reaches it; an unfilled request must
        // still finish the ad screen and start network_turn.
        Field listener = InterstitialActivity.class.getDeclaredField("listener");
        listener.setAccessible(true);
        ((AdColonyInterstitialListener) listener.get(ad)).onRequestNotFilled(new AdColonyZone());
        assertTrue(ad.isFinishing());
        Screens.follow(ad, network_turn.class);
    }

    @Test
    public void interstitialShowsItsAdThenOpensTheStageOnAFreshInstall() {
        // No Loading runs first, yet the stage shows a level-1 grid of 125 blocks and the seed
        // tools.
        InterstitialActivity ad = Screens.open(InterstitialActivity.class);
        assertTrue(ad.isFinishing());
        network_turn turn = Screens.follow(ad, network_turn.class);
        Screens.game(turn);
        assertEquals(125, turn.students.size());
        assertArrayEquals(new int[]{10, 10, 5}, Screens.amountsOf(turn.tools));
    }

    private static network_realtime signedIn() {
        network_realtime realtime = Screens.open(network_realtime.class);
        assertEquals(View.GONE, realtime.findViewById(R.id.sign_in_button).getVisibility());
        assertEquals(View.VISIBLE, realtime.findViewById(R.id.sign_out_button).getVisibility());
        return realtime;
    }

    @Test
    public void realtimeSignsInRegistersForInvitationsAndOpensItsDialog() throws Exception {
        network_realtime realtime = signedIn();
        assertTrue(Screens.client(realtime).listeners.contains(realtime));
        CharSequence[] items = shadowOf(Screens.dialog()).getItems();
        assertEquals(4, items.length);
        assertTrue(items[1].toString().contains("Remove advertisement"));
        // Status is read from the database file poping_corn.db; 0 means no advertisement removal
        // is recorded.
        assertEquals(0, new SQLHandler(realtime, "poping_corn.db", null, 1).selectstatus());
    }

    @Test
    public void realtimePlayCreatesARoomAndShowsYourTurn() {
        network_realtime realtime = signedIn();
        shadowOf(Screens.dialog()).clickOnItem(0);
        assertNotNull(realtime.myroom);
        View view = Screens.game(realtime);
        assertEquals("it's your turn", ((network_realtime.viewclass) view).message);
        // Just after the room is made, the only participant is this player.
        assertEquals(1, realtime.mParticipants.size());
    }

    @Test
    public void realtimeGameGoesOnThroughAReconnectAndTheOpponentsMove() {
        network_realtime realtime = signedIn();
        shadowOf(Screens.dialog()).clickOnItem(0);
        network_realtime.viewclass view = (network_realtime.viewclass) Screens.game(realtime);
        // Makes it the opponent's turn, so that the received message is what hands the turn back.
        realtime.ismyturn = false;

        // Clearing the latest dialog first lets the null check show that the suspension opened no
        // new menu over the game.
        ShadowAlertDialog.reset();
        realtime.onConnectionSuspended(0);
        assertNull("no menu over the game", Screens.dialog());
        // The same view instance is still the content after the suspension.
        assertEquals(view, Screens.game(realtime));

        // The message holds a new objTurn's persist() output; after a redraw the turn is this
        // player's again.
        realtime.onRealTimeMessageReceived(() -> new objTurn().persist());
        Screens.draw(view);
        assertEquals("it's your turn", view.message);
    }

    @Test
    public void realtimeRemoveAdvertisementBuysTheTestItem() {
        network_realtime realtime = signedIn();
        shadowOf(Screens.dialog()).clickOnItem(1);
        ShadowActivity.IntentForResult buy = shadowOf(realtime).getNextStartedActivityForResult();
        assertEquals(names.buyitem_code, buy.requestCode);
        // This screen buys android.test.purchased, while world_map asks for item_001.
        assertEquals("android.test.purchased", buy.intent.getStringExtra("sku"));
    }

    @Test
    public void realtimeScoreBoardAsksForTheLeaderboard() {
        network_realtime realtime = signedIn();
        shadowOf(Screens.dialog()).clickOnItem(2);
        ShadowActivity.IntentForResult board = shadowOf(realtime).getNextStartedActivityForResult();
        assertEquals(9000, board.requestCode);
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARD", board.intent.getAction());
        assertEquals("YOUR_LEADERBOARD_ID", board.intent.getStringExtra("leaderboard_id"));
    }

    @Test
    public void realtimeMoreGamesOpensTheDeveloperPage() {
        network_realtime realtime = signedIn();
        shadowOf(Screens.dialog()).clickOnItem(3);
        Intent page = shadowOf(realtime).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // Only the developer?id= part of the page address is checked.
        assertTrue(page.getData().toString().contains("developer?id="));
    }
}
