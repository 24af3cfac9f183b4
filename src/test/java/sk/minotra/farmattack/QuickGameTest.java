/*
 * Plays a quick game on a prepared board. With the loop paused it loads columns through Board and
 * sets a quota of 4 blocks. It then brings the incoming animal with the 0 key, picks the top
 * animal of column 2 and drops it on column 3, and expects the met quota to end the level and
 * start iLevel 1.
 */
package sk.minotra.farmattack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.device.impl.ButtonName;
import org.microemu.device.j2se.J2SEDeviceButtonsHelper;

public class QuickGameTest {

    @Test
    public void pickAndDropClearAGroupThenTheQuotaEndsTheLevel() throws Exception {
        Game.toMenu();
        Game.key(Game.FIRE);
        Game.waitForPlay();
        Game.pause();
        // The board is loaded while paused, so no frame sees it half filled.
        new Board().col(2, 1, 2).col(3, 2, 2, 2).col(5, 0).incoming(6, 1, 100000, 0).loadInto(Blocks.sInstance);
        GameStateCommon state = GameStateCommon.sInstance;
        state.iBlocksToNextLev = 4;
        Game.resume();

        // The device's 0 key brings the incoming animal at once, held until it is in.
        int zero = J2SEDeviceButtonsHelper.getButton(ButtonName.KEY_NUM0).getKeyCode();
        // Pressed and released by hand rather than through Game.key, because the key must stay
        // down until block (6, 0) holds the animal.
        Game.display().keyPressed(zero);
        Game.waitFor("the animal brought by 0", () -> Blocks.sInstance.getBlock(6, 0) == 1);
        Game.display().keyReleased(zero);

        Game.key(Game.LEFT);
        // The wait includes iMoveProgress == 0, so the next FIRE is sent with the UFO at rest over
        // the column.
        Game.waitFor("the UFO over column 2", () -> state.iRobotPosIdx == 2 && state.iMoveProgress == 0);
        Game.key(Game.FIRE);
        Game.waitFor("the animal in the ray", () -> Blocks.sInstance.iaPickedBlocks[0] == 2
                && state.iArmsState == Robot.ARMS_IDLE);
        // Taking the top animal, a 2, leaves the 1 at the bottom of column 2.
        assertEquals(1, Blocks.sInstance.getBlock(2, 0));
        Game.key(Game.RIGHT);
        Game.waitFor("the UFO over column 3", () -> state.iRobotPosIdx == 3 && state.iMoveProgress == 0);
        Game.key(Game.FIRE);
        // Column 3 was loaded with three 2s, and the picked 2 is dropped on them. The score is
        // then asserted to be at least 4, and the quota of 4 is expected to end the level.
        Game.waitFor("the group cleared", () -> state.iScore > 0);
        assertTrue(state.iScore >= 4);

        Game.waitFor("level done", () -> MainCanvas.scrGame.getActualMode() == ScreenGame.MODE_LEVEL_DONE);
        Game.paint();
        Game.key(Game.FIRE);
        Game.waitForPlay();
        // After level done and FIRE, play resumes with iLevel at 1.
        assertEquals(1, GameStateCommon.sInstance.iLevel);
    }
}
