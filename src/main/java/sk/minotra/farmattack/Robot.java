/*
 * Moves and draws the player's flying robot above a row of block columns, through one shared
 * instance whose move, arm and laser state live in GameStateCommon. keyPressed starts a sideways
 * move or a laser pick/drop cycle. update runs the move countdown and the arm state machine (idle,
 * pulling out, pulling in) each tick, and calls Blocks.manipulateBlocks when the arm reaches full
 * elevation. paint draws the ray, carried blocks, rotator and cockpit from that state.
 * setRobotResolution must run before the instance is built, because the constructor reads
 * HEIGHT_ROBOT.
 */
package sk.minotra.farmattack;

import javax.microedition.lcdui.Graphics;

public class Robot {

    /**
     * Single shared instance, built lazily by CreateInstance and cleared by ReleaseInstance.
     */
    public static Robot sInstance = null;
    
    /**
     * Per-screen pixel offsets stay zero until setRobotResolution matches one of its screen sizes.
     */
    static int UFO_COCKPIT_DIFF    = 0;
    
    static int ANIMAL_IN_RAY = 0;

    static int ROBOT_TRUNK_DIFF_Y  = 0;

    static int ROBOT_GEARS_REAR_X  = 0;
    static int ROBOT_GEARS_REAR_Y  = 0;
    static int ROBOT_GEARS_FRONT_X = 0;
    static int ROBOT_GEARS_FRONT_Y = 0;

    static int ROBOT_ARMS_A_X      = 0;
    static int ROBOT_ARMS_A_Y      = 0;
    static int ROBOT_ARMS_L_X      = 0;
    static int ROBOT_ARMS_R_X      = 0;
    static int ROBOT_ARMS_C_X      = 0;
    static int ROBOT_MIDDLE_ARMS_DIFF_Y = 0;
    static int ROBOT_MIDDLE_ARMS_CLIP = 0;

    static int ROBOT_HEAD_X        = 0;
    static int ROBOT_HEAD_Y        = 0;

    static int WIDTH_ROBOT         = 0;
    static int HEIGHT_ROBOT        = 0;

    final int DSPY_ARMS_C          = 3;
    
    public final static int ARMS_IDLE         = 0;
    public final static int ARMS_PULL_OUT     = 1;
    public final static int ARMS_PULL_IN      = 2;

    // Ray color for each laser type
    public final static int[] iRaysColors = { 0xFEFE02,0xFEAEBE,0xFE6202 };

    /**
     * Static, so all instances share this bob offset, which swings between -4 and 4 one pixel per
     * tick.
     */
    private static int iLevitationY = 0;
    private static int iLevitationInc = 1;

    public int iCockpitFrame = 0;
    public int iCockpitFrameInc = 0;

    private int iRotatorFrame = 0;

    private int robotPowerUpFrameIdx;
    /**
     * Captured when fire is pressed and read by paint to size the ray toward the target column's
     * top block.
     */
    private int iBlockPos;
    private int iRealBlockPos;

    /**
     * paint and getPosY use HEIGHT - iPosY as the robot's screen Y.
     */
    public int iPosY;

    private GameStateCommon gssCommon;
    
    Robot() {
        // Building the robot also reinitialises the shared game state through initData.
        this.gssCommon = GameStateCommon.CreateInstance();
        this.gssCommon.initData();
        
        this.robotPowerUpFrameIdx = 0;

        // On 240x320, HEIGHT_ROBOT is 30, so iPosY = 320 - 30 - 8 = 282.
        this.iPosY = Defines.HEIGHT - Robot.HEIGHT_ROBOT - 8;
    }
    
    /**
     * Only five exact sizes are matched; any other size leaves the previous values in place.
     */
    public static void setRobotResolution(int w, int h) {
        if ((w == 128) && (h == 160) ) {
            Robot.UFO_COCKPIT_DIFF  = 1;
            Robot.HEIGHT_ROBOT      = 15;
            Robot.ANIMAL_IN_RAY   = 10;
        }
        
        if ((w == 176) && (h == 220) ) {
            Robot.UFO_COCKPIT_DIFF  = 5;
            Robot.HEIGHT_ROBOT      = 20;
            Robot.ANIMAL_IN_RAY   = 7;
        }

        if ((w == 240) && (h == 320) ) {
            Robot.UFO_COCKPIT_DIFF  = 10;
            Robot.HEIGHT_ROBOT      = 30;
            Robot.ANIMAL_IN_RAY     = 8;
        }
        
        if ((w == 360) && (h == 640) ) {
            Robot.UFO_COCKPIT_DIFF  = 15;
            Robot.HEIGHT_ROBOT      = 80;
            Robot.ANIMAL_IN_RAY   = 0;
        }

        if ((w == 480) && (h == 800) ) {
            Robot.UFO_COCKPIT_DIFF  = 22;
            Robot.HEIGHT_ROBOT      = 80;
            Robot.ANIMAL_IN_RAY   = 30;
        }
    }
    
    /**
     * Get singleton instance
     * @return
     */
    public static Robot CreateInstance() {
        if (Robot.sInstance != null) {
            return Robot.sInstance;
        }
        
        Robot.sInstance = new Robot();             
        return Robot.sInstance;
    }
    
    /**
     * Release instance
     */
    public static void ReleaseInstance() {
        if (Robot.sInstance != null) {
            Robot.sInstance.release();
            Robot.sInstance = null;
            // The instance's sprites are released before the reference is dropped, so a later
            // CreateInstance needs loadResources again.
            System.gc();
        }
    }
    
    /**
     * Load resources for robot
     */
    public void loadResources() {
        Resources.loadUfoResources();
    }

    /**
     * Release resources for robot
     */
    public void release() {
        Resources.releaseRobotResources();
    }
        

    public void update() {
        final Blocks blocks = Blocks.sInstance;
        final GameStateCommon gssCommon = GameStateCommon.sInstance;
        
        if (gssCommon.iMoveProgress > 0) {
            // Without battery power the move runs at a quarter speed; progress 100 with gear speed
            // 30 goes 70, 40, 10, then -20, which is clamped to 0.
            gssCommon.iMoveProgress -= (gssCommon.iBatteryPower > 0) ? gssCommon.iGearsSpeed : (gssCommon.iGearsSpeed / 4);
            if (gssCommon.iMoveProgress < 0) {
                gssCommon.iMoveProgress = 0;
            }
        }     
        
        if (gssCommon.iArmsState == ARMS_PULL_OUT) {
            // Elevation rises toward 100 percent; blocks are only picked or dropped on the tick
            // after it reaches 100.
            if (gssCommon.iArmsElevation < 100 ) {
                gssCommon.iArmsElevation += gssCommon.iArmsSpeed;
                if (gssCommon.iArmsElevation > 100 ) {
                    gssCommon.iArmsElevation = 100;
                }
            } else {
                blocks.manipulateBlocks(gssCommon.iRobotPosIdx);
                // Because the pull-in check follows, retraction starts in this same tick.
                gssCommon.iArmsState = ARMS_PULL_IN;
            }
        }
        
        if (gssCommon.iArmsState == ARMS_PULL_IN) {
            if (gssCommon.iArmsElevation > 0) {
                // Retracts at twice the extension speed and may overshoot below zero for one tick
                // before the state returns to idle.
                gssCommon.iArmsElevation -= gssCommon.iArmsSpeed << 1;
            } else {
                gssCommon.iArmsState = ARMS_IDLE;
            }
        }
 
        //
        // Level, rotator movement
        //
        this.updateCockpitMovement();  
        this.updateLevitation();
    }
            
    public void updateRotator() {
        if (gssCommon.iRotator != 0) {
            // Cycles 0..7 only while a rotator is fitted; paint turns this into two alternating
            // frames.
            if (++iRotatorFrame > 7) {
                iRotatorFrame = 0;
            }
        }
    }
   
    public void updateLevitation() {
        iLevitationY += iLevitationInc;
        // Direction flips at ±4: 0,1,2,3,4,3,...,-4,-3.
        if (Math.abs(iLevitationY) == 4) {
            iLevitationInc *= (-1);
        }
    }
    
    public void updateCockpitMovement() {
        this.updateRotator();           

        if (gssCommon.iMoveProgress == 0) {
            iCockpitFrameInc = 0;
            iCockpitFrame = 0;
        } else 
        if (gssCommon.iMoveProgress < 75) {
            iCockpitFrameInc = 1;
        }
    }
    
    public  int getPosX() {
        final Blocks blocks = Blocks.sInstance;
        final int iScale = blocks.iBlockWidth;
        
        // The column index has already changed when a move starts, so the remaining progress
        // offsets the drawing against the index change; a left move (direction 3) decremented the
        // index, so the offset is added.
        int iRetVal = gssCommon.iRobotPosIdx * iScale+1;
        if (gssCommon.iMoveDirection == 3) {
            iRetVal += Common.barValue(gssCommon.iMoveProgress,100,iScale);
        } else {
            iRetVal -= Common.barValue(gssCommon.iMoveProgress,100,iScale);
        }
        
        return Blocks.DSPY_BLOCK_X_SHIFT + iRetVal;
    }
    
    public int getPosY() {        
        // With iPosY from the constructor this equals HEIGHT_ROBOT + 8, e.g. 38 on 240x320.
        return Defines.HEIGHT - this.iPosY; 
    }
    
    public void paint(Graphics g) {
        final Blocks blocks                = Blocks.sInstance;
        final int iPosX                   = this.getPosX();
        // Half the width difference centres the rotator sprite over a block column; iCockpitPosX
        // likewise centres the cockpit within the rotator.
        final int iDiffX                  = (Resources.sprUfoRotator.getWidth() - blocks.iBlockWidth) >> 1;
        final int iCockpitPosX            = (Resources.sprUfoRotator.getWidth() - Resources.sprUfoCockpit.getWidth()) >> 1;
        final int iCockpitH               = Resources.sprUfoCockpit.getHeight();
        int iArmsPosY               = iPosY + 2;
        // Screen Y where the ray starts below the cockpit, e.g. 320 - 282 - 10 + 4 = 32 on
        // 240x320.
        int iRealArmPosY            = Defines.HEIGHT - iPosY - UFO_COCKPIT_DIFF + 4;
        int iLaserPosYInit          = iRealArmPosY;
        final int iPickedBlocksCnt        = Arrays.intsInArray(blocks.iaPickedBlocks);
        
        int iBlocksHeight=0;
        if (iPickedBlocksCnt > 0) {
            // The first block counts full height and each further one adds the overlapping shift,
            // e.g. 3 blocks of height 20 and shift 14 give 20 + 28 = 48.
            iBlocksHeight = blocks.iBlockHeight + (iPickedBlocksCnt - 1) * blocks.getBlockHeightWShift();
        }
        int iArmsPosYMax = iArmsPosY - iBlocksHeight;

        
        int iBottomPartLaserY = 0;
        final int iLaserPosX            = (Resources.sprUfoRotator.getWidth() - Resources.sprUfoLaser.getWidth()) >> 1;
        //
        // Paint robot's laser ray
        //
        if (gssCommon.iArmsState != ARMS_IDLE) {
            // The ray length is scaled by elevation over the span from the ray start to the target
            // block captured at fire time.
            final int iLaserLength = Common.barValue(gssCommon.iArmsElevation,100,(iRealBlockPos  - iRealArmPosY - blocks.iBlockHeight));  
            iRealArmPosY += iLaserLength;

            final int iArmsLength  = Common.barValue(gssCommon.iArmsElevation,100,(iArmsPosY   - iBlockPos));  
            iArmsPosY  -= iArmsLength;

            g.setColor(iRaysColors[gssCommon.iLaser]);
            
            // A negative elevation can occur during one retract tick; in that tick the ray is
            // skipped and iBottomPartLaserY stays 0.
            if (gssCommon.iArmsElevation >= 0) {
                g.fillRect(iPosX + iLaserPosX - iDiffX,iLaserPosYInit,   Resources.iLaserW, iRealArmPosY);                
                // Two tip frames per laser type; the even one is used here.
                Resources.sprUfoLaser.setFrame(gssCommon.iLaser<<1);                                                
                Resources.sprUfoLaser.setPosition(iPosX + iLaserPosX - iDiffX, iLaserPosYInit + iRealArmPosY);
                Resources.sprUfoLaser.paint(g);
                iBottomPartLaserY = iLaserPosYInit + iRealArmPosY;
            }            
        } else {
            if (iBlocksHeight != 0) {
                // While idle with a load, the ray is drawn at rest and the stack bottom follows
                // the levitation bob plus ANIMAL_IN_RAY.
                final int iDiffY = blocks.iBlockHeight - blocks.getBlockHeightWShift() - ANIMAL_IN_RAY;
                g.setColor(iRaysColors[gssCommon.iLaser]);                
                
                g.fillRect(iPosX + iLaserPosX - iDiffX,iLaserPosYInit, Resources.iLaserW,iLaserPosYInit + iRealArmPosY);        
                Resources.sprUfoLaser.setFrame(gssCommon.iLaser<<1);                                
                Resources.sprUfoLaser.setPosition(iPosX + iLaserPosX - iDiffX, (iLaserPosYInit << 1)  + iRealArmPosY );
                Resources.sprUfoLaser.paint(g);
                iBottomPartLaserY = iLaserPosYInit + iRealArmPosY + Resources.sprUfoLaser.getHeight() + iLevitationY + iDiffY;
            }                        
        }
                                
        if (gssCommon.bonusTakenTime > 0) {
            //
            // Bonus take animation
            //
            Resources.sprTakeBonus.setFrame(gssCommon.bonusTakenTime % 3);
            Resources.sprTakeBonus.setPosition(iPosX-2,Defines.HEIGHT - this.iPosY - 11);
            Resources.sprTakeBonus.paint(g);
            // Painting drives this countdown, so the bonus animation lasts one painted frame per
            // unit and cycles through three sprite frames.
            gssCommon.bonusTakenTime--;
        }
            
        // Retraction with a load ends once the drawn arm length falls below the carried stack
        // height.
        if ( (iPickedBlocksCnt> 0) && (iArmsPosY > iArmsPosYMax) && (gssCommon.iArmsState == ARMS_PULL_IN) ) {
            gssCommon.iArmsState = ARMS_IDLE;
        }
                
        if (iPickedBlocksCnt> 0) {
            // Blocks are stacked upward from the ray tip, each one a height shift above the
            // previous.
            for (int i =iPickedBlocksCnt-1; i>= 0; i--) {
                final int iFrmNr = Arrays.intInArray(blocks.iaPickedBlocks, i);
                blocks.paintBlock(g, 
                                iFrmNr, 
                                iPosX - 1, 
                                iBottomPartLaserY - (i - 1) * blocks.getBlockHeightWShift()  - blocks.iBlockHeight,
                                false, 
                                false);
            }
        }
        
        // iRotatorFrame 0..3 gives frame 2r and 4..7 gives 2r-1, e.g. frames 2 and 1 for rotator
        // 1.
        Resources.sprUfoRotator.setFrame((gssCommon.iRotator<<1) - (iRotatorFrame >> 2));
        Resources.sprUfoRotator.setPosition(iPosX - iDiffX, Defines.HEIGHT - this.iPosY - UFO_COCKPIT_DIFF - 2);
        Resources.sprUfoRotator.paint(g);
        
        // Five frames per cockpit type: cockpit 2 moving left in its later phase shows 10 + 3 + 1
        // = 14.
        Resources.sprUfoCockpit.setFrame(gssCommon.iCockpit * 5 + iCockpitFrame + iCockpitFrameInc);
        Resources.sprUfoCockpit.setPosition(iPosX + iCockpitPosX - iDiffX,Defines.HEIGHT - iPosY - iCockpitH);
        Resources.sprUfoCockpit.paint(g);
    }
    
    public void keyPressed(final int keyCode) { 
        final Blocks blocks = Blocks.sInstance;
        
        if (Keys.key_left) {
            if (gssCommon.iMoveProgress == 0) {
                 if ((gssCommon.iArmsState != ARMS_PULL_OUT) && (gssCommon.iRobotPosIdx > -1)) {
                     // Columns 0..6 wrap: left from 0 becomes 7, then the decrement lands on 6.
                     if (gssCommon.iRobotPosIdx == 0) {
                         gssCommon.iRobotPosIdx = 7;
                     }
                     gssCommon.iRobotPosIdx--;
                     gssCommon.iMoveProgress = 100;                     
                     gssCommon.iMoveDirection = 3;
                     gssCommon.iHeadAngleDest = -8;
                     this.iCockpitFrame = 3;
                 }
            } 
        }
        
        if (Keys.key_right) {
            if (gssCommon.iMoveProgress == 0) {                
                 if ((gssCommon.iArmsState != ARMS_PULL_OUT) && (gssCommon.iRobotPosIdx < 7)) {
                     // Right from 6 becomes -1, then the increment lands on 0.
                     if (gssCommon.iRobotPosIdx == 6) {
                         gssCommon.iRobotPosIdx = -1;
                     }
                     gssCommon.iRobotPosIdx++;    
                     gssCommon.iMoveProgress = 100; 
                     gssCommon.iMoveDirection = 2;
                     gssCommon.iHeadAngleDest = 8;
                     this.iCockpitFrame = 1;
                 }
            } 
        }

        if ((Keys.key_fire)&&(gssCommon.iArmsState == ARMS_IDLE )) {
            // The head angle is reset even when the drop below is refused.
            gssCommon.iHeadAngleDest = 0;
            int iBlocksHeight = 0;
            final int iPickedBlocksCnt  = Arrays.intsInArray(blocks.iaPickedBlocks);
            // A carried load can only be released where Blocks allows it; otherwise the arm stays
            // idle.
            if ((iPickedBlocksCnt > 0) && (!blocks.canDropBlocks(gssCommon.iRobotPosIdx) ) ) {
                // Cannot release/drop picked blocks, invalid position..                
                return;
            }
            gssCommon.iArmsState = ARMS_PULL_OUT;
            if (iPickedBlocksCnt > 0) {
                iBlocksHeight = blocks.iBlockHeight + (iPickedBlocksCnt - 1) * blocks.getBlockHeightWShift();
            }

            
            this.iBlockPos = blocks.getLastBlockPos(gssCommon.iRobotPosIdx);
            this.iRealBlockPos = (Defines.HEIGHT - iBlockPos)  - blocks.getBlockHeightWShift() - Resources.sprUfoLaser.getHeight();            
            // The starting elevation comes from the carried stack height measured against the
            // column's last block position, so with nothing carried the height passed is 0.
            gssCommon.iArmsElevation = Common.barValue(iBlocksHeight, iBlockPos,100);
            
        }
    }
    
}
