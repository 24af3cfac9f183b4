/*
 * Tests the block game's rules by loading hand-made boards into a Blocks through Board and
 * stepping Blocks or Level directly. Each test starts from newQuickLevel, which boots at 240 by
 * 320, releases any earlier Level and creates a quick game with its robot and block resources
 * loaded. Assertions read the shared GameStateCommon for score, quota, level and bonus timers.
 */
package sk.minotra.farmattack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules of the block game through Level and Blocks as a level runs them, with the game itself
 * left waiting at its sound question.
 */
public class BlockGameRulesTest {

    Level level;
    Blocks blocks;
    GameStateCommon state;

    @Before
    public void newQuickLevel() {
        Game.boot(240, 320);
        // Released first, so each test begins without the Level of an earlier one.
        Level.ReleaseInstance();
        Resources.loadGameResources();
        level = Level.CreateInstance(Level.GAME_TYPE_QUICK);
        level.newGame();
        Robot.sInstance.loadResources();
        blocks = Blocks.sInstance;
        blocks.loadResources();
        state = GameStateCommon.sInstance;
    }

    /**
     * Counts the animals the UFO holds, whatever slots they occupy.
     */
    int picked() {
        return Arrays.intsInArray(blocks.iaPickedBlocks);
    }

    @Test
    public void pickTakesTheTopRunOfEqualAnimalsAndADropMustFit() throws Exception {
        // Column 0 is a 2 under three 5s; column 1 holds seven animals, leaving rows 7 to 9 of the
        // ten free.
        new Board().col(0, 2, 5, 5, 5).col(1, 0, 1, 0, 1, 0, 1, 0).loadInto(blocks);

        blocks.manipulateBlocks(0);
        assertEquals(3, picked());
        assertEquals(5, blocks.iaPickedBlocks[0]);
        assertEquals(2, blocks.getBlock(0, 0));
        assertEquals(Board.E, blocks.getBlock(0, 1));

        assertTrue("three fit on rows 7 to 9", blocks.canDropBlocks(1));
        // Adds a fourth held animal by writing its slot directly.
        blocks.iaPickedBlocks[3] = 5;
        assertFalse("four do not", blocks.canDropBlocks(1));
        assertTrue("an empty column takes them", blocks.canDropBlocks(6));
    }

    @Test
    public void fourAlikeClearAndScoreThenSettledAnimalsScoreACombo() throws Exception {
        // Three 3s lie on the bottom row in columns 0 to 2, with a fourth on row 1 of column 3.
        // The 2s run along row 0 from column 3 to 5, so the held 2 dropped into column 6 makes
        // four 2s in a row.
        new Board().col(0, 3).col(1, 3).col(2, 3).col(3, 2, 3).col(4, 2).col(5, 2).hold(2).loadInto(blocks);
        final int quota = state.iBlocksToNextLev;

        blocks.manipulateBlocks(6);
        assertEquals("the drop raises the multiplier", 1, state.iScoreMul);
        blocks.update();
        assertEquals(Board.E, blocks.getBlock(3, 0));
        assertEquals(Board.E, blocks.getBlock(6, 0));
        // Four cleared animals score 4 and count 4 against the quota.
        assertEquals(4, state.iScore);
        assertEquals(quota - 4, state.iBlocksToNextLev);

        // After the explosion the 3 falls into the gap and makes a new group, which clears.
        for (int i = 0; i < 30 && blocks.getBlock(0, 0) != Board.E; i++) {
            blocks.update();
        }
        assertEquals(Board.E, blocks.getBlock(0, 0));
        assertEquals("4 more, and a combo of 2 gives 20", 4 + 20 + 4, state.iScore);
        for (int i = 0; i < 30 && (Boolean) Game.field(Blocks.class, blocks, "bExplosion"); i++) {
            blocks.update();
        }
        assertFalse((Boolean) Game.field(Blocks.class, blocks, "bExplosion"));
        assertEquals("the explosion pays no more", 4 + 20 + 4, state.iScore);
        assertFalse("nor shows a 0", java.util.Arrays.asList((String[]) Game.field(ScoreLabels.class, ScoreLabels.sInstance, "scoreLabelStr")).contains("0"));
    }

    @Test
    public void theRowBonusClearsItsRow() throws Exception {
        // The held 110 lands on row 1 of column 2; afterwards every cell of that row is empty,
        // while row 0 of column 0 keeps its 0.
        new Board().col(0, 0, 1).col(1, 1, 2).col(2, 4).col(4, 2, 0).hold(110).loadInto(blocks);

        blocks.manipulateBlocks(2);
        blocks.update();
        for (int col = 0; col < Board.COLS; col++) {
            assertEquals(Board.E, blocks.getBlock(col, 1));
        }
        assertEquals(0, blocks.getBlock(0, 0));
        assertTrue(state.iScore > 0);
    }

    @Test
    public void theOuterColumnsOfLevel14WaitLikeTheInnerOnes() throws Exception {
        // Expects columns 0 and 6 both to wait 1500 - 4 * 100 = 1100 at level 14.
        state.iLevel = 14;
        state.iNewRows = 0;
        level.blocks_initNewBlocks();
        assertEquals(1500 - 4 * 100, blocks.iaNewBlocksTime[0]);
        assertEquals(1500 - 4 * 100, blocks.iaNewBlocksTime[6]);
    }

    @Test
    public void anIncomingAnimalThatFillsAColumnFailsTheLevel() throws Exception {
        // Column 0 holds nine animals, one short of the ten rows, and a 2 is incoming there with
        // time 0 and shift 100.
        new Board().col(0, 0, 1, 0, 1, 0, 1, 0, 1, 0).incoming(0, 2, 0, 100).loadInto(blocks);
        assertFalse(level.failed());

        blocks.update();
        assertEquals(2, blocks.getBlock(0, 0));
        assertTrue(level.failed());
    }

    @Test
    public void theBlockQuotaCompletesTheLevelAndTheNextOneStartsAfresh() throws Exception {
        new Board().col(0, 1).loadInto(blocks);
        state.iBlocksToNextLev = 0;
        assertTrue(level.completed());

        level.nextLevelQuickGame();
        assertEquals(1, state.iLevel);
        assertEquals(120, state.iBlocksToNextLev);
        assertFalse(level.completed());
    }

    @Test
    public void aBonusSetFreeUnderTheUfoIsTakenAndOneElsewhereIsLost() throws Exception {
        // The UFO waits over column 3; a group with an animal carrying a bonus clears there.
        new Board().col(3, 1, 1, 201).col(0, 4, 4, 204).hold(1).loadInto(blocks);
        blocks.manipulateBlocks(3);
        blocks.update();
        // A hundred level updates give a rising bonus time to reach the UFO or pass it.
        for (int i = 0; i < 100; i++) {
            level.update();
        }
        assertTrue("take animation", state.bonusTakenTime > 0);
        assertTrue("a bonus timer runs", state.iBonusGearsSpeedTime + state.iBonusArmsSpeedTime + state.iBonusNoBlockTime > 0);

        // Running the setup again starts a new level for the second case.
        newQuickLevel();
        // The held 4 now clears in column 0 while the UFO stays over column 3, so no timer may
        // start.
        new Board().col(0, 4, 4, 204).col(3, 2).hold(4).loadInto(blocks);
        blocks.manipulateBlocks(0);
        blocks.update();
        for (int i = 0; i < 100; i++) {
            level.update();
        }
        assertEquals(0, state.bonusTakenTime);
        assertEquals(0, state.iBonusGearsSpeedTime + state.iBonusArmsSpeedTime + state.iBonusNoBlockTime);
    }
}
