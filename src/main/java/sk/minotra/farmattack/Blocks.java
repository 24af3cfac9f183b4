/*
 * Keeps the game board as a 10-row by 7-column grid of block values in one shared instance, along
 * with one incoming block per column waiting to be pushed in. A player action goes through
 * manipulateBlocks, which either lifts the end block or end run of a column into iaPickedBlocks or
 * drops the carried blocks back. After a drop it marks the connected cells of equal value. update
 * runs once per frame. It destroys marked groups of four or more, or whatever a bonus marked, and
 * runs their explosion animation. It also lets columns close their gaps, finds chain groups and
 * pushes incoming blocks into row 0. Cells in the index buffers are stored as row*7+col,
 * Arrays.EMPTY marks empty cells and free slots, and paint draws row 0 lowest with overlapping
 * rows.
 */
package sk.minotra.farmattack;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;


public class Blocks {

    /**
     * The single shared board: CreateInstance keeps returning it until ReleaseInstance clears it,
     * after which the next CreateInstance builds a fresh one.
     */
    public static Blocks sInstance= null;

    public static Blocks CreateInstance() {
        if (sInstance != null) {
            return sInstance;
        }

        sInstance= new Blocks();

        return sInstance;
    }

    /**
     * release drops the instance's arrays, so the released object must not be used again; nulling
     * sInstance makes the next CreateInstance start over.
     */
    public static void ReleaseInstance() {
        if (sInstance != null) {
            sInstance.release();
            sInstance= null;
            System.gc();
        }
    }





    /**
     * Copied into iStackedBlockExplosionDelay each time a group is marked.
     */
    final int DELAY_BLOCKS_EXPLOSION= 12;
    final int SPEED_BULLDOZERS= 3;
    final int ROWS_ON_SCREEN= 10;
    final int BLOCKS_IN_ROW= 7;
    /**
     * Block values: below 100 a plain block whose value is its sprite frame; 110, 120 and 130 the
     * row, column and bomb bonuses; 200 plus a plain value marks that plain block as one that
     * releases a bonus when destroyed.
     */
    final int BLOCK_BONUS_TIME= 100;
    final int BLOCK_BONUS_ROW= 100+10;
    final int BLOCK_BONUS_COLUMN= 100+20;
    final int BLOCK_BONUS_BOMB= 100+30;
    final int BLOCK_BONUS_EXTRA= 200;

    /**
     * One slot per grid cell: painted x, painted y and the block value of a cell that is
     * exploding.
     */
    private int[][] iaExplosionArr= new int [ROWS_ON_SCREEN*BLOCKS_IN_ROW][3];
    private int[][] iaRows= new int[ROWS_ON_SCREEN][BLOCKS_IN_ROW];
    /**
     * Each of these buffers holds cell indices row*BLOCKS_IN_ROW+col, with Arrays.EMPTY in unused
     * slots.
     */
    private int[] iaStackedBlocks= new int[ROWS_ON_SCREEN*BLOCKS_IN_ROW];
    private int[] iaTestedBlocks= new int[ROWS_ON_SCREEN*BLOCKS_IN_ROW];
    private int[] iaBouncedBlocks= new int[ROWS_ON_SCREEN*BLOCKS_IN_ROW];

    /**
     * The block values the player carries, in the order they are placed back, lowest row first.
     */
    public int[] iaPickedBlocks= new int[ROWS_ON_SCREEN];
    public int[] iaNewBlocks= new int[BLOCKS_IN_ROW];
    /**
     * Countdown before the column's incoming block starts moving; update takes 40 off it per
     * frame.
     */
    public int[] iaNewBlocksTime= new int[BLOCKS_IN_ROW];
    /**
     * Progress of the incoming block from 0 up to 100, after which it is inserted into the column.
     */
    public int[] iaNewBlocksShift= new int[BLOCKS_IN_ROW];
    /**
     * Countdown of the return animation that follows an insertion; it starts at 100.
     */
    public int[] iaNewBlocksBack= new int[BLOCKS_IN_ROW];

    /**
     * Number of cells in iaStackedBlocks; update destroys them once it exceeds 3.
     */
    public int iStackedBlocksCnt;
    private int iStackedBlockExplosionDelay;

    /**
     * Set after a destruction so that update closes the column gaps step by step before incoming
     * blocks move again.
     */
    public boolean bShakeNeeded;

    /**
     * Highest row index, from 1 up, that holds any block; 0 when only row 0 or no row does.
     */
    private int iLastRow;
    private boolean bOverScreen;
    private boolean bExplosion;

    private int iBoardLeft;
    private int iBoardTop;
    private int iGap;
	public  int iBlockWidth;
	public  int iBlockHeight;
	public  int iAllBlocksWidth;
    private boolean bHorizontalExplosion = false;

    /**
     * Set by paint and read by isAddingRow.
     */
    private int iMovingCordY = 0;
    /**
     * Vertical offset of the explosion sprites; it falls by 20 per frame while an explosion runs.
     */
    private int iDeletingPosY = 0;
    /**
     * Frame counter for the bonus flicker and the bounce of floating bonuses.
     */
    private int iBonusFrameInc = 0;
    private int iLevitationX = 0;
    private int iLevitationInc = 1;

    /**
     * Shared layout offsets. setRes sets the vertical ones for the screen sizes it knows, and
     * loadResources sets the horizontal centring.
     */
    static int INCOMING_DIFF= 0;
    static int DSPY_BLOCK_Y_SHIFT= 0;
    static int DSPY_BLOCK_X_SHIFT= 0;

    /**
     * Only these exact width and height pairs change the offsets. Any other size keeps the
     * previous values, which start at 0, so the row pitch then equals the full block height.
     */
    public static void setRes(int screenWidth, int screenHeight) {
        if (screenWidth == 128 && screenHeight == 160) {
            DSPY_BLOCK_Y_SHIFT = 19;
            INCOMING_DIFF = 22;
        }
        if (screenWidth == 176 && screenHeight == 208) {
            DSPY_BLOCK_Y_SHIFT = 23;
            INCOMING_DIFF = 8;
        }
        if (screenWidth == 176 && screenHeight == 220) {
            DSPY_BLOCK_Y_SHIFT = 22;
            INCOMING_DIFF = 10;
        }
        if (screenWidth == 320 && screenHeight == 240) {
            DSPY_BLOCK_Y_SHIFT = 22;
            INCOMING_DIFF = -20;
        }
        if (screenWidth == 240 && screenHeight == 320) {
            DSPY_BLOCK_Y_SHIFT = 30;
            INCOMING_DIFF = 35;
        }

        if (screenWidth == 240 && screenHeight == 432) {
            DSPY_BLOCK_Y_SHIFT = 25;
            INCOMING_DIFF = 90;
        }
        if (screenWidth == 360 && screenHeight == 640) {
            DSPY_BLOCK_Y_SHIFT = 40;
            INCOMING_DIFF = 100;
        }
        if (screenWidth == 480 && screenHeight == 800) {
            DSPY_BLOCK_Y_SHIFT = 60;
            INCOMING_DIFF = 140;
        }
    }



    public void loadResources() {
        Debug.traceIn("> Blocks.loadResources()");
        Resources.loadBlocksResources(GameStateCommon.sInstance.iStage);

        iBoardTop= Resources.sprBlocks.getHeight();
        // The board top comes from the roof height in Resources. The value from the sprite height
        // is overwritten.
        iBoardTop= Resources.iRoofH;

        iBlockWidth= Resources.sprBlocks.getWidth();
        iBlockHeight= Resources.sprBlocks.getHeight();

        iBoardLeft= 1;
        iGap= 0;

        iAllBlocksWidth = iBlockWidth*BLOCKS_IN_ROW;
        // Centres the seven columns: a 240-wide screen with 32-wide blocks gives (240-224)>>1 = 8.
        DSPY_BLOCK_X_SHIFT= (Defines.WIDTH-iAllBlocksWidth) >> 1;
        Debug.traceOut("< Blocks.loadResources()");
    }


    public void release() {
        Debug.traceIn("> Blocks.release()");
        Resources.releaseBlocksResources();

        // Drops each row, then the grid itself.
        for (int row= iaRows.length-1; row>=0; row--) {
            iaRows[row]= null;
        }
        iaRows= null;

        iaStackedBlocks= null;
        iaTestedBlocks= null;
        iaBouncedBlocks= null;
        iaPickedBlocks= null;
        iaNewBlocks= null;
        iaNewBlocksTime= null;
        iaNewBlocksShift= null;
        iaNewBlocksBack= null;
        Debug.traceOut("< Blocks.release()");
    }


    /**
     * The write order must match loadData exactly: 70 grid ints, three 70-int index buffers, 10
     * carried values, four 7-int incoming arrays, two counters and three booleans. That is 320
     * ints, or 1280 bytes, plus 3 bytes for the booleans. A write error is printed and the rest of
     * the state is not written.
     */
    public void saveData(DataOutputStream data) {
        Debug.traceIn("> Blocks.saveData()");
        int iTotalCnt= ROWS_ON_SCREEN*BLOCKS_IN_ROW;
        try {
            for (int row=0; row<ROWS_ON_SCREEN; row++) {
                for (int col=0; col<BLOCKS_IN_ROW; col++) {
                    data.writeInt(iaRows[row][col]);
                }
            }
            for (int i=0; i<iTotalCnt; i++) {
                data.writeInt(iaStackedBlocks[i]);
            }
            for (int i=0; i<iTotalCnt; i++) {
                data.writeInt(iaTestedBlocks[i]);
            }
            for (int i=0; i<iTotalCnt; i++) {
                data.writeInt(iaBouncedBlocks[i]);
            }
            for (int i=0; i<ROWS_ON_SCREEN; i++) {
                data.writeInt(iaPickedBlocks[i]);
            }
            for (int i=0; i<BLOCKS_IN_ROW; i++) {
                data.writeInt(iaNewBlocks[i]);
            }
            for (int i=0; i<BLOCKS_IN_ROW; i++) {
                data.writeInt(iaNewBlocksTime[i]);
            }
            for (int i=0; i<BLOCKS_IN_ROW; i++) {
                data.writeInt(iaNewBlocksShift[i]);
            }
            for (int i=0; i<BLOCKS_IN_ROW; i++) {
                data.writeInt(iaNewBlocksBack[i]);
            }
            data.writeInt(iStackedBlocksCnt);
            data.writeInt(iStackedBlockExplosionDelay);
            data.writeBoolean(bShakeNeeded);
            data.writeBoolean(bOverScreen);
            data.writeBoolean(bExplosion);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Debug.traceOut("< Blocks.saveData()");
    }


    public void loadData(DataInputStream data) {
        Debug.traceIn("> Blocks.loadData()");
        int iTotalCnt= ROWS_ON_SCREEN*BLOCKS_IN_ROW;

        // Resets the board first, so state that is never read keeps its fresh defaults. This needs
        // Level.sInstance to be set.
        initBlocks();

        try {
            for (int row=0; row<ROWS_ON_SCREEN; row++) {
                for (int col=0; col<BLOCKS_IN_ROW; col++) {
                    iaRows[row][col]= data.readInt();
                }
            }
            for (int i=0; i<iTotalCnt; i++) {
                iaStackedBlocks[i] = data.readInt();
            }
            for (int i=0; i<iTotalCnt; i++) {
                iaTestedBlocks[i] = data.readInt();
            }
            for (int i=0; i<iTotalCnt; i++) {
                iaBouncedBlocks[i] = data.readInt();
            }
            for (int i=0; i<ROWS_ON_SCREEN; i++) {
                iaPickedBlocks[i]= data.readInt();
            }
            for (int i=0; i<BLOCKS_IN_ROW; i++) {
                iaNewBlocks[i]= data.readInt();
            }
            for (int i=0; i<BLOCKS_IN_ROW; i++) {
                iaNewBlocksTime[i]= data.readInt();
            }
            for (int i=0; i<BLOCKS_IN_ROW; i++) {
                iaNewBlocksShift[i]= data.readInt();
            }
            for (int i=0; i<BLOCKS_IN_ROW; i++) {
                iaNewBlocksBack[i]= data.readInt();
            }
            iStackedBlocksCnt= data.readInt();
            iStackedBlockExplosionDelay= data.readInt();
            bShakeNeeded= data.readBoolean();
            bOverScreen= data.readBoolean();
            bExplosion= data.readBoolean();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // iLastRow is not stored, so it is rebuilt from the loaded grid.
        updateLastRow();
        Debug.traceOut("< Blocks.loadData()");
    }




    // Arrays.EMPTY marks an empty entry
    public void resetExplosionArray() {
        final int iWholeArrLength= iaExplosionArr.length;
        for (int i=0; i<iWholeArrLength; i++) {
            iaExplosionArr[i][0]= Arrays.EMPTY;
            iaExplosionArr[i][1]= Arrays.EMPTY;
            iaExplosionArr[i][2]= Arrays.EMPTY;
        }
    }


    /**
     * Fills slot i with the painted position and value of the i-th marked cell. It does nothing
     * while an explosion is already running, so the slots built when the destruction started
     * survive the later frames.
     */
    public void createExplosionArr(int[] arr) {
        if (!bExplosion) {
            resetExplosionArray();
            final int iCnt= Arrays.intsInArray(arr);
            for (int i=0; i<iCnt; i++) {
                final int iBlockVal= Arrays.intInArray(iaStackedBlocks, i);
                final int iRow= iBlockVal/BLOCKS_IN_ROW;
                final int iCol= iBlockVal%BLOCKS_IN_ROW;
                int iPosX= getBlockPosX(iCol);
                // Uses the same y that paint gives the row. With board top 20, block height 30 and
                // a pitch of 8, row 2 gets HEIGHT-(20+16)-30-8 = HEIGHT-74. paint starts at
                // HEIGHT-130 and adds 7 pitches for row 2, which is also HEIGHT-74.
                int iPosY= Defines.HEIGHT-getBlockPosY(iRow)-
                        iBlockHeight - getBlockHeightWShift();

                isLastRow(iRow, iCol);

                iaExplosionArr[i][0]= iPosX;
                iaExplosionArr[i][1]= iPosY;
                iaExplosionArr[i][2]= iaRows[iRow][iCol];

                bExplosion= true;
            }
        }
    }

    public void updateExplosionFrame() {
        if (bExplosion) {
            // The offset passes -400 on the 21st frame (-420), so the explosion lasts 21 updates
            // before its slots are cleared.
            iDeletingPosY -= 20;
            if (iDeletingPosY < -400) {
                resetExplosionArray();
                iDeletingPosY= 0;
                bExplosion= false;
                bHorizontalExplosion = false;
            }
        }

    }


    public void paintDeletingAnimals(Graphics g) {
        final int iWholeLength= iaExplosionArr.length;
        for (int i=0; i<iWholeLength; i++) {
            if (iaExplosionArr[i][0] != Arrays.EMPTY) {
                // Only plain values get an animal explosion: bonus values and values of 200 and up
                // are left out.
                if (iaExplosionArr[i][2]<100) {
                    paintAnimalExplosion(iaExplosionArr[i][2], iaExplosionArr[i][0], iaExplosionArr[i][1], g);
                }
            }
        }
    }




    /**
     * Animation counters advance first, so the frame in which an explosion ends already takes the
     * second branch.
     */
    public void update() {
        updateExplosionFrame();
        updateBonusFrame();
        // Bonus drops set bExplosion and may mark three cells or fewer, so bExplosion alone forces
        // destruction. While the animation runs, every frame takes this branch and finds nothing
        // left to destroy, so incoming blocks, the skip key and column settling all wait.
        if (iStackedBlocksCnt > 3 || (iStackedBlocksCnt > 0 && bOverScreen) || bExplosion) {
            createExplosionArr(iaStackedBlocks);
            destroyStackedBlocks();

            Arrays.resetIntsArray(iaStackedBlocks);
            iStackedBlocksCnt= 0;
            // Gaps left by the destroyed cells are closed on the following frames, one step each.
            bShakeNeeded= bOverScreen ? false : true;
            bOverScreen= false;
            Arrays.resetIntsArray(iaStackedBlocks);
        } else {
            // Return animations count down 6 per frame from 100 and are cleared to Arrays.EMPTY
            // at or below zero.
            int iCntMovingDozers= 0;
            // Any running return animation counts as a moving block, so no new incoming set is
            // requested until it ends.
            for (int i=iaNewBlocksBack.length-1; i>=0; i--) {
                if (iaNewBlocksBack[i] != Arrays.EMPTY) {
                    iCntMovingDozers++;
                    iaNewBlocksBack[i]-= 6;
                    if (iaNewBlocksBack[i] <= 0) {
                        iaNewBlocksBack[i]= Arrays.EMPTY;
                    }
                }
            }

            // In this branch the count is at most 3, so only pending column settling holds the
            // incoming blocks back.
            final boolean bDestroyingBlocks= (iStackedBlocksCnt > 3 && iStackedBlockExplosionDelay > 0) || bShakeNeeded;
            int iCntPreparedDozers= 0;
            if (!bDestroyingBlocks) {
                for (int i=iaNewBlocks.length-1; i>=0; i--) {
                    if (iaNewBlocks[i] != Arrays.EMPTY) {
                        iCntPreparedDozers++;
                        if (iaNewBlocksTime[i] > 0) {
                            // A nonzero iBonusNoBlockTime freezes the countdowns, but blocks that
                            // are already moving carry on.
                            if (GameStateCommon.sInstance.iBonusNoBlockTime==0) {
                                iaNewBlocksTime[i]-= 40;
                            }
                        } else {
                            iCntMovingDozers++;
                            // Progress climbs by 3 per frame, so from 0 it reaches 102 after 34
                            // frames, and the block is inserted on the next frame.
                            if (iaNewBlocksShift[i]<100) {
                                iaNewBlocksShift[i]+=3;
                            } else {
                                // Pushes the column one row up with the new block in row 0, then
                                // starts that column's return animation.
                                insertBlock(i, iaNewBlocks[i]);
                                iaNewBlocks[i]= Arrays.EMPTY;
                                iaNewBlocksShift[i]= 0;
                                iaNewBlocksBack[i]= 100;


                            }


                        }
                    }
                }


                updateLastRow();
                // When no incoming block is waiting and none is moving, Level is asked for the
                // next incoming set.
                if (iCntPreparedDozers == 0 && iCntMovingDozers == 0) {
                    Level.sInstance.blocks_initNewBlocks();
                }
            }

            // This skip shortens every pending timer by the smallest one, so the earliest block
            // starts moving at once and the gaps between blocks are kept. For example, times 400,
            // 280 and 520 become 120, 0 and 240. It is ignored while any block is moving. While
            // blocks are destroyed nothing was counted, so no new row replaces the waiting one.
            if (Keys.key_num0 && iCntMovingDozers == 0) {
                if (iCntPreparedDozers == 0 && !bDestroyingBlocks) {
                    Level.sInstance.blocks_initNewBlocks();
                }
                // A start value above any countdown. If no block is pending, it stays unused,
                // because the loop below then skips every column.
                int iMinTime= 100000;
                for (int i=iaNewBlocks.length-1; i>=0; i--) {
                    if (iaNewBlocks[i] != Arrays.EMPTY) {
                        if (iaNewBlocksTime[i] < iMinTime) {
                            iMinTime= iaNewBlocksTime[i];
                        }
                    }
                }
                for (int i=iaNewBlocks.length-1; i>=0; i--) {
                    if (iaNewBlocks[i] != Arrays.EMPTY) {
                        iaNewBlocksTime[i]-= iMinTime;
                    }
                }

                // The key press is used up here, so holding the key does not skip again on the
                // next frame.
                Keys.key_num0= false;
            }

            if (bShakeNeeded) {
                // Each call moves at most one column segment by one row, so settling runs as an
                // animation over several frames and ends when a call finds no gap.
                bShakeNeeded = shakeBlocks();
                if (!bShakeNeeded) {
                    // When settling is done, each cell that received a falling block is tested for
                    // a new group of four or more. This gives chain reactions that the next frame
                    // destroys.
                    int len= Arrays.intsInArray(iaBouncedBlocks);
                    while (len>0) {
                        final int val= Arrays.popIntFromArray(iaBouncedBlocks, --len);
                        final int iRow= val/BLOCKS_IN_ROW;
                        final int iCol= val%BLOCKS_IN_ROW;
                        if (iaRows[iRow][iCol] != Arrays.EMPTY) {
                            // The scratch buffer is cleared per cell, so the size test counts one
                            // group only.
                            Arrays.resetIntsArray(iaTestedBlocks);
                            markBlocks(iaTestedBlocks, iRow, iCol);
                            if (Arrays.intsInArray(iaTestedBlocks) > 3) {

                                // Groups found in this loop gather in iaStackedBlocks. Marking
                                // ignores cells already present, so a group reached from two
                                // landing cells is counted once.
                                markBlocks(iaStackedBlocks, iRow, iCol);
                                iStackedBlocksCnt= Arrays.intsInArray(iaStackedBlocks);
                                iStackedBlockExplosionDelay= DELAY_BLOCKS_EXPLOSION;
                            }
                        }
                    }
                }
            }
        }
    }

    private void updateBonusFrame() {
        // Runs 0 to 6, and paint uses it shifted right by 2, so each bonus frame pair shows 4
        // frames of its first image, then 3 of its second.
        iBonusFrameInc++;
        if (iBonusFrameInc >= 7) {
            iBonusFrameInc= 0;
        }


        // Bounces between -4 and 4 and turns at each end, so one full swing takes 16 frames.
        iLevitationX += iLevitationInc;
        if (Math.abs(iLevitationX) == 4) {
            iLevitationInc *= -1;
        }
    }


    private void resetRows() {
        Debug.traceIn("> Blocks.resetRows()");
        for (int i=0; i<ROWS_ON_SCREEN; i++) {
            Arrays.resetIntsArray(iaRows[i]);
        }
        Debug.traceOut("< Blocks.resetRows()");
    }


    /**
     * Needs Level.sInstance for the starting row count and the number of block values. The first
     * rows get random values and the rows above are left empty.
     */
    public void initBlocks() {
        Debug.traceIn("> Blocks.initBlocks()");
        resetRows();
        for (int row=0; row<Level.sInstance.blocks_getInitialRowsCount(); row++) {
            for (int col=0; col<BLOCKS_IN_ROW; col++) {
                iaRows[row][col]= Common.getRandomUInt(Level.sInstance.blocks_getLevelColors());
            }
        }
        bShakeNeeded= false;
        bOverScreen= false;
        bExplosion= false;

        Arrays.resetIntsArray(iaPickedBlocks);
        Arrays.resetIntsArray(iaStackedBlocks);
        Arrays.resetIntsArray(iaBouncedBlocks);
        Arrays.resetIntsArray(iaNewBlocks);
        Arrays.resetIntsArray(iaNewBlocksBack);
        updateLastRow();

        resetExplosionArray();
        Debug.traceOut("< Blocks.initBlocks()");
    }


    /**
     * Returns Arrays.EMPTY for any position outside the grid.
     */
    public int getBlock(int col, int row) {
        return (col >= 0 && col < BLOCKS_IN_ROW && row >= 0 && row < ROWS_ON_SCREEN) ? iaRows[row][col] : Arrays.EMPTY;
    }


    /**
     * Returns a y offset for column col: iBoardTop plus one row pitch per row below the column's
     * end. Without carried blocks, a run of equal values at the end counts from its first row,
     * which is where pickBlocks would take from. For example, 2,5,5 gives row 1. When blocks are
     * carried, each cell counts on its own and one extra pitch is added for the landing cell. An
     * empty column gives iBoardTop, plus that extra pitch when carrying.
     */
    public int getLastBlockPos(int col) {
        int iLastBlock= Arrays.EMPTY;
        int iLastRow= -1;
        boolean bDrop= (Arrays.intsInArray(iaPickedBlocks) > 0);

        int iTop= iBoardTop;
        if (bDrop) {
            iTop += (getBlockHeightWShift());
        }

        for (int row= 0; row<ROWS_ON_SCREEN-1; row++) {
            final int iBlock= iaRows[row][col];
            if (iBlock != Arrays.EMPTY) {
                if (!bDrop && iLastBlock == iBlock) {
                    if (iaRows[row+1][col] == Arrays.EMPTY) {
                        iTop+= (getBlockHeightWShift())*iLastRow;
                        break;
                    }
                } else {
                    iLastBlock= iBlock;
                    iLastRow= row;
                    if (iaRows[row+1][col] == Arrays.EMPTY) {
                        iTop+= (getBlockHeightWShift())*row;
                        break;
                    }
                }
            }
        }
        return iTop;
    }


    public boolean isAnyLastRowOverMax() {
        // True once any block sits in the last row of the grid.
        return iLastRow >= ROWS_ON_SCREEN-1;
    }


    private void updateLastRow() {
        iLastRow= 0;
        // Scans from the top row down and stops at the first row holding a block. Row 0 is never
        // tested, so it gives 0 either way.
        for (int iRow= ROWS_ON_SCREEN-1; iRow >= 1; iRow--) {
            for (int iCol=0; iCol< BLOCKS_IN_ROW; iCol++) {
                if (iaRows[iRow][iCol] != Arrays.EMPTY) {
                    iLastRow= iRow;
                    return;
                }
            }
        }
    }



    private void insertBlock(int iCol, int iBlock) {
        // Shifts the column one row toward the top. The value in the last row is overwritten, for
        // example A,B,C becomes N,A,B,C.
        for (int iRow= ROWS_ON_SCREEN-1; iRow >= 1; iRow--) {
            iaRows[iRow][iCol]= iaRows[iRow-1][iCol];
        }
        iaRows[0][iCol]= iBlock;
    }


    /**
     * Moves the topmost block of the column into iaPickedBlocks, or the whole topmost run of equal
     * values, bottom first. For example, a column holding 2,5,5,5 picks the three 5s. Bonus values
     * of 100 and above never form a run. The stored value keeps its 200 offset, and the result is
     * always Arrays.EMPTY.
     */
    private int pickBlocks(int col) {
        int iLastBlock= Arrays.EMPTY;
        int iLastRow= -1;

        // Starting a new pick restarts the combo count that destroyStackedBlocks raises once for
        // each destruction it scores, even when the column is empty.
        Level.sInstance.gssCommon.iBonusComboCnt= 0;

        for (int row= 0; row<ROWS_ON_SCREEN-1; row++) {
            final int iBlock= getBrickVal(row, col);
            if (iBlock != Arrays.EMPTY) {
                if (iLastBlock == iBlock && iLastBlock < 100) {
                    if (iaRows[row + 1][col] == Arrays.EMPTY) {
                        for (int i = iLastRow; i <= row; i++) {
                            Arrays.addIntToArray(iaPickedBlocks, iaRows[i][col]);
                            iaRows[i][col]= Arrays.EMPTY;
                        }
                    }
                } else {
                    iLastBlock= iBlock;
                    iLastRow= row;
                    if (iaRows[row+1][col] == Arrays.EMPTY) {
                        Arrays.addIntToArray(iaPickedBlocks, iaRows[row][col]);
                        iaRows[row][col]= Arrays.EMPTY;
                    }
                }
            }
        }
        return Arrays.EMPTY;
    }


    /**
     * Finds the column's highest filled row and refuses the drop when the carried blocks would
     * pass row 9. For example, with the top at row 6, carrying 3 fills rows 7 to 9, while carrying
     * 4 gives 6+4 = 10 and is refused. An empty column always accepts.
     */
    public boolean canDropBlocks(int col) {
        boolean bDrop= true;
        final int iPickedBlocksCnt= Arrays.intsInArray(iaPickedBlocks);

        int row= ROWS_ON_SCREEN-1;
        while (row>= 0) {
            if (iaRows[row][col] == Arrays.EMPTY) {
                row--;
                continue;
            }
            if (row+iPickedBlocksCnt >= ROWS_ON_SCREEN) {
                bDrop= false;
            }
            break;
        }
        return bDrop;
    }


    private boolean markedBlock(int[] iaBlocksBuffer, int row, int col) {
        // Cells are matched by their index row*BLOCKS_IN_ROW+col.
        return Arrays.arrayContainsInt(iaBlocksBuffer, row * BLOCKS_IN_ROW + col);
    }

    private void markBlock(int[] iaBlocksBuffer, int row, int col) {
        Debug.trace("Blocks.markBlock(" + row + "," + col + ") -> [" + iaRows[row][col] + "]");
        // Empty cells are never marked, and a cell already in the buffer is not added twice.
        if (iaRows[row][col] != Arrays.EMPTY) {
            Arrays.addUniqueIntToArray(iaBlocksBuffer, row * BLOCKS_IN_ROW + col);
        }
    }


    /**
     * Marks the 12 cells one or two steps away counting across and down, including the four
     * diagonal neighbours. The bomb's own cell is not marked, and the bomb is never written into
     * the grid.
     */
    private void markBomb(int[] iaBlocksBuffer, int row, int col) {
        Debug.traceIn("> Blocks.markBomb(" + row + "," + col + ")");



        if (row > 1) {
            markBlock(iaBlocksBuffer, row-2, col);
        }

        if (row > 0) {
            markBlock(iaBlocksBuffer, row-1, col);
            if (col > 0) {
                markBlock(iaBlocksBuffer, row-1, col-1);
            }
            if (col < BLOCKS_IN_ROW-1) {
                markBlock(iaBlocksBuffer, row-1, col+1);
            }
        }

        if (row < ROWS_ON_SCREEN-1) {
            markBlock(iaBlocksBuffer, row+1, col);
            if (col > 0) {
                markBlock(iaBlocksBuffer, row+1, col-1);
            }
            if (col < BLOCKS_IN_ROW-1) {
                markBlock(iaBlocksBuffer, row+1, col+1);
            }
        }

        if (row < ROWS_ON_SCREEN-2) {
            markBlock(iaBlocksBuffer, row+2, col);
        }

        if (col > 0) {
            markBlock(iaBlocksBuffer, row, col-1);
        }

        if (col > 1) {
            markBlock(iaBlocksBuffer, row, col-2);
        }

        if (col < BLOCKS_IN_ROW-1) {
            markBlock(iaBlocksBuffer, row, col+1);
        }

        if (col < BLOCKS_IN_ROW-2) {
            markBlock(iaBlocksBuffer, row, col+2);
        }

        Debug.traceOut("< Blocks.markBomb()");
    }


    /**
     * Marks every filled cell of the row, including the row bonus that dropBlocks has just placed
     * there, so that bonus is destroyed along with the row.
     */
    private void markRow(int[] iaBlocksBuffer, int row) {
        Debug.traceIn("> Blocks.markRow(" + row + ")");
        for (int col= 0; col < BLOCKS_IN_ROW; col++) {
            markBlock(iaBlocksBuffer, row, col);
        }
        Debug.traceOut("< Blocks.markRow()");
    }

    /**
     * Marks every filled cell of the column, including the column bonus placed in it.
     */
    private void markCol(int[] iaBlocksBuffer, int col) {
        Debug.traceIn("> Blocks.markCol(" + col + ")");
        for (int row= 0; row < ROWS_ON_SCREEN; row++) {
            markBlock(iaBlocksBuffer, row, col);
        }
        Debug.traceOut("< Blocks.markRow()");
    }


    /**
     * Removes the 200 offset, so a block that releases a bonus matches plain blocks of its value.
     * For example, 203 reads as 3.
     */
    private int getBrickVal(int iRow, int iCol) {
        int iRetVal= iaRows[iRow][iCol];
        if (iRetVal >= BLOCK_BONUS_EXTRA) {
            iRetVal-= BLOCK_BONUS_EXTRA;
        }
        return iRetVal;
    }


    /**
     * Flood fill over the four neighbours that read equal through getBrickVal. The marked check
     * stops it from revisiting cells, so the recursion goes no deeper than the 70 cells of the
     * grid.
     */
    private void markBlocks(int[] iaBlocksBuffer, int row, int col) {


        final int brickVal= getBrickVal(row, col);

        if (brickVal != Arrays.EMPTY) {
            Arrays.addUniqueIntToArray(iaBlocksBuffer, row * BLOCKS_IN_ROW + col);

            if (row > 0 && getBrickVal(row-1, col) == brickVal &&
                !markedBlock(iaBlocksBuffer, row-1, col)) {
                markBlocks(iaBlocksBuffer, row-1, col);
            }

            if (row < ROWS_ON_SCREEN-1 && getBrickVal(row+1, col) == brickVal &&
                !markedBlock(iaBlocksBuffer, row+1, col)) {
                markBlocks(iaBlocksBuffer, row+1, col);
            }

            if (col > 0 && getBrickVal(row, col-1) == brickVal &&
                !markedBlock(iaBlocksBuffer, row, col-1)) {
                markBlocks(iaBlocksBuffer, row, col-1);
            }

            if (col < BLOCKS_IN_ROW-1 && getBrickVal(row, col+1) == brickVal &&
                !markedBlock(iaBlocksBuffer, row, col+1)) {
                markBlocks(iaBlocksBuffer, row, col+1);
            }
        }
    }


    private void createBlockExplosion(int xpos, int ypos) {

    }

    private void destroyStackedBlocks() {
        Debug.traceIn("> Blocks.destroyStackedBlocks()");

        int scoreCounter= 0;
        final int len= Arrays.intsInArray(iaStackedBlocks);
        int labelXpos= 0, labelYpos= 0;
        boolean posAcquired= false;
        for (int i=0; i<len; i++) {
            final int val= Arrays.intInArray(iaStackedBlocks, i);
            final int row= val/BLOCKS_IN_ROW;
            final int col= val%BLOCKS_IN_ROW;

            // Cells that are already empty are skipped and do not score.
            if (iaRows[row][col] == Arrays.EMPTY) {
                continue;
            }

            final int xpos= iBlockWidth*col + iBlockWidth/2;
            final int ypos= iBlockHeight*row + iBlockHeight/2;

            // A block carrying the 200 offset spawns one of three random bonuses, centred on the
            // cell.
            if (iaRows[row][col] >= BLOCK_BONUS_EXTRA) {
                Bonuses.sInstance.createBonus(xpos-Bonuses.sInstance.iBonusWidth/2, ypos,
                                      Common.getRandomUInt(3));
            }

            iaRows[row][col]= Arrays.EMPTY;
            createBlockExplosion(xpos, ypos);
            if (!posAcquired) {
                labelXpos= xpos;
                labelYpos= ypos;
                posAcquired= true;
            }
            // Each destroyed cell brings the level one block closer to its target.
            Level.sInstance.gssCommon.iBlocksToNextLev--;
            scoreCounter++;
        }
        // The frames of a running explosion find nothing left to destroy: no combo, score, label
        // or vibration for them.
        if (scoreCounter == 0) {
            Debug.traceOut("< Blocks.destroyStackedBlocks()");
            return;
        }
        Level.sInstance.gssCommon.iBonusComboCnt+= (scoreCounter > 0 ? 1 : 0);
        Debug.trace("iComboCount = " + Level.sInstance.gssCommon.iBonusComboCnt);
        // From the second scoring destruction after a pick, a combo bonus is paid: 10 per combo
        // step, or 100 per step above 5. For example, combo 3 gives 30 and combo 6 gives 600.
        if (Level.sInstance.gssCommon.iBonusComboCnt > 1) {
            ScoreLabels.sInstance.createScoreLabelCombo(Level.sInstance.gssCommon.iBonusComboCnt);
            int iBase= 10;
            if (Level.sInstance.gssCommon.iBonusComboCnt > 5) {
                iBase= 100;
            }
            iBase *= Level.sInstance.gssCommon.iBonusComboCnt;
            Level.sInstance.incScore(iBase);
            ScoreLabels.sInstance.createScoreLabel(labelXpos, labelYpos, iBase);
        }

        // The size of the destruction sets both the points per cell and the vibration: 10 or more
        // cells give 5, 8 or 9 give 3, 6 or 7 give 2, and anything smaller gives 1.
        int scoreInc= 1;
        if (scoreCounter >= 10) {
            scoreInc= 5;
            Vibrator.vibrate(100);
        } else if (scoreCounter >= 8) {
            scoreInc= 3;
            Vibrator.vibrate(50);
        } else if (scoreCounter >= 6) {
            scoreInc= 2;
            Vibrator.vibrate(25);
        } else {
            Vibrator.vibrate(10);
        }

        // A multiplier of zero or less counts as 1. For example, 8 cells with multiplier 2 score
        // 2*8*3 = 48.
        int iScoreMul= GameStateCommon.sInstance.iScoreMul;
        if (iScoreMul <= 0) {
            iScoreMul= 1;
        }
        Level.sInstance.incScore(iScoreMul*scoreCounter*scoreInc);
        updateLastRow();

        if (iScoreMul > 1) {
            ScoreLabels.sInstance.createScoreLabel(labelXpos, labelYpos, iScoreMul,
                                                   scoreCounter*scoreInc);
        } else {
            ScoreLabels.sInstance.createScoreLabel(labelXpos, labelYpos, scoreCounter*scoreInc);
        }
        Debug.traceOut("< Blocks.destroyStackedBlocks()");
    }


    private int bricksBelow(int row, int col) {
        int cnt= 0;
        for (int i=row; i<ROWS_ON_SCREEN; i++) {
            if (iaRows[row][col] != Arrays.EMPTY) {
                cnt++;
            }
        }
        return cnt;
    }

    /**
     * Scans column by column from row 0 for an empty cell with a block just above it. It moves the
     * rest of that column down by one and records the emptied cell, which now holds the moved
     * block, in iaBouncedBlocks. For example, A,-,B,C becomes A,B,C,- and records row 1.
     */
    private boolean shakeBlocks() {
        for (int i=0; i<BLOCKS_IN_ROW; i++) {
            for (int ii=0; ii<ROWS_ON_SCREEN; ii++) {
                if (iaRows[ii][i] == Arrays.EMPTY) {
                    if (bricksBelow(ii+1, i) > 0) {
                        Arrays.addUniqueIntToArray(iaBouncedBlocks, ii*BLOCKS_IN_ROW+i);
                        for (int iii=ii+1; iii < ROWS_ON_SCREEN; iii++) {
                            iaRows[iii -1][i]= iaRows[iii][i];
                            iaRows[iii][i]= Arrays.EMPTY;
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Places the carried blocks in col just above its highest filled row. The landing row row+1
     * must stay inside the grid, which canDropBlocks checks beforehand.
     */
    private void dropBlocks(int col) {
        Debug.traceIn("> Blocks.dropBlocks()");
        Debug.trace("col = " + col);
        int row= ROWS_ON_SCREEN-1;
        // Row -1 stands for an empty column, so the landing row is 0. Each path below returns, so
        // the scan ends at the first filled row found.
        while (row>= -1) {
            int iBlock= Arrays.EMPTY;
            if (row >= 0) {
                iBlock= iaRows[row][col];
            }

            if (iBlock == Arrays.EMPTY && row >= 0) {
                row--;
                continue;
            }

            final int iPickedCount= Arrays.intsInArray(iaPickedBlocks);

            // A single carried bonus triggers its effect at the landing cell instead of being
            // stacked. The explosion slots are built at once and bExplosion makes update destroy
            // the marked cells even when there are 3 or fewer.
            if (iPickedCount == 1) {
                final int iPickedBlock= Arrays.intInArray(iaPickedBlocks, 0);

                if (iPickedBlock == BLOCK_BONUS_ROW) {
                    iaRows[row + 1][col]= iPickedBlock;
                    Arrays.resetIntsArray(iaPickedBlocks);
                    Arrays.resetIntsArray(iaStackedBlocks);
                    markRow(iaStackedBlocks, row + 1);
                    createExplosionArr(iaStackedBlocks);
                    bExplosion= true;
                    bHorizontalExplosion = true;

                    X.soundManager.Play(X.SOUND_EXPLOSION_ID, 1);
                    iStackedBlocksCnt= Arrays.intsInArray(iaStackedBlocks);
                    iStackedBlockExplosionDelay= DELAY_BLOCKS_EXPLOSION;
                    Debug.traceOut("< Blocks.dropBlocks() [column]");
                    return;
                } else

                if (iPickedBlock == BLOCK_BONUS_COLUMN) {
                    iaRows[row + 1][col]= iPickedBlock;
                    Arrays.resetIntsArray(iaPickedBlocks);
                    Arrays.resetIntsArray(iaStackedBlocks);
                    markCol(iaStackedBlocks, col);
                    createExplosionArr(iaStackedBlocks);
                    bExplosion= true;

                    X.soundManager.Play(X.SOUND_EXPLOSION_ID, 1);
                    iStackedBlocksCnt= Arrays.intsInArray(iaStackedBlocks);
                    iStackedBlockExplosionDelay= DELAY_BLOCKS_EXPLOSION;
                    Debug.traceOut("< Blocks.dropBlocks() [column]");
                    return;
                } else

                if (iPickedBlock == BLOCK_BONUS_BOMB) {
                    // The bomb is not placed, so only the cells around the landing cell are
                    // destroyed.
                    Arrays.resetIntsArray(iaPickedBlocks);
                    Arrays.resetIntsArray(iaStackedBlocks);
                    markBomb(iaStackedBlocks, row + 1, col);
                    createExplosionArr(iaStackedBlocks);
                    bExplosion= true;

                    X.soundManager.Play(X.SOUND_EXPLOSION_ID, 1);
                    iStackedBlocksCnt= Arrays.intsInArray(iaStackedBlocks);
                    iStackedBlockExplosionDelay= DELAY_BLOCKS_EXPLOSION;
                    Debug.traceOut("< Blocks.dropBlocks() [bomb]");
                    return;
                }
            }

            // Writes the carried values upward from the landing row in carried order.
            for (int i=row+1; i<ROWS_ON_SCREEN; i++) {
                iaRows[i][col]= Arrays.intInArray(iaPickedBlocks, i-(row+1));
            }
            Arrays.resetIntsArray(iaPickedBlocks);
            Arrays.resetIntsArray(iaStackedBlocks);
            // The group is grown from the landing cell, which holds the first carried block. Its
            // size decides whether update destroys it on the next frame.
            markBlocks(iaStackedBlocks, row +1 , col);
            iStackedBlocksCnt= Arrays.intsInArray(iaStackedBlocks);
            iStackedBlockExplosionDelay= DELAY_BLOCKS_EXPLOSION;

            // A drop that forms a group of four or more raises the score multiplier.
            if (iStackedBlocksCnt > 3) {
                GameStateCommon.sInstance.incMultiplier();
            }
            Debug.traceOut("< Blocks.dropBlocks() [marked blocks]");
            return;
        }
        Debug.traceOut("< Blocks.dropBlocks()");
    }


    /**
     * One player action on col: drop when carrying, otherwise pick. The caller must check
     * canDropBlocks before a drop.
     */
    public void manipulateBlocks(int col) {
        Debug.traceIn("> Blocks.manipulateBlocks()");
        final int iPickedBlocksCnt= Arrays.intsInArray(iaPickedBlocks);
        if (iPickedBlocksCnt > 0) {
            dropBlocks(col);
        } else {
            pickBlocks(col);
        }
        updateLastRow();
        Debug.traceOut("< Blocks.manipulateBlocks()");
    }



    public int getBlockHeightWShift() {
        // Row pitch: rows overlap by DSPY_BLOCK_Y_SHIFT pixels. For example, a 50-high block with
        // a shift of 30 is drawn every 20 pixels.
        return iBlockHeight-DSPY_BLOCK_Y_SHIFT;
    }


    private int getBlockPosX(int col) {
        return DSPY_BLOCK_X_SHIFT+(iBlockWidth+iGap)*col;
    }


    private int getBlockPosY(int row) {
        return iBoardTop+getBlockHeightWShift()*row;
    }


    private boolean isLastRow(int iRow, int iCol) {
        // The last row is tested first, so the row above it is never read out of range.
        return iRow == ROWS_ON_SCREEN - 1 ||
               (iaRows[iRow][iCol] != Arrays.EMPTY && iaRows[iRow + 1][iCol] == Arrays.EMPTY);
    }



    /**
     * Lifts a column's painted blocks while its incoming block advances. The lift is the value
     * Common.barValue derives from the column's 0..100 progress and iBoardTop, less iBoardTop
     * minus one row pitch. A negative result gives no lift, and any other result gets a random
     * jitter from Common.getRandomInt(3).
     */
    private int getColShift(int col) {
        int ypos= Common.barValue(iaNewBlocksShift[col], 100, iBoardTop);
        final int iRetVal= ypos-(iBoardTop-getBlockHeightWShift());
        return iRetVal < 0 ? 0 : Common.getRandomInt(3)+iRetVal;
    }



    public void paintBlock(Graphics g, int iBlock, int iPosX, int iPosY, boolean bShadow, boolean bShake) {
        try {
            // Bonus values use the bonus sprite, with a pair of frames per kind: bomb 0 and 1,
            // column 2 and 3, row 4 and 5. iBonusFrameInc picks between the two.
            if (iBlock >= 100) {
                int iBonusFrame= 0;
                Sprite sprBonus= Resources.sprBonus;
                if (iBlock == BLOCK_BONUS_ROW) {
                    iBonusFrame= 2;
                }
                if (iBlock == BLOCK_BONUS_COLUMN) {
                    iBonusFrame= 1;
                }
                if (iBlock == BLOCK_BONUS_BOMB) {
                    iBonusFrame= 0;
                }
                // A block carrying the 200 offset is drawn as its plain block, with the bomb bonus
                // frames on top.
                if (iBlock >= BLOCK_BONUS_EXTRA) {
                    iBonusFrame= 0;

                    Resources.sprBlocks.setFrame(iBlock-BLOCK_BONUS_EXTRA);
                    Resources.sprBlocks.setPosition(iPosX, iPosY);
                    Resources.sprBlocks.paint(g);
                }
                if (!bShadow) {
                    sprBonus.setFrame(Math.abs(iBonusFrame<<1) + (iBonusFrameInc >> 2));
                    sprBonus.setPosition(iPosX, iPosY - 4);
                    sprBonus.paint(g);
                } else {
                    Resources.sprShadows.setFrame(GameStateCommon.sInstance.iStage);
                    Resources.sprShadows.setPosition(iPosX,
                                                        Resources.sprBlocks.getHeight()+iPosY-Resources.sprShadows.getHeight());
                    Resources.sprShadows.paint(g);

                    sprBonus.setFrame(Math.abs(iBonusFrame<<1) + (iBonusFrameInc >> 2));
                    sprBonus.setPosition(iPosX, iPosY - 8+(iLevitationX>>1));
                    sprBonus.paint(g);
                }
            } else {
                // The shadow is drawn first, so the block covers it. It is aligned to the bottom
                // of the block sprite.
                if (bShadow) {
                    Resources.sprShadows.setFrame(GameStateCommon.sInstance.iStage);
                    Resources.sprShadows.setPosition(iPosX,
                                                     Resources.sprBlocks.getHeight()+iPosY-Resources.sprShadows.getHeight());
                    Resources.sprShadows.paint(g);
                }

                if (bShake) {
                    Resources.sprBlocks.setFrame(iBlock);
                    Resources.sprBlocks.setPosition(iPosX+Common.getRandomInt(3),
                                                    iPosY+Common.getRandomInt(3));
                    Resources.sprBlocks.paint(g);
                } else {
                    Resources.sprBlocks.setFrame(iBlock);
                    Resources.sprBlocks.setPosition(iPosX, iPosY);
                    Resources.sprBlocks.paint(g);
                }
            }
        } catch (Exception e) {
            Debug.trace("Blocks.paintBlock() exception -> iBlock = " + iBlock);
        }
    }


    public int getThresholdY() {
        // Screen y that lies eleven row pitches above the board bottom, one pitch higher than the
        // start of the top painted row. For example, with HEIGHT 320, board top 20 and pitch 8, it
        // is 320-20-88 = 212.
        return Defines.HEIGHT-iBoardTop-getBlockHeightWShift()*(ROWS_ON_SCREEN+1);
    }


    public void paint(Graphics g) {
        // y of the top row (row 9). Each lower row is drawn one pitch further down, so rows are
        // drawn top to bottom and the lower rows overlap the upper ones.
        final int iNewPos= Defines.HEIGHT-iBoardTop-iBlockHeight-getBlockHeightWShift()*(ROWS_ON_SCREEN);
        int ypos, xpos, col, row;
        xpos= DSPY_BLOCK_X_SHIFT;
        ypos= iNewPos;
        for (row=ROWS_ON_SCREEN-1; row >= 0; row--) {
            xpos= DSPY_BLOCK_X_SHIFT;
            for (col=0; col< BLOCKS_IN_ROW; col++) {
                final int iBlock= iaRows[row][col];
                if (iBlock == Arrays.EMPTY) {
                    xpos+= iBlockWidth+iGap;
                    continue;
                }
                // Blocks in row 8 are drawn with a jitter that is new on each frame.
                paintBlock(g, iBlock, xpos, ypos-getColShift(col), true, (row == ROWS_ON_SCREEN-2));
                xpos+= (iBlockWidth)+iGap;
            }
            ypos+= (getBlockHeightWShift());
        }


        ypos= iNewPos;
        xpos= DSPY_BLOCK_X_SHIFT;
        // Cleared on each paint, so isAddingRow reflects only the latest frame.
        iMovingCordY= 0;
        for (col=0; col< BLOCKS_IN_ROW; col++) {
            if (iaNewBlocks[col] == Arrays.EMPTY) {
                xpos+= (iBlockWidth+iGap);
                continue;
            }
            // Common.barValue derives the offset of the incoming block from its 0..100 progress
            // and the top row's y less INCOMING_DIFF. Blocks with a nonzero offset are also drawn
            // with a random vertical jitter.
            int iYPos= Common.barValue(iaNewBlocksShift[col], 100, ypos - INCOMING_DIFF);
            // Holds the offset of the last moving incoming block painted, and isAddingRow reads it.
            if (iYPos != 0) {
                iMovingCordY= iYPos;
            }
            if (iYPos == 0) {
                paintBlock(g, iaNewBlocks[col], xpos, Defines.HEIGHT - iYPos - iBlockHeight, true, false);
            } else {
                paintBlock(g, iaNewBlocks[col], xpos, Defines.HEIGHT - iYPos - iBlockHeight + Common.getRandomInt(3), true, false);
            }
            xpos+= (iBlockWidth+iGap);
        }
    }

    /**
     * Only correct after paint has run for the current frame.
     */
    public boolean isAddingRow() {
        return iMovingCordY != 0;
    }

    /**
     * Each explosion uses two frames, value*2 and value*2+1. The first falls at 80% of the offset,
     * so at an offset of -100 the two are drawn 80 and 100 pixels up.
     */
    public void paintAnimalExplosion(int idx, int x, int y, Graphics g) {
        Resources.sprBlocksDeleting.setFrame(idx << 1);
        Resources.sprBlocksDeleting.setPosition(x, (iDeletingPosY * 80 / 100) + y);
        Resources.sprBlocksDeleting.paint(g);

        Resources.sprBlocksDeleting.setFrame((idx << 1) + 1);
        Resources.sprBlocksDeleting.setPosition(x, iDeletingPosY + y);
        Resources.sprBlocksDeleting.paint(g);
    }
}
