/*
 * Leaving a quick game with RIGHT_SOFT writes the Level.RS_QUICK record store. From the menu, FIRE
 * twice continues it with the score of 77 and the loaded blocks back. Leaving again and choosing
 * DOWN, FIRE starts a new game, which deletes the store and sets the score to 0.
 */
package sk.minotra.farmattack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SaveContinueTest {

    @Test
    public void leavingSavesContinueResumesAndNewGameDropsTheSave() throws Exception {
        Game.toMenu();
        Game.key(Game.FIRE);
        Game.waitForPlay();
        Game.pause();
        new Board().col(0, 1, 2, 3).col(4, 5).loadInto(Blocks.sInstance);
        GameStateCommon.sInstance.iScore = 77;
        Game.resume();

        Game.key(Game.RIGHT_SOFT);
        Game.waitForMenu();
        assertTrue(Common.recordStoreExists(Level.RS_QUICK));

        Game.key(Game.FIRE);
        // With a save present, FIRE on the first item asks whether to continue, and the first
        // answer continues.
        Game.waitFor("continue or new game", () -> MainCanvas.scrMenu.mode == MainCanvas.scrMenu.MODE_CONTINUE_QUICK);
        Game.key(Game.FIRE);
        Game.waitForPlay();
        assertEquals(77, GameStateCommon.sInstance.iScore);
        // Column 0 was loaded as 1, 2, 3, so row 2 holds 3; this shows the blocks, not only the
        // score, came back from the save.
        assertEquals(3, Blocks.sInstance.getBlock(0, 2));
        assertEquals(5, Blocks.sInstance.getBlock(4, 0));

        Game.key(Game.RIGHT_SOFT);
        Game.waitForMenu();
        Game.key(Game.FIRE);
        Game.waitFor("continue or new game", () -> MainCanvas.scrMenu.mode == MainCanvas.scrMenu.MODE_CONTINUE_QUICK);
        Game.key(Game.DOWN);
        Game.key(Game.FIRE);
        Game.waitForPlay();
        assertFalse(Common.recordStoreExists(Level.RS_QUICK));
        assertEquals(0, GameStateCommon.sInstance.iScore);
    }
}
