/*
 * Tests the store screen, reached from the map's tile 29. shop gets there as a new player, so
 * tools start at 10, 10, 5 and materials at 0; tests set amounts directly, tap entries, crafting
 * and page buttons, and check amounts on screen and in the stored items. buyRubyPack goes through
 * the purchase dialog to the billing intent, whose answer the tests hand back with receiveResult
 * to check the paid and unpaid outcomes.
 */
package com.dalrira.gold_miner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.android.vending.billing.PurchaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    /** Loading, world_map's map, then its store tile, as a new player gets there. */
    private static store shop() {
        world_map map = Screens.follow(Screens.open(Loading.class), world_map.class);
        map.findViewById(R.id.play_game).performClick();
        shadowOf(Screens.dialog()).clickOnItem(0);
        Screens.tap(Screens.game(map), map.students.get(29));
        return Screens.follow(map, store.class);
    }

    /** Taps the ruby pack and answers Yes: the store's purchase screen is asked for. */
    private static Intent buyRubyPack(store shop) {
        Screens.tap(Screens.game(shop), shop.students.get(3));
        assertEquals("Ruby x 50. Buy it?", shadowOf(Screens.dialog()).getMessage());
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult buy = shadowOf(shop).getNextStartedActivityForResult();
        assertEquals(names.buyitem_code, buy.requestCode);
        // The purchase asks for names.id_item2, the sku that billing's onActivityResult turns into
        // 50 ruby.
        assertEquals(names.id_item2, buy.intent.getStringExtra("sku"));
        return buy.intent;
    }

    @Test
    public void showsFourEntriesWithPricesAndTheCounts() {
        store shop = shop();
        Screens.game(shop);
        assertEquals(4, shop.students.size());
        int[] drawables = {R.drawable.spade, R.drawable.pick, R.drawable.bomb, R.drawable.material_02};
        for (int i = 0; i < 4; i++) {
            assertEquals(drawables[i], shop.students.get(i).getImgsrc());
            // Prices run i + 2: spade 2, pick 3, bomb 4, ruby pack 5.
            assertEquals(i + 2, shop.students.get(i).getPrice());
        }
        assertArrayEquals(new int[]{10, 10, 5}, Screens.amountsOf(shop.tools));
        assertArrayEquals(new int[]{0, 0, 0, 0}, Screens.amountsOf(shop.materials));
    }

    @Test
    public void toolsCostTheirPriceInRuby() {
        store shop = shop();
        View view = Screens.game(shop);
        shop.materials.get(2).setAmount(5);
        Screens.tap(view, shop.students.get(0));
        // Spade costs 2 ruby: ruby 5 to 3, spade 10 to 11, and the stored items show it at once.
        assertEquals(3, shop.materials.get(2).getAmount());
        assertEquals(11, shop.tools.get(0).getAmount());
        assertArrayEquals(new Object[]{0, 0, 3, 0, 11, 10, 5}, Screens.items().toArray());
        assertEquals("the cleared stage stays the score", 1, Screens.score());

        Screens.tap(view, shop.students.get(2));
        // Bomb costs 4 with ruby 3 left, so only the toast shows.
        assertEquals("Not enough ruby", ShadowToast.getTextOfLatestToast());
        assertEquals(5, shop.tools.get(2).getAmount());

        Screens.tap(view, shop.students.get(1));
        // Pick costs 3, which spends the last ruby.
        assertEquals(0, shop.materials.get(2).getAmount());
        assertEquals(11, shop.tools.get(1).getAmount());
    }

    @Test
    public void rubyPackPurchaseLeftUnpaidChangesNothing() {
        store shop = shop();
        shop.materials.get(2).setAmount(4);
        Intent buy = buyRubyPack(shop);
        // The ruby set on screen is already stored before the purchase screen opens, which is the
        // value billing adds to.
        assertEquals(4, (int) Screens.items().get(2));

        PurchaseActivity purchase = Screens.open(PurchaseActivity.class, buy);
        // The purchase screen's own result is no paid answer, so the shop neither restarts nor
        // changes ruby.
        shadowOf(shop).receiveResult(buy, shadowOf(purchase).getResultCode(), shadowOf(purchase).getResultIntent());
        assertFalse(shop.isFinishing());
        assertEquals(4, (int) Screens.items().get(2));
    }

    @Test
    public void paidRubyPackAddsFiftyRubyAndTheShopShowsIt() {
        store shop = shop();
        shop.materials.get(2).setAmount(4);
        Intent buy = buyRubyPack(shop);

        // The productId must equal names.id_item2 for billing to add ruby: 4 + 50 = 54.
        Intent paid = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"item_002\"}");
        shadowOf(shop).receiveResult(buy, Activity.RESULT_OK, paid);
        assertEquals(54, (int) Screens.items().get(2));
        assertTrue(shop.isFinishing());
        // billing restarts the store, and the new instance shows the 54 from the database.
        store reloaded = Screens.follow(shop, store.class);
        assertEquals(54, reloaded.materials.get(2).getAmount());
    }

    @Test
    public void craftingAndPagingWorkInTheShop() {
        store shop = shop();
        View view = Screens.game(shop);
        Screens.amounts(shop.materials, 0, 1, 0, 0);
        // The spade recipe takes 1 steel, so the first press crafts a spade and the second finds
        // no steel.
        Screens.tap(view, Screens.named(shop.objs, "repeal_btn", 0));
        assertEquals(11, shop.tools.get(0).getAmount());
        Screens.tap(view, Screens.named(shop.objs, "repeal_btn", 0));
        assertEquals("Not enough material", ShadowToast.getTextOfLatestToast());

        // four entries never fill a page, so neither page button moves them
        Screens.tap(view, Screens.named(shop.objs, "btns", 1));
        Screens.tap(view, Screens.named(shop.objs, "btns", 0));
        assertEquals(40f, shop.students.get(0).getLocation_h_1(), 0.01);
    }

    @Test
    public void exitSavesItemsAndGoesBackToTheMap() {
        store shop = shop();
        shop.tools.get(1).setAmount(12);
        Screens.tap(Screens.game(shop), Screens.named(shop.objs, "exit", 0));
        assertEquals("Exit?", shadowOf(Screens.dialog()).getMessage());
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        // Pick is item 5 in the stored order.
        assertEquals(12, (int) Screens.items().get(5));
        Intent back = shadowOf(shop).getNextStartedActivity();
        assertTrue(back.getBooleanExtra("passfromstage", false));
        assertTrue(shop.isFinishing());
    }

    @Test
    public void backAsksCloseAndSavesBeforeFinishing() {
        store shop = shop();
        shop.materials.get(0).setAmount(6);
        shop.onBackPressed();
        assertEquals("Close?", shadowOf(Screens.dialog()).getMessage());
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        // Coal, item 0, is saved, and the score stays 1.
        assertEquals(6, (int) Screens.items().get(0));
        assertEquals(1, Screens.score());
        assertTrue(shop.isFinishing());
    }
}
