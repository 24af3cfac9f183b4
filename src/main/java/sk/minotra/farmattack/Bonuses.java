/*
 * Holds up to five bonuses in three parallel arrays, with bonusX set to EMPTY marking a free slot.
 * Each call to update moves every live bonus up by a sixty-fourth of the screen height and tests
 * it against the robot's position. On a hit it applies the effect through the shared
 * GameStateCommon and plays a sound. paint draws each live bonus with the bonus sprite's frame set
 * to its type. A single instance lives in sInstance; CreateInstance makes it and ReleaseInstance
 * drops it.
 */
package sk.minotra.farmattack;

import javax.microedition.lcdui.Graphics;

/**
 * Bonuses set free by destroyed blocks. Each rises from its cell towards the UFO, which takes it
 * when it gets there while the UFO is over it; otherwise it is lost off the top.
 */
public class Bonuses {

    /**
     * Set by CreateInstance; update also reads Robot.sInstance and Blocks.sInstance, and takeBonus
     * reads GameStateCommon.sInstance, so those must exist before the first update.
     */
    public static Bonuses sInstance = null;

    static final int BONUS_GEARS    = 0;
    static final int BONUS_ARMS     = 1;
    static final int BONUS_NO_BLOCK = 2;

    static final int MAX_BONUSES = 5;

    /** Updates a taken bonus lasts; GameStateCommon.updateBonusesTime counts one per update. */
    static final int TIME_BONUS = 250;

    /** Paints of the take animation; Robot draws frame bonusTakenTime % 3. */
    static final int TIME_TAKE_ANIMATION = 12;

    // An X of Arrays.EMPTY marks a free slot. X is on the board, Y is the offset up from its
    // bottom.
    private int[] bonusX = new int[MAX_BONUSES];
    private int[] bonusY = new int[MAX_BONUSES];
    private int[] bonusType = new int[MAX_BONUSES];

    public int iBonusWidth;

    /**
     * Returns the existing instance when there is one, so a second call does not clear live
     * bonuses.
     */
    public static Bonuses CreateInstance() {
        if (sInstance != null) {
            return sInstance;
        }
        sInstance = new Bonuses();
        return sInstance;
    }

    public static void ReleaseInstance() {
        if (sInstance != null) {
            sInstance.release();
            sInstance = null;
            System.gc();
        }
    }

    Bonuses() {
        iBonusWidth = Resources.sprBonuses.getWidth();
        // Only bonusX needs resetting, because createBonus writes a slot's Y and type whenever it
        // fills that slot.
        Arrays.resetIntsArray(bonusX);
    }

    void release() {
        Arrays.resetIntsArray(bonusX);
    }

    /**
     * x is on the board, y the offset from its bottom, type 0..2 (gears, arms, no block). With
     * all slots busy the bonus is dropped.
     */
    public void createBonus(int x, int y, int type) {
        final int i = Arrays.addIntToArray(bonusX, x);
        if (i >= 0) {
            bonusY[i] = y;
            bonusType[i] = type;
        }
    }

    private int getScreenX(int i) {
        return Blocks.DSPY_BLOCK_X_SHIFT + bonusX[i];
    }

    private int getScreenY(int i) {
        // Turns the offset from the board's bottom into the sprite's top edge on screen: a height
        // of 320, a roof of 20, a y of 30 and a 16-pixel sprite give 320 - 20 - 30 - 16 = 254.
        return Defines.HEIGHT - Resources.iRoofH - bonusY[i] - Resources.sprBonuses.getHeight();
    }

    public void update() {
        final Robot robot = Robot.sInstance;
        for (int i = MAX_BONUSES - 1; i >= 0; i--) {
            if (bonusX[i] == Arrays.EMPTY) {
                continue;
            }
            // A screen height of 320 gives a rise of 5 pixels per update.
            bonusY[i] += Defines.HEIGHT >> 6;
            final int iPosY = getScreenY(i);
            final int iPosX = getScreenX(i);
            // Taken once its top reaches the robot's y while the two overlap horizontally, with
            // the block width serving as the robot's width.
            if (iPosY <= robot.getPosY()
                    && iPosX < robot.getPosX() + Blocks.sInstance.iBlockWidth
                    && iPosX + iBonusWidth > robot.getPosX()) {
                takeBonus(bonusType[i]);
                bonusX[i] = Arrays.EMPTY;
            } else if (iPosY + Resources.sprBonuses.getHeight() < 0) {
                bonusX[i] = Arrays.EMPTY;
            }
        }
    }

    /**
     * A speed bonus starts from the part's own speed, so two in a row do not add up.
     * GameStateCommon.updateBonusesTime restores the speed when the time runs out.
     */
    private void takeBonus(int type) {
        final GameStateCommon gssCommon = GameStateCommon.sInstance;
        gssCommon.bonusTakenTime = TIME_TAKE_ANIMATION;
        X.soundManager.Play(X.SOUND_BONUS_ID, 1);
        switch (type) {
            case BONUS_GEARS:
                gssCommon.iBonusGearsSpeedTime = TIME_BONUS;
                gssCommon.setRobotGearsSpeed();
                gssCommon.iGearsSpeed <<= 1;
                break;
            case BONUS_ARMS:
                gssCommon.iBonusArmsSpeedTime = TIME_BONUS;
                gssCommon.setRobotArmsSpeed();
                gssCommon.iArmsSpeed <<= 1;
                break;
            case BONUS_NO_BLOCK:
                gssCommon.iBonusNoBlockTime = TIME_BONUS;
                break;
        }
    }

    public void paint(Graphics g) {
        for (int i = MAX_BONUSES - 1; i >= 0; i--) {
            if (bonusX[i] != Arrays.EMPTY) {
                Resources.sprBonuses.setFrame(bonusType[i]);
                Resources.sprBonuses.setPosition(getScreenX(i), getScreenY(i));
                Resources.sprBonuses.paint(g);
            }
        }
    }
}
