/*
 * Holds one game session as a shared singleton that builds, advances, saves and draws a level of
 * the falling-block game. It wires together the shared GameStateCommon, GameStateCareer, Robot,
 * Blocks, Bonuses and ScoreLabels singletons, creating them on construction and releasing them in
 * release(). Quick games derive difficulty from gssCommon.iLevel, while career games use the
 * selected map's entry in gssCareer.iMapLevel. The blocks_* methods feed Blocks with row counts,
 * level targets, colour counts, bonus blocks and timed new bottom rows. Progress is persisted as a
 * single record in a per-mode RecordStore, written and read in the same fixed field order.
 */
package sk.minotra.farmattack;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class Level {
    /** singleton instance */
    public static Level sInstance = null;

    /** Game type */
    public static final int GAME_TYPE_QUICK = 0;
    public static final int GAME_TYPE_CAREER = 1;

    /** record store with quick game save */
    public static final String RS_QUICK = "quick";
    /** record store with career game save */
    public static final String RS_CAREER = "career";

    /**
     * Levels per stage in career mode; nothing in this class reads it.
     */
    public static final int CAREER_GAME_LEVELS_ON_MAP = 20;
    /**
     * Quick-game levels per stage: the stage is iLevel / 5, so levels 0-4 are stage 0, 5-9 stage
     * 1, and 10 onward stage 2.
     */
    public static final int QUICK_GAME_LEVELS_ON_MAP = 5;

    public GameStateCommon gssCommon;
    public GameStateCareer gssCareer;

    private Robot robot;
    private Blocks blocks;
    private Bonuses bonuses;
    private ScoreLabels scoreLabels;

    private int iDeletingPosY = 0;

    /**
     * Three clouds, each stored as {x, y, image kind}; kinds 0, 1 and 2 select imgCloud1,
     * imgCloud2 and imgCloud3.
     */
    private int[][] iCloudCoord = new int[3][3];
    private int iCloudPos = 0;

    /** type of the current game */
    public int iGameType;

    private int powerFrameIdx;

    /** columns already chosen for the current row of new blocks */
    int[] quickGameOverMapArray = new int[8];

    /**
     * If an instance already exists it is returned as is, and the iGameType argument is not
     * applied to it; ReleaseInstance must run first to switch modes.
     */
    public static Level CreateInstance(int iGameType) {
        if (sInstance != null) {
            return sInstance;
        }
        sInstance = new Level(iGameType);
        return sInstance;
    }

    /**
     * Releases the component singletons before dropping the reference, so the next CreateInstance
     * builds fresh ones.
     */
    public static void ReleaseInstance() {
        if (sInstance != null) {
            sInstance.release();
            sInstance = null;
            System.gc();
        }
    }

    /**
     * Package-private so that callers go through CreateInstance; it obtains every component
     * singleton that the other methods use through fields.
     */
    Level(int iGameType) {
        Debug.traceIn("> Level.Level()");
        gssCommon = GameStateCommon.CreateInstance();
        gssCareer = GameStateCareer.CreateInstance();
        robot = Robot.CreateInstance();
        blocks = Blocks.CreateInstance();
        bonuses = Bonuses.CreateInstance();
        scoreLabels = ScoreLabels.CreateInstance();

        /* game type */
        this.iGameType = iGameType;

        powerFrameIdx = 0;

        Debug.traceOut("< Level.Level()");
    }

    /**
     * Releases the same six singletons the constructor created; the fields of this object still
     * point at them afterwards, so the object should not be used after this call.
     */
    public void release() {
        Debug.traceIn("> Level.release()");
        GameStateCommon.ReleaseInstance();
        GameStateCareer.ReleaseInstance();
        Robot.ReleaseInstance();
        Blocks.ReleaseInstance();
        Bonuses.ReleaseInstance();
        ScoreLabels.ReleaseInstance();
        System.gc();
        Debug.traceOut("< Level.release()");
    }

    /**
     * Create new game
     */
    public void newGame() {
        Debug.traceIn("> Level.newGame()");

        if (iGameType == GAME_TYPE_QUICK) {
            /* quick game */
            createQuickGame();
        } else {
            /* career game */
            createCareerGame();
        }

        Debug.traceOut("< Level.newGame()");
    }

    /**
     * Create Quick game
     */
    private void createQuickGame() {
        Debug.traceIn("> Level.createQuickGame()");

        // initData runs before the target is computed because blocks_getBlocksToNextLevel reads
        // the level values that initData sets up.
        gssCommon.initData();
        gssCommon.iBlocksToNextLev = blocks_getBlocksToNextLevel();

        // Unlike a career game, a quick game does not place the clouds here, so they keep whatever
        // coordinates they already had.
        blocks.initBlocks();

        Debug.traceOut("< Level.createQuickGame()");
    }

    /**
     * Create Career game
     */
    private void createCareerGame() {
        Debug.traceIn("> Level.createCareerGame()");

        gssCommon.initData();
        gssCommon.iBlocksToNextLev = blocks_getBlocksToNextLevel();

        /* generate initial blocks */
        blocks.initBlocks();
        // Clouds are placed after initBlocks because their vertical range depends on
        // blocks.getThresholdY().
        generateCloud();
        Debug.traceOut("< Level.createCareerGame()");
    }

    /**
     * Levelup - next level in current Quick game
     * @return true if player upgraded to next stage
     */
    public boolean nextLevelQuickGame() {
        Debug.traceIn("> Level.nextLevel()");

        boolean bRetVal = false;

        // Example: moving from level 4 to level 5 gives stage 5 / 5 = 1, which differs from stage
        // 0, so the robot is upgraded and the method returns true.
        gssCommon.iLevel++;

        Debug.trace("iLevel = " + gssCommon.iLevel);

        if (iGameType == GAME_TYPE_QUICK) {
            int iStage = gssCommon.iLevel / QUICK_GAME_LEVELS_ON_MAP; /* get current stage */

            // From level 15 on, 15 / 5 = 3 would be a fourth stage, so it is held at stage 2 and
            // no further upgrades happen.
            if (iStage >= 3) {
                iStage = 2;
            }

            if (iStage != gssCommon.iStage) {
                /* upgrade to next stage and robot */
                gssCommon.iStage = iStage;
                bRetVal = true;

                gssCommon.upgradeRobotQuick();
            }
        }

        // The target is recomputed after iLevel is incremented, so it reflects the new level, for
        // example 6 * 20 + 100 = 160 at level 6.
        gssCommon.iBlocksToNextLev = blocks_getBlocksToNextLevel();

        /* reset */
        gssCommon.resetOnLevelStart();

        /* generate initial blocks */
        blocks.initBlocks();
        Debug.traceOut("< Level.nextLevel()");
        return bRetVal;

    }

    /**
     * Levelup - next level in current Career game
     *
     * @return true if player upgraded to next stage
     */
    public boolean nextLevelCareerGame(int stageIdx) {
        boolean bRetVal = true;

        Debug.traceIn("> Level.nextLevel()");
        int iOldStage = gssCommon.iStage;

        // An index outside 0-2 leaves both the stage and the map levels unchanged, but the level
        // is still reset and reinitialised below.
        switch (stageIdx) {
            case 0: {
                gssCommon.iStage = 0; /* easy level */
                gssCareer.iMapLevel[0]++;
                break;
            }
            case 1: {
                gssCommon.iStage = 1; /* medium  level */
                gssCareer.iMapLevel[1]++;
                break;
            }
            case 2: {
                gssCommon.iStage = 2; /* difficult */
                gssCareer.iMapLevel[2]++;
                break;
            }
            default: {
                break;
            }
        }

        gssCommon.iBlocksToNextLev = blocks_getBlocksToNextLevel();

        /* reset */
        gssCommon.resetOnLevelStart();

        /* generate initial blocks */
        blocks.initBlocks();
        Debug.traceOut("< Level.nextLevel()");

        // Returns true only when the chosen stage differs from the previous one; replaying a level
        // on the same stage returns false.
        return (iOldStage == gssCommon.iStage ? false : bRetVal);
    }

    /**
     * Save game datas into RecordStore.
     *
     * @param sRSName
     *            record store name
     */
    private void saveData(String sRSName) {
        Debug.traceIn("> Level.saveData(" + sRSName + ")");
        RecordStore rsobj_save = null;

        // The old store is deleted first so that the store holds exactly one record, which is what
        // loadData relies on.
        Common.deleteRecordStore(sRSName);

        try {
            rsobj_save = RecordStore.openRecordStore(sRSName, true);
            ByteArrayOutputStream array = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(array);

            /* save common datas */
            gssCommon.saveData(data);

            // The career block is written between the common and block data; loadData must read
            // the fields in this exact order or later fields will be misread.
            if (sRSName.equals(Level.RS_CAREER)) {
                /*  save career datas */
                gssCareer.saveData(data);
            }

            /*  save blocks array */
            blocks.saveData(data);

            rsobj_save.addRecord(array.toByteArray(), 0, array.toByteArray().length);
            rsobj_save.closeRecordStore();
        } catch (Exception e) {
            Debug.trace("Error message : " + e.getMessage());
            e.printStackTrace();
            if (rsobj_save != null) {
                try {
                    rsobj_save.closeRecordStore();
                } catch (Exception e2) {
                }
            }
        }

        Debug.traceOut("< Level.saveData()");
    }

    /**
     * Save game into RecordStore.
     */
    public void saveGame() {
        Debug.traceIn("> Level.saveGame()");

        String sRSName = Level.RS_QUICK;

        if (iGameType == Level.GAME_TYPE_CAREER) {
            sRSName = Level.RS_CAREER;
        }

        /* save data */
        saveData(sRSName);
        Debug.traceOut("< Level.saveGame()");

    }

    /**
     * Delete quick game save
     */
    public static void deleteQuick() {
        Common.deleteRecordStore(Level.RS_QUICK);
    }

    /**
     * delete career game save
     */
    public static void deleteCareer() {
        Common.deleteRecordStore(Level.RS_CAREER);
    }

    /**
     * Load game data from RecordStore
     *
     * @param sRSName
     *            record store name
     */
    private void loadData(String sRSName) {
        Debug.traceIn("> Level.loadData()");
        RecordStore rsobj_save = null;

        try {
            // With createIfNecessary set to false, a missing save makes this call throw, and the
            // catch below only logs the error, leaving the current state as it was.
            rsobj_save = RecordStore.openRecordStore(sRSName, false);

            // Get a RecordEnumeration and retrieve the one and only record
            RecordEnumeration enumeration = rsobj_save.enumerateRecords(null, null, false);

            // Only the first enumerated record is read, which matches the single record written by
            // saveData.
            int i = enumeration.nextRecordId();

            byte[] record = rsobj_save.getRecord(i);
            DataInputStream data = new DataInputStream(new ByteArrayInputStream(record));

            /*  load common datas */
            gssCommon.loadData(data);

            if (sRSName.equals(Level.RS_CAREER)) {
                /* load career datas */
                gssCareer.loadData(data);
            }

            /*  load blocks array */
            blocks.loadData(data);

            rsobj_save.closeRecordStore();
        } catch (Exception e) {
            Debug.trace("Error message : " + e.getMessage());
            e.printStackTrace();
            if (rsobj_save != null) {
                try {
                    rsobj_save.closeRecordStore();
                } catch (Exception e2) {
                }
            }
        }

        Debug.traceOut("< Level.loadData()");
    }

    /**
     * Load game from RecordStore
     */
    public void loadGame() {
        Debug.traceIn("> Level.loadGame()");
        String sRSName = Level.RS_QUICK;

        if (iGameType == Level.GAME_TYPE_CAREER) {
            sRSName = Level.RS_CAREER;
        }

        /* load data */
        loadData(sRSName);
        Debug.traceOut("< Level.loadGame()");
    }

    /**
     * Advances the game by one tick; paint draws the state this produces.
     */
    public void update() {
        robot.update();
        blocks.update();
        bonuses.update();
        gssCommon.updateMultiplier();

        gssCommon.updateBonusesTime();

        updateCloud();
    }

    /**
     * Paint game infos
     */
    private void paintStatus(Graphics g) {
        int iRoofPosX = (Defines.WIDTH - Resources.iRoofW) >> 1, iRoofPosY = 0;

        // While a row is being added, the roof is drawn up to a random number of pixels higher on
        // each frame, which makes it shake.
        if (!blocks.isAddingRow()) {
            iRoofPosY = Defines.HEIGHT - Resources.iRoofH + 2;
        }

        if (blocks.isAddingRow()) {
            iRoofPosY = Defines.HEIGHT - Resources.iRoofH + 2 - Common.getRandomUInt(2);
        }

        /* draw status bar */
        Resources.sprRoof.setFrame(gssCommon.iStage);
        Resources.sprRoof.setPosition(iRoofPosX, iRoofPosY);
        Resources.sprRoof.paint(g);

        Resources.sprLvlAnimal.setFrame(gssCommon.iStage);
        Resources.sprLvlAnimal.setPosition(0, Defines.HEIGHT - Resources.iAnimalH);
        Resources.sprLvlAnimal.paint(g);

        Resources.paintStatusBarNumbers(g, this);
    }

    /**
     * The drawing order sets the layering: background, clouds, ground, disappearing animals,
     * robot, blocks, bonuses, score labels, then the status bar and multiplier on top.
     */
    public void paint(Graphics g) {
        /* clear screen */
        g.setColor(0x000000);
        g.fillRect(0, 0, Defines.WIDTH, Defines.HEIGHT);

        /* draw background */
        Resources.paintGameBackground(g);

        /* draw cloud */
        paintCloud(g);

        /* draw game objects */
        Resources.paintGameGround(g, blocks.getThresholdY());
        blocks.paintDeletingAnimals(g);
        robot.paint(g);
        blocks.paint(g);
        bonuses.paint(g);
        scoreLabels.paint(g);

        /* status bar */
        paintStatus(g);
        paintMultiplier(g);
    }

    public void paintMultiplier(Graphics g) {
        if (GameStateCommon.sInstance.iScoreMul > 0) {
            // The clip width comes from Common.barValue, using the remaining multiplier time, the
            // full multiplier time and a scale of WIDTH - 2, so only part of the decor image shows
            // and it shrinks as the multiplier runs out.
            g.setClip(
                    0,
                    0,
                    Common.barValue(
                        GameStateCommon.sInstance.iScoreMulTime,
                        GameStateCommon.sInstance.getMultiplierTime(),
                        Defines.WIDTH - 2
                    ),
                    Resources.imgStatDecor.getHeight()
            );

            g.drawImage(Resources.imgStatDecor, 0, 0, 0);
            // The full-screen clip is restored so that later drawing is not cut off.
            g.setClip(0, 0, Defines.WIDTH, Defines.HEIGHT);
        }
    }

    public void updateCloud() {
        for (int i = 0; i < 3; i++) {
            // Each cloud drifts one pixel to the right per update; once its x reaches the screen
            // width it is respawned to the left with a new image kind.
            iCloudCoord[i][0] += 1;
            if (iCloudCoord[i][0] >= Defines.WIDTH) {
                iCloudCoord[i][2] = Common.getRandomUInt(3);
                if (i == 0) {
                    iCloudCoord[i][1] = 0;
                }
                if (i == 1) {
                    // Cloud 0 stays on the top line, while clouds 1 and 2 get random heights that
                    // start one and two cloud heights down, and their spread is bounded by the
                    // block threshold.
                    iCloudCoord[i][1] = Resources.iCloud1H
                            + Common.getRandomUInt(blocks.getThresholdY() - Resources.iCloud1H);
                }
                if (i == 2) {
                    iCloudCoord[i][1] = (Resources.iCloud1H << 1)
                            + Common.getRandomUInt(blocks.getThresholdY() - Resources.iCloud1H);
                }
                if (iCloudCoord[i][2] == 0) {
                    // The cloud restarts just off the left edge by the width of its image, plus a
                    // random multiple of 30 pixels, so the clouds re-enter at staggered times.
                    iCloudCoord[i][0] = 0 - Resources.iCloud1W - Common.getRandomUInt(20) * 30;
                }
                if (iCloudCoord[i][2] == 1) {
                    iCloudCoord[i][0] = 0 - Resources.iCloud2W - Common.getRandomUInt(20) * 30;
                }
                if (iCloudCoord[i][2] == 2) {
                    iCloudCoord[i][0] = 0 - Resources.iCloud3W - Common.getRandomUInt(20) * 30;
                }
            }

        }
    }

    public void generateCloud() {
        for (int i = 0; i < 3; i++) {
            // Unlike updateCloud, initial x positions are random within the screen width, so the
            // clouds are visible from the start.
            iCloudCoord[i][0] = Common.getRandomUInt(Defines.WIDTH);
            if (i == 0) {
                iCloudCoord[i][1] = 0;
            }
            if (i == 1) {
                iCloudCoord[i][1] = Resources.iCloud1H
                        + Common.getRandomUInt(blocks.getThresholdY() - Resources.iCloud1H);
            }
            if (i == 2) {
                iCloudCoord[i][1] = (Resources.iCloud1H << 1)
                        + Common.getRandomUInt(blocks.getThresholdY() - Resources.iCloud1H);
            }
            iCloudCoord[i][2] = Common.getRandomUInt(3);
        }
    }

    public void paintCloud(Graphics g) {
        for (int i = 0; i < 3; i++) {
            // Each cloud is drawn only when its kind is 0, 1 or 2.
            if (iCloudCoord[i][2] == 0) {
                g.drawImage(Resources.imgCloud1, iCloudCoord[i][0], iCloudCoord[i][1], 0);
            }
            if (iCloudCoord[i][2] == 1) {
                g.drawImage(Resources.imgCloud2, iCloudCoord[i][0], iCloudCoord[i][1], 0);
            }
            if (iCloudCoord[i][2] == 2) {
                g.drawImage(Resources.imgCloud3, iCloudCoord[i][0], iCloudCoord[i][1], 0);
            }
        }
    }

    /**
     * Increase score points
     *
     * @param iInc
     *            score increase
     */
    public void incScore(int iInc) {
        gssCommon.iScore += iInc;
    }

    /**
     * Levels is completed
     */
    public boolean completed() {
        // A level counts as done only when the block target is used up, no shake is pending in
        // Blocks, and fewer than four blocks are still stacked.
        return gssCommon.iBlocksToNextLev <= 0 && !blocks.bShakeNeeded && blocks.iStackedBlocksCnt < 4;
    }

    /**
     * Player failed this level
     */
    public boolean failed() {
        return blocks.isAnyLastRowOverMax();
    }

    /**
     * Get numbers of initial rows for this level
     */
    public int blocks_getInitialRowsCount() {
        // Example: quick level 12 gives 4 + 12 / 5 = 6 rows, and the count is capped at 7; in
        // career mode, map level 10 falls in the below-16 band and gives 6 rows.
        int rowsNum = 4;

        if (iGameType == GAME_TYPE_QUICK) {
            rowsNum += (gssCommon.iLevel / QUICK_GAME_LEVELS_ON_MAP);

            if (rowsNum > 7) {
                rowsNum = 7;
            }
        } else if (iGameType == GAME_TYPE_CAREER) {
            if (gssCareer.iMapLevel[gssCareer.iMapSelIdx] < 4) {
                rowsNum = 4;
            } else if (gssCareer.iMapLevel[gssCareer.iMapSelIdx] < 8) {
                rowsNum = 5;
            } else if (gssCareer.iMapLevel[gssCareer.iMapSelIdx] < 16) {
                rowsNum = 6;
            } else {
                rowsNum = 7;
            }
        }
        return rowsNum;
    }

    /**
     * Get blocks to next level
     */
    public int blocks_getBlocksToNextLevel() {
        // Example: quick level 3 needs 3 * 20 + 100 = 160 blocks; in career mode with map index 1
        // at map level 2, the target is (2 * 2) * 20 + 100 = 180.
        return ( (iGameType == GAME_TYPE_QUICK ?
            gssCommon.iLevel :
            (gssCareer.iMapLevel[gssCareer.iMapSelIdx] * (gssCareer.iMapSelIdx + 1))
        ) * 20 + 100);
    }

    /**
     * Get count of colors in current level
     */
    public int blocks_getLevelColors() {
        int addColorsNum;

        if (iGameType == GAME_TYPE_QUICK) {
            // One extra colour is added every three levels, capped at five extras: level 7 gives 3
            // + 2 = 5 colours, and level 20 or above gives 8.
            addColorsNum = gssCommon.iLevel / 3;
            if (addColorsNum > 5) {
                addColorsNum = 5;
            }
        } else {
            addColorsNum = gssCareer.iMapLevel[gssCareer.iMapSelIdx] / 3;
            if (addColorsNum > 5) {
                addColorsNum = 5;
            }
        }

        return 3 + addColorsNum;
    }

    /**
     * Get the new bonus block for current level
     */
    public int blocks_getBonusBlock() {
        Debug.trace("> Level.blocks_initBonus()");
        int iLevel;

        if (iGameType == GAME_TYPE_QUICK) {
            iLevel = gssCommon.iLevel;
        } else {
            iLevel = gssCareer.iMapLevel[gssCareer.iMapSelIdx];
        }

        /* random draws are made, but the returned bonus block type is always the same */
        if (Common.getRandomUInt(2) == 1 && iLevel / 3 > 0) {
            Common.getRandomUInt(iLevel / 3);
        } else {
            Common.getRandomUInt(blocks_getLevelColors());
        }

        Debug.traceOut("< Level.blocks_initBonus()");

        return blocks.BLOCK_BONUS_ROW;
    }

    /**
     * How much new blocks untile new bonus
     */
    public int blocks_getBlocksToBonus() {
        return (Common.getRandomUInt(14) + 21);
    }

    /**
     * Generate new block into collumn
     */
    private void blocks_newBlockIntoColumn(int iCol, int iTime) {
        // iBlocksToBonus counts down once per generated block; at zero or below, the block becomes
        // a bonus block and the counter is reset to a new random gap.
        gssCommon.iBlocksToBonus--;

        if (gssCommon.iBlocksToBonus <= 0) {
            /* create bonus */
            blocks.iaNewBlocks[iCol] = blocks_getBonusBlock();
            gssCommon.iBlocksToBonus = blocks_getBlocksToBonus();
        } else {
            blocks.iaNewBlocks[iCol] = Common.getRandomUInt(blocks_getLevelColors());
        }

        // The new block starts unshifted, and iTime is the per-block time value that Blocks stores
        // for this column.
        blocks.iaNewBlocksShift[iCol] = 0;
        blocks.iaNewBlocksTime[iCol] = iTime;
    }

    /**
     * Generate new blocks for bottom row
     */
    public void blocks_initNewBlocks() {
        Debug.traceIn("> Level.initNewBlocks()");
        int iLevelMap;
        // In quick mode the pattern follows the stage from iLevel; in career mode it follows the
        // selected map index.
        if (iGameType == GAME_TYPE_QUICK) {
            iLevelMap = gssCommon.iLevel / QUICK_GAME_LEVELS_ON_MAP;
        } else {
            iLevelMap = gssCareer.iMapSelIdx;
        }

        /* faster movement */
        int iLevelSpeedMul;

        if (iGameType == GAME_TYPE_QUICK) {
            // Quick levels speed up within each stage (iLevel % 5); career levels speed up with
            // the map level, but at a quarter of the rate because of the divisor of 4.
            iLevelSpeedMul = gssCommon.iLevel % QUICK_GAME_LEVELS_ON_MAP;
        } else {
            iLevelSpeedMul = gssCareer.iMapLevel[gssCareer.iMapSelIdx];
        }

        int iLevelSpeedDiv;

        if (iGameType == GAME_TYPE_QUICK) {
            iLevelSpeedDiv = 1;
        } else {
            iLevelSpeedDiv = 4;
        }

        switch (iLevelMap) {
        case 0: {
            /* 7 columns same time */
            for (int i = 0; i < 7; i++) {
                // Example: career map 0 at map level 4 gives 6000 - 4 * 600 / 4 = 5400 for all
                // seven columns.
                blocks_newBlockIntoColumn(i, 6000 - iLevelSpeedMul * 600 / iLevelSpeedDiv);
            }
            break;
        }
        case 1: {
            /* every other column, alternating */
            int iMod = gssCommon.iNewRows % 2;

            for (int i = 0; i < 7; i++) {
                if (i % 2 == iMod) {
                    // Example: quick level 7 gives a multiplier of 7 % 5 = 2, so 2500 - 2 * 600 /
                    // 1 = 1300.
                    blocks_newBlockIntoColumn(i, 2500 - iLevelSpeedMul * 600 / iLevelSpeedDiv);
                }
            }
            gssCommon.iNewRows++;
            break;
        }
        case 2: {
            /*
             * 2 collumns together
             *
             * 0 + 6, 1 + 5, 2 + 4, 3
             */
            int iMod = gssCommon.iNewRows % 4;

            if (iMod == 0) {

                blocks_newBlockIntoColumn(0, 1500 - iLevelSpeedMul * 100 / iLevelSpeedDiv);
                blocks_newBlockIntoColumn(6, 1500 - iLevelSpeedMul * 100 / iLevelSpeedDiv);
            }
            if (iMod == 1) {
                blocks_newBlockIntoColumn(1, 1000 - iLevelSpeedMul * 100 / iLevelSpeedDiv);
                blocks_newBlockIntoColumn(5, 1000 - iLevelSpeedMul * 100 / iLevelSpeedDiv);
            }
            if (iMod == 2) {
                blocks_newBlockIntoColumn(2, 1000 - iLevelSpeedMul * 100 / iLevelSpeedDiv);
                blocks_newBlockIntoColumn(4, 1000 - iLevelSpeedMul * 100 / iLevelSpeedDiv);
            }
            if (iMod == 3) {
                blocks_newBlockIntoColumn(3, 1000 - iLevelSpeedMul * 100 / iLevelSpeedDiv);
            }
            gssCommon.iNewRows++;
            break;
        }
        default: {
            /* from level 15, rows start at random positions */
            int columnsCount = ((gssCommon.iLevel - 15) / 3) + 1;
            if (columnsCount > 7) {
                columnsCount = 7;
            }

            int speed = 1000 - ((gssCommon.iLevel - 15) % 3) * 500;

            // The record of chosen columns is cleared before each row, so only the columns picked
            // in this row are excluded.
            Arrays.resetIntsArray(quickGameOverMapArray);

            for (int i = 0; i < columnsCount; i++) {
                int column;
                do {
                    // Draws are repeated until an unused column comes up, so no column gets two
                    // new blocks in the same row.
                    column = Common.getRandomUInt(7);
                } while (Arrays.arrayContainsInt(quickGameOverMapArray, column));
                Arrays.addIntToArray(quickGameOverMapArray, column);
                blocks_newBlockIntoColumn(column, speed);
            }
            break;
        }
        }

        Debug.traceOut("< Level.initNewBlocks()");
    }
}
