package sk.minotra.farmattack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class QuickGameTest {

    @Test
    public void pickAndDropClearAGroupThenTheQuotaEndsTheLevel() throws Exception {
        Game.toMenu();
        Game.key(Game.FIRE);
        Game.waitForPlay();
        Game.pause();
        new Board().col(2, 1, 2).col(3, 2, 2, 2).col(5, 0).loadInto(Blocks.sInstance);
        GameStateCommon state = GameStateCommon.sInstance;
        state.iBlocksToNextLev = 4;
        Game.resume();

        Game.key(Game.LEFT);
        Game.waitFor("the UFO over column 2", () -> state.iRobotPosIdx == 2 && state.iMoveProgress == 0);
        Game.key(Game.FIRE);
        Game.waitFor("the animal in the ray", () -> Blocks.sInstance.iaPickedBlocks[0] == 2
                && state.iArmsState == Robot.ARMS_IDLE);
        assertEquals(1, Blocks.sInstance.getBlock(2, 0));
        Game.key(Game.RIGHT);
        Game.waitFor("the UFO over column 3", () -> state.iRobotPosIdx == 3 && state.iMoveProgress == 0);
        Game.key(Game.FIRE);
        Game.waitFor("the group cleared", () -> state.iScore > 0);
        assertTrue(state.iScore >= 4);

        Game.waitFor("level done", () -> MainCanvas.scrGame.getActualMode() == ScreenGame.MODE_LEVEL_DONE);
        Game.paint();
        Game.key(Game.FIRE);
        Game.waitForPlay();
        assertEquals(1, GameStateCommon.sInstance.iLevel);
    }
}
