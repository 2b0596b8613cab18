/*
 * Drives network_turn, the digging stage, along a new player's route from Loading over world_map.
 * Each test reaches the stage with fromMap, draws the view with Screens.game, forces block kinds
 * with kind where needed, and taps blocks and tools through Screens.tap before reading visibility,
 * amounts and the stored items. The grid is five blocks wide, so block i sits in row i / 5 and
 * column i % 5; the neighbour and paging checks rest on that. Tests that exit or recreate keep the
 * controller so they can destroy the activity before reading the database.
 */
package com.dalrira.gold_miner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NetworkTurnTest {
    /** Loading, world_map's map, then the free first stage, as a new player gets there. */
    private static ActivityController<network_turn> fromMap() {
        // Tile 2 of the map is tapped as the free first stage; the tap only records an intent, so
        // the stage is built from it by hand with a controller that callers can recreate or
        // destroy.
        world_map map = Screens.follow(Screens.open(Loading.class), world_map.class);
        map.findViewById(R.id.play_game).performClick();
        shadowOf(Screens.dialog()).clickOnItem(0);
        Screens.tap(Screens.game(map), map.students.get(2));
        return Robolectric.buildActivity(network_turn.class, shadowOf(map).getNextStartedActivity()).setup();
    }

    private static network_turn stage() {
        return fromMap().get();
    }

    /**
     * Forces a block to a kind by setting its index and its image to the same number; these tests
     * treat 2 as dirt and 4 as gold.
     */
    private static objects kind(objects block, int kind) {
        block.setImgsrcindex(kind);
        block.setImgsrc(kind);
        return block;
    }

    @Test
    public void gridHasLevelTimesFivePlusTwentyRowsAndTheGoldBlock() throws Exception {
        network_turn turn = stage();
        Screens.game(turn);
        // Level 1 gives 1 * 5 + 20 = 25 rows of five, 125 blocks, so goldposition below is 122.
        assertEquals(1 * 5 + 20, turn.students.size() / 5);
        int goldposition = turn.students.size() - 3;
        for (objects block : turn.students) {
            assertEquals(block.getId() == goldposition, block.getImgsrcindex() == 4);
        }
        assertArrayEquals(new int[]{10, 10, 5}, Screens.amountsOf(turn.tools));
        assertArrayEquals(new int[]{0, 0, 0, 0}, Screens.amountsOf(turn.materials));
        assertNotNull("the sign-in client is built", Screens.client(turn));
    }

    @Test
    public void tappingAToolSelectsIt() {
        network_turn turn = stage();
        View view = Screens.game(turn);
        objects stone = kind(turn.students.get(1), 0);
        // The spade is selected at first and digs only dirt, so this kind-0 block stays; after the
        // pick is chosen the same tap digs it and costs one pick.
        Screens.tap(view, stone);
        assertTrue(stone.isVisible());

        Screens.tap(view, turn.tools.get(1));
        Screens.tap(view, stone);
        assertFalse(stone.isVisible());
        assertArrayEquals(new int[]{10, 9, 5}, Screens.amountsOf(turn.tools));
    }

    @Test
    public void spadeDigsOnlyDirtAndPickTheRestForTheirMaterials() {
        network_turn turn = stage();
        View view = Screens.game(turn);
        for (int i = 0; i < 5; i++) {
            kind(turn.students.get(i), i);
        }
        Screens.tap(view, turn.students.get(1));
        assertTrue(turn.students.get(1).isVisible());
        Screens.tap(view, turn.students.get(2));
        assertFalse(turn.students.get(2).isVisible());

        Screens.tap(view, turn.tools.get(1));
        // Block 7 lies under the dug block 2, so it may be dug, yet the pick refuses dirt.
        Screens.tap(view, kind(turn.students.get(7), 2));
        assertTrue(turn.students.get(7).isVisible());
        for (int i : new int[]{0, 1, 3, 4}) {
            Screens.tap(view, turn.students.get(i));
        }
        // coal, steel, ruby and gold, one each; dirt gives nothing
        assertArrayEquals(new int[]{1, 1, 1, 1}, Screens.amountsOf(turn.materials));
        // Spade used once on block 2, 10 to 9; pick four times on blocks 0, 1, 3 and 4, 10 to 6;
        // the refused tap on 7 costs nothing.
        assertArrayEquals(new int[]{9, 6, 5}, Screens.amountsOf(turn.tools));
    }

    @Test
    public void onlyTheTopRowOrABlockNextToADugOneCanBeDug() {
        network_turn turn = stage();
        View view = Screens.game(turn);
        Screens.tap(view, turn.tools.get(2));
        objects below = turn.students.get(11);
        // Block 11 is in the third row with no dug neighbour, so the bomb tap is ignored and no
        // bomb is spent.
        Screens.tap(view, below);
        assertTrue(below.isVisible());
        assertEquals(5, turn.tools.get(2).getAmount());

        Screens.tap(view, turn.students.get(1));
        // the bomb took 1 and its neighbours 0, 2 and 6; 11 lies next to 6 now
        Screens.tap(view, below);
        assertFalse(below.isVisible());
        assertEquals(3, turn.tools.get(2).getAmount());
    }

    @Test
    public void bombTakesTheFourNeighboursButNeverWrapsARow() {
        network_turn turn = stage();
        View view = Screens.game(turn);
        Screens.tap(view, turn.tools.get(2));
        Screens.tap(view, turn.students.get(4));
        // Bomb on 4, the right end of row 0: 3 and 9 go, but 5, the next index, starts row 1 and
        // must stay.
        assertFalse(turn.students.get(3).isVisible());
        assertFalse(turn.students.get(9).isVisible());
        assertTrue("the left end of the next row stays", turn.students.get(5).isVisible());

        Screens.tap(view, turn.students.get(0));
        // Bombing 0 cleared 5, which lets 10 be bombed; that clears 15, which opens 20, the left
        // end of row 4.
        Screens.tap(view, turn.students.get(10));
        Screens.tap(view, turn.students.get(20));
        assertFalse(turn.students.get(21).isVisible());
        assertFalse(turn.students.get(25).isVisible());
        assertTrue("the right end of the row above stays", turn.students.get(19).isVisible());
    }

    @Test
    public void anEmptyToolSaysNotEnoughTool() {
        network_turn turn = stage();
        View view = Screens.game(turn);
        turn.tools.get(0).setAmount(0);
        objects dirt = kind(turn.students.get(0), 2);
        Screens.tap(view, dirt);
        // With no spade left the tap only shows the toast: the dirt block stays and the amount
        // does not drop below 0.
        assertEquals("Not enough tool", ShadowToast.getTextOfLatestToast());
        assertTrue(dirt.isVisible());
        assertEquals(0, turn.tools.get(0).getAmount());
    }

    @Test
    public void goldClearsTheStageAndOpensTheNextOnTheMap() throws Exception {
        network_turn turn = stage();
        View view = Screens.game(turn);
        int goldposition = turn.students.size() - 3;
        // Pages down goldposition / 5 - 6 rows, 122 / 5 - 6 = 18 at level 1, so the gold row is on
        // screen when tapped.
        for (int row = 0; row < goldposition / 5 - 6; row++) {
            Screens.tap(view, Screens.named(turn.objs, "btns", 1));
        }
        // Hiding block 117, straight above gold, gives gold a dug neighbour so the pick may dig
        // it.
        turn.students.get(goldposition - 5).setVisible(false);
        Screens.tap(view, turn.tools.get(1));
        Screens.tap(view, turn.students.get(goldposition));

        assertEquals("Done well!", ((network_turn.viewclass) view).message);
        assertEquals(2, new SQLHandler(turn, names.DBNAME, null, 1).selectstage());
        assertEquals(1, (int) Screens.items().get(3));
        // The return to the map comes after a wait, so the test sleeps past it and runs the looper
        // before following the started world_map.
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idle();
        world_map map = Screens.follow(turn, world_map.class);
        Screens.game(map);
        // Map tile 38 is stage 2, now marked open.
        assertEquals(2, map.students.get(38).getAmount());
        assertEquals(1, map.students.get(38).getImgsrcindex());
    }

    @Test
    public void exitHalvesToolsAndMaterialsOnceAndGoesBackToTheMap() {
        ActivityController<network_turn> controller = fromMap();
        network_turn turn = controller.get();
        View view = Screens.game(turn);
        Screens.amounts(turn.materials, 5, 1, 3, 0);
        Screens.tap(view, Screens.named(turn.objs, "exit", 0));
        assertEquals("Exit? Tools, Material x 1/2", shadowOf(Screens.dialog()).getMessage());
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        Intent back = shadowOf(turn).getNextStartedActivity();
        assertTrue(back.getBooleanExtra("passfromstage", false));
        controller.destroy();
        // Read after destroy, each count halved and rounded down: coal 5 to 2, steel 1 to 0, ruby
        // 3 to 1, tools 10 to 5 and 5 to 2.
        assertArrayEquals(new Object[]{2, 0, 1, 0, 5, 5, 2}, Screens.items().toArray());
    }

    @Test
    public void aRecreatedScreenKeepsToolsAndMaterialsWhole() {
        ActivityController<network_turn> controller = fromMap();
        // Recreating destroys and rebuilds the activity without the exit dialog, and that must not
        // halve anything.
        controller.recreate();
        assertArrayEquals(new Object[]{0, 0, 0, 0, 10, 10, 5}, Screens.items().toArray());
        assertArrayEquals(new int[]{10, 10, 5}, Screens.amountsOf(controller.get().tools));
    }

    @Test
    public void backHalvesOnceAndFinishes() {
        ActivityController<network_turn> controller = fromMap();
        network_turn turn = controller.get();
        turn.onBackPressed();
        assertEquals("Close? Tools, Material x 1/2", shadowOf(Screens.dialog()).getMessage());
        Screens.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(turn.isFinishing());
        controller.destroy();
        // Back halves like exit: tools 10, 10, 5 become 5, 5, 2, and there are no materials to
        // lose.
        assertArrayEquals(new Object[]{0, 0, 0, 0, 5, 5, 2}, Screens.items().toArray());
    }
}
