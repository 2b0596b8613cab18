/*
 * Opens Loading on a fresh install and checks what it leaves: status 0, score and stage 1, the
 * items coal, steel, ruby, gold, spade, pick and bomb at 0, 0, 0, 0, 10, 10, 5, six distinct sound
 * entries, and a start of world_map.
 */
package com.dalrira.gold_miner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class LoadingTest {
    @Test
    public void freshInstallSeedsEveryTableLoadsSoundsAndOpensTheMenu() {
        Loading loading = Screens.open(Loading.class);

        assertEquals(0, new SQLHandler(loading, names.DBNAME, null, 1).selectstatus());
        assertEquals(1, Screens.score());
        assertEquals(1, new SQLHandler(loading, names.DBNAME, null, 1).selectstage());
        assertArrayEquals(new Object[]{0, 0, 0, 0, 10, 10, 5}, Screens.items().toArray());
        assertEquals(6, new HashSet<>(Loading.mSoundMap.values()).size());
        Screens.follow(loading, world_map.class);
    }
}
