/*
 * Tests world_map as a menu and as the stage map. menu follows Loading onto a seeded database; map
 * also chooses Play in the play dialog, after which the 100 tiles, clouds, tools and buttons
 * exist. Tests tap tiles and buttons, answer dialogs, and check started screens, toasts and the
 * database. Ownership comes from InAppBillingService's static owned set, which a test fills and
 * nothingOwned empties after each test.
 */
package com.dalrira.gold_miner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.view.View;

import com.android.vending.billing.InAppBillingService;
import com.android.vending.billing.PurchaseActivity;
import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WorldMapTest {
    @After
    public void nothingOwned() {
        // owned is static, so an item added by one test would stay owned in the next.
        InAppBillingService.owned.clear();
    }

    private static world_map menu() {
        return Screens.follow(Screens.open(Loading.class), world_map.class);
    }

    private static CharSequence[] playDialog(world_map map) {
        map.findViewById(R.id.play_game).performClick();
        // Returns the labels of the dialog the Play button opens: entry 0 plays, 1 removes
        // advertisement, 2 opens more games.
        return shadowOf(Screens.dialog()).getItems();
    }

    private static world_map map() {
        world_map map = menu();
        playDialog(map);
        shadowOf(Screens.dialog()).clickOnItem(0);
        return map;
    }

    private static objects stage(world_map map, int level) {
        for (objects tile : map.students) {
            // Stage tiles are named bg and carry their level as amount; tiles with index 0 are
            // skipped, open stages have 1 and locked ones 2.
            if (tile.getName().equals("bg") && tile.getImgsrcindex() != 0 && tile.getAmount() == level) {
                return tile;
            }
        }
        throw new AssertionError("no stage " + level);
    }

    @Test
    public void menuShowsImagePlayDataInitializeAndSignIn() {
        world_map map = menu();
        for (int id : new int[]{R.id.image_view, R.id.play_game, R.id.data_initailize, R.id.sign_in_button}) {
            assertEquals(View.VISIBLE, map.findViewById(id).getVisibility());
        }
        for (int id : new int[]{R.id.buy_item, R.id.close, R.id.sign_out_button}) {
            assertEquals(View.GONE, map.findViewById(id).getVisibility());
        }
    }

    @Test
    public void playDialogBlanksTheAdvertisementEntryOnceStatusIsOne() {
        world_map map = menu();
        assertTrue(playDialog(map)[1].toString().contains("Remove advertisement"));
        new SQLHandler(map, names.DBNAME, null, 1).updatestatus(1);
        // With status 1 the advertisement entry becomes an empty label, yet the dialog keeps three
        // entries.
        assertArrayEquals(new CharSequence[]{"Play", "", "More games"}, playDialog(map));
    }

    @Test
    public void mapShowsStagesStoreCloudsToolsAndButtons() {
        world_map map = map();
        Screens.game(map);
        assertEquals(100, map.students.size());
        int open = 0, locked = 0;
        for (objects tile : map.students) {
            if (tile.getName().equals("bg") && tile.getImgsrcindex() == 1) open++;
            if (tile.getName().equals("bg") && tile.getImgsrcindex() == 2) locked++;
        }
        assertEquals(1, open);
        // A new player at stage 1 sees one open stage tile and eleven locked ones.
        assertEquals(11, locked);
        assertEquals(1, stage(map, 1).getImgsrcindex());
        assertEquals(R.drawable.bg_02, stage(map, 2).getImgsrc());
        assertEquals("store", map.students.get(29).getName());
        Point screen = new Point();
        map.getWindowManager().getDefaultDisplay().getSize(screen);
        objects tile = stage(map, 1);
        assertEquals(screen.x * tile.getLocation_w_1() / 100, tile.getPointx(), 0.01);
        // Tile locations are percentages of the display: point x = width * location_w_1 / 100, and
        // y likewise with the height.
        assertEquals(screen.y * tile.getLocation_h_1() / 100, tile.getPointy(), 0.01);
        int clouds = 0;
        for (objects o : map.objs) {
            if (o.getName().equals("cloud")) clouds++;
        }
        assertEquals(3, clouds);
        assertArrayEquals(new int[]{10, 10, 5}, Screens.amountsOf(map.tools));
        assertArrayEquals(new int[]{0, 0, 0, 0}, Screens.amountsOf(map.materials));
        Screens.named(map.objs, "btns", 0);
        Screens.named(map.objs, "btns", 1);
        Screens.named(map.objs, "repeal_btn", 2);
        Screens.named(map.objs, "exit", 0);
    }

    @Test
    public void firstStageIsFreeAndOpensTheDiggingStage() {
        world_map map = map();
        View view = Screens.game(map);
        // Stage 6 is locked, so tapping it starts nothing.
        Screens.tap(view, stage(map, 6));
        assertNull(shadowOf(map).getNextStartedActivity());

        Screens.tap(view, stage(map, 1));
        // Entering stage 1 stores 1 as the score.
        assertEquals(1, Screens.score());
        assertTrue(map.isFinishing());
        Screens.follow(map, network_turn.class);
    }

    @Test
    public void higherStagesCostThreeRuby() {
        world_map map = menu();
        // Stage 2 is opened by writing the stored stage before the map is built.
        new SQLHandler(map, names.DBNAME, null, 1).updatestage(2);
        playDialog(map);
        shadowOf(Screens.dialog()).clickOnItem(0);
        View view = Screens.game(map);
        // stage 2 lies on the row below the first page
        Screens.tap(view, Screens.named(map.objs, "btns", 1));

        map.materials.get(2).setAmount(2);
        Screens.tap(view, stage(map, 2));
        // Stages above the first cost 3 ruby; with 2 only the toast shows.
        assertEquals("Not enough ruby", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(map).getNextStartedActivity());

        map.materials.get(2).setAmount(5);
        Screens.tap(view, stage(map, 2));
        assertEquals(2, Screens.score());
        // Ruby 5 - 3 = 2 is stored, and the score becomes the entered stage, 2.
        assertEquals(2, (int) Screens.items().get(2));
        Screens.follow(map, network_turn.class);
    }

    @Test
    public void storeTileSavesItemsAndOpensTheStore() {
        world_map map = map();
        View view = Screens.game(map);
        map.materials.get(1).setAmount(4);
        Screens.tap(view, map.students.get(29));
        // Steel, item 1, is stored before the store starts.
        assertEquals(4, (int) Screens.items().get(1));
        Screens.follow(map, store.class);
    }

    @Test
    public void pageButtonsMoveARowAtATimeWithinTheGrid() {
        world_map map = map();
        View view = Screens.game(map);
        objects first = map.students.get(0);
        Screens.tap(view, Screens.named(map.objs, "btns", 0));
        // btns 0 pages up; at the top it leaves the first tile at 40.
        assertEquals(40f, first.getLocation_h_1(), 0.01);

        Screens.tap(view, Screens.named(map.objs, "btns", 1));
        // btns 1 pages down one row of 10 units: 40 to 30.
        assertEquals(30f, first.getLocation_h_1(), 0.01);
        for (int i = 0; i < 20; i++) {
            Screens.tap(view, Screens.named(map.objs, "btns", 1));
        }
        // 100 tiles and 35 on a page: the last page starts at row 13.
        assertEquals(40f - 13 * 10, first.getLocation_h_1(), 0.01);
        Screens.tap(view, Screens.named(map.objs, "btns", 0));
        // Paging up from the last page moves back one row, to row 12.
        assertEquals(40f - 12 * 10, first.getLocation_h_1(), 0.01);
    }

    @Test
    public void craftButtonsFollowTheRecipeAndAnimate() {
        world_map map = map();
        View view = Screens.game(map);
        objects spadeButton = Screens.named(map.objs, "repeal_btn", 0);
        Screens.tap(view, spadeButton);
        assertEquals("Not enough material", ShadowToast.getTextOfLatestToast());
        assertEquals(10, map.tools.get(0).getAmount());
        // The pressed button is marked selected even when crafting fails.
        assertTrue(spadeButton.isSelected());

        // spade: 1 steel; pick: 2 steel; bomb: 2 coal
        Screens.amounts(map.materials, 2, 3, 0, 0);
        Screens.tap(view, Screens.named(map.objs, "repeal_btn", 0));
        Screens.tap(view, Screens.named(map.objs, "repeal_btn", 1));
        Screens.tap(view, Screens.named(map.objs, "repeal_btn", 2));
        // Steel 3 covers one spade and one pick, coal 2 one bomb, leaving all four materials at 0.
        assertArrayEquals(new int[]{11, 11, 6}, Screens.amountsOf(map.tools));
        assertArrayEquals(new int[]{0, 0, 0, 0}, Screens.amountsOf(map.materials));
        Screens.tap(view, Screens.named(map.objs, "repeal_btn", 2));
        // With coal gone, a second bomb press crafts nothing.
        assertEquals(6, map.tools.get(2).getAmount());
    }

    @Test
    public void exitAsksCloseAndYesSavesScoreAndItems() {
        world_map map = map();
        View view = Screens.game(map);
        Screens.tap(view, Screens.named(map.objs, "exit", 0));
        assertEquals("Close?", shadowOf(Screens.dialog()).getMessage());
        Screens.answer(DialogInterface.BUTTON_NEGATIVE);
        // No keeps the map open.
        assertFalse(map.isFinishing());

        new SQLHandler(map, names.DBNAME, null, 1).updatescore(7);
        map.tools.get(2).setAmount(3);
        map.onBackPressed();
        assertEquals("Close?", shadowOf(Screens.dialog()).getMessage());
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(map.isFinishing());
        // The 7 written directly does not survive closing: the score reads 1 again.
        assertEquals(1, Screens.score());
        // Bomb, item 6, keeps the 3 set on screen.
        assertEquals(3, (int) Screens.items().get(6));
    }

    @Test
    public void dataInitializeRestoresTheSeedValues() {
        world_map map = menu();
        SQLHandler db = new SQLHandler(map, names.DBNAME, null, 1);
        db.updatestage(5);
        db.updateruby(9);
        db.updatestatus(1);
        map.findViewById(R.id.data_initailize).performClick();
        // Yes in the confirm dialog puts stage, ruby and status back to the seed values.
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, new SQLHandler(map, names.DBNAME, null, 1).selectstatus());
        assertEquals(1, new SQLHandler(map, names.DBNAME, null, 1).selectstage());
        assertEquals(1, Screens.score());
        assertArrayEquals(new Object[]{0, 0, 0, 0, 10, 10, 5}, Screens.items().toArray());
    }

    @Test
    public void moreGamesOpensTheDeveloperPage() {
        world_map map = menu();
        playDialog(map);
        shadowOf(Screens.dialog()).clickOnItem(2);
        Intent page = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getData().toString().contains("developer?id="));
    }

    @Test
    public void removeAdvertisementBuysItem001WhileUnpaid() {
        world_map map = menu();
        playDialog(map);
        shadowOf(Screens.dialog()).clickOnItem(1);
        Intent buy = shadowOf(map).getNextStartedActivityForResult().intent;
        assertEquals("item_001", buy.getStringExtra("sku"));
        PurchaseActivity store = Screens.open(PurchaseActivity.class, buy);
        // The purchase screen's own result is no paid answer, so the map stays and status stays 0.
        shadowOf(map).receiveResult(buy, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
        assertFalse(map.isFinishing());
        assertEquals(0, new SQLHandler(map, names.DBNAME, null, 1).selectstatus());
    }

    @Test
    public void ownedItem001RecordsStatusOneAndRebuildsTheMenu() {
        // Marked owned before the menu is built, so the map records status 1 as it starts.
        InAppBillingService.owned.add(names.id_item1);
        world_map map = menu();
        assertArrayEquals(new CharSequence[]{"Play", "", "More games"}, playDialog(map));
        assertEquals(1, new SQLHandler(map, names.DBNAME, null, 1).selectstatus());
        shadowOf(Screens.dialog()).clickOnItem(1);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("confirmed you have purchased"));
        // Choosing the blank entry with the item owned shows a confirming toast and restarts
        // world_map.
        assertTrue(map.isFinishing());
        Screens.follow(map, world_map.class);
    }

    @Test
    public void signInOpensTheDialogAndSignOutSwapsTheButtonsBack() throws Exception {
        world_map map = menu();
        map.findViewById(R.id.sign_in_button).performClick();
        assertEquals(View.GONE, map.findViewById(R.id.sign_in_button).getVisibility());
        assertEquals(View.VISIBLE, map.findViewById(R.id.sign_out_button).getVisibility());
        assertTrue(Screens.dialog().isShowing());
        GoogleApiClient client = Screens.client(map);
        // The client holds two listeners after sign-in.
        assertEquals(2, client.listeners.size());

        map.findViewById(R.id.sign_out_button).performClick();
        // Sign-out disconnects the client and swaps the buttons back.
        assertFalse(client.isConnected());
        assertEquals(View.VISIBLE, map.findViewById(R.id.sign_in_button).getVisibility());
        assertEquals(View.GONE, map.findViewById(R.id.sign_out_button).getVisibility());
    }

    @Test
    public void passFromStageOpensStraightOntoTheMap() {
        // Loading runs first to seed the database; the passfromstage extra then opens the map at
        // once, with its 100 tiles, without choosing Play.
        Screens.open(Loading.class);
        world_map map = Screens.open(world_map.class,
                new Intent().putExtra("passfromstage", true));
        Screens.game(map);
        assertEquals(100, map.students.size());
    }
}
