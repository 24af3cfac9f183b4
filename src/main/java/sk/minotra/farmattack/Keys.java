/*
 * Translates MIDP key codes into shared static input state. keyPressed and keyReleased update a
 * bitmask of held directions, fire and soft keys, then updateKeys refreshes one boolean per action
 * or digit from the latest code. The Canvas is used only to map codes other than the soft keys to
 * game actions, with 9999 marking no action. Because every field is static, constructing a new
 * Keys resets the state all readers share. The booleans reflect only the last event, while
 * keyStates can hold several keys at once.
 */
package sk.minotra.farmattack;

import javax.microedition.lcdui.Canvas;

public class Keys {

    static int iLeftKey;
    static int iRightKey;
    static int iEnterKey;
    static int gameKey = 9999;
    static boolean key_up;
    static boolean key_down;
    static boolean key_left;
    static boolean key_right;
    static boolean key_fire;

    static boolean key_fn1;
    static boolean key_fn2;

    static boolean key_num0;
    static boolean key_num1;
    static boolean key_num2;
    static boolean key_num3;
    static boolean key_num4;
    static boolean key_num5;
    static boolean key_num6;
    static boolean key_num7;
    static boolean key_num8;
    static boolean key_num9;
    /**
     * Bitmask of held inputs using the bits listed in keyPressed; lastKeyStates is the mask as it
     * stood just before the most recent release.
     */
    static int keyStates = 0;
    static int lastKeyStates = 0;
    static boolean keyDown = false;
    static int actualKeyCode = 0;
    /**
     * Last key code passed to updateKeys, on press or release.
     */
    static int iKlavesnicka = 0;
    private Canvas canvas;

    Keys(Canvas canvas) {
        this.canvas = canvas;
        gameKey = 9999;
        keyStates = 0;
        lastKeyStates = 0;
        keyDown = false;
        actualKeyCode = 0;
        iLeftKey = -6;
        iRightKey = -7;
        retrieveSoftKeys();
    }

    /**
     * Sets the soft key codes to -6 and -7 by parsing fixed strings, the same values the
     * constructor has just assigned.
     */
    private final void retrieveSoftKeys() {
        String sLeftKey = "-6";
        String sRightKey = "-7";
        iLeftKey = Integer.parseInt(sLeftKey);
        iRightKey = Integer.parseInt(sRightKey);
    }

    /**
     * Every flag requires keyDown, so after any release all flags become false. A flag matches
     * either a raw code or a game action, and codes 9, 11, 12, 13 and 15 set both a direction or
     * fire flag and a digit flag; for example, code 11 sets key_left and key_num4.
     */
    private void updateKeys(int keyCode) {
        iKlavesnicka = keyCode;
        key_fn1 = (this.keyDown && iLeftKey == keyCode);
        key_fn2 = (this.keyDown && iRightKey == keyCode);

        key_fire = (this.keyDown && (keyCode == 12 || gameKey == 23));
        key_left = (this.keyDown && (keyCode == 11 || gameKey == 21));
        key_right = (this.keyDown && (keyCode == 13 || gameKey == 22));
        key_up = (this.keyDown && (keyCode == 9 || gameKey == 19));
        key_down = (this.keyDown && (keyCode == 15 || gameKey == 20));

        key_num0 = (this.keyDown && (keyCode == 7));
        key_num1 = (this.keyDown && (keyCode == 8));
        key_num2 = (this.keyDown && (keyCode == 9));
        key_num3 = (this.keyDown && (keyCode == 10));
        key_num4 = (this.keyDown && (keyCode == 11));
        key_num5 = (this.keyDown && (keyCode == 12));
        key_num6 = (this.keyDown && (keyCode == 13));
        key_num7 = (this.keyDown && (keyCode == 14));
        key_num8 = (this.keyDown && (keyCode == 15));
        key_num9 = (this.keyDown && (keyCode == 16));
    }

    public void keyPressed(int keyCode) {
        this.keyDown = true;
        this.actualKeyCode = keyCode;

        gameKey = 9999;
        // Soft keys skip getGameAction and keep gameKey at 9999, so they can only match the
        // soft-key branches below.
        if (this.actualKeyCode != iLeftKey && this.actualKeyCode != iRightKey) {
            gameKey = this.canvas.getGameAction(keyCode);
        }

        updateKeys(keyCode);

        // bits: 0x02 up, 0x04 left, 0x20 right, 0x40 down, 0x100 fire, 0x200/0x400 soft keys
        if (keyCode == 16) {
            // Codes 16, 10, 14 and 8 are diagonals and are tested before the single directions;
            // for example, 16 sets down and right and clears up and left.
            keyStates = keyStates | 0x40 | 0x20;
            keyStates = keyStates & ~(0x02 | 0x04);
        } else if (keyCode == 10) {
            keyStates = keyStates | 0x02 | 0x20;
            keyStates = keyStates & ~(0x04 | 0x40);
        } else if (keyCode == 14) {
            keyStates = keyStates | 0x40 | 0x04;
            keyStates = keyStates & ~(0x02 | 0x20);
        } else if (keyCode == 8) {
            keyStates = keyStates | 0x02 | 0x04;
            keyStates = keyStates & ~(0x20 | 0x40);
        } else if (keyCode == 15 || gameKey == 20) {
            keyStates = keyStates | 0x40;
        } else if (keyCode == 9 || gameKey == 19) {
            keyStates = keyStates | 0x02;
        } else if (keyCode == 11 || gameKey == 21) {
            // Left and right clear each other, so at most one horizontal bit stays set; up and
            // down do not clear each other.
            keyStates = keyStates | 0x04;
            keyStates = keyStates & ~(0x20);
        } else if (keyCode == 13 || gameKey == 22) {
            keyStates = keyStates | 0x20;
            keyStates = keyStates & ~(0x04);
        } else if (keyCode == 12 || gameKey == 23) {
            keyStates = keyStates | 0x100;
        } else if (keyCode == iLeftKey) {
            keyStates = keyStates | 0x200;
        } else if (keyCode == iRightKey) {
            keyStates = keyStates | 0x400;
        }
    }

    public void keyReleased(int keyCode) {
        gameKey = 9999;
        // The snapshot is taken before any bit is cleared, so lastKeyStates still shows the key
        // being released.
        this.lastKeyStates = keyStates;
        if (iLeftKey != keyCode && iRightKey != keyCode) {
            gameKey = this.canvas.getGameAction(keyCode);
        }

        // Each release clears only the bits its press set; for example, releasing code 16 clears
        // down and right. keyDown ends false on every path, including unknown codes.
        if (keyCode == 16) {
            keyStates = keyStates & ~(0x40 | 0x20);
            this.keyDown = false;
        } else if (keyCode == 10) {
            keyStates = keyStates & ~(0x02 | 0x20);
            this.keyDown = false;
        } else if (keyCode == 14) {
            keyStates = keyStates & ~(0x40 | 0x04);
            this.keyDown = false;
        } else if (keyCode == 8) {
            keyStates = keyStates & ~(0x02 | 0x04);
            this.keyDown = false;
        } else if (keyCode == 15 || gameKey == 20) {
            keyStates = keyStates & ~(0x40);
            this.keyDown = false;
        } else if (keyCode == 9 || gameKey == 19) {
            keyStates = keyStates & ~(0x02);
            this.keyDown = false;
        } else if (keyCode == 11 || gameKey == 21) {
            keyStates = keyStates & ~(0x04);
            this.keyDown = false;
        } else if (keyCode == 13 || gameKey == 22) {
            keyStates = keyStates & ~(0x20);
            this.keyDown = false;
        } else if (keyCode == 12 || gameKey == 23) {
            keyStates = keyStates & ~(0x100);
            this.keyDown = false;
        } else if (keyCode == iLeftKey) {
            keyStates = keyStates & ~(0x200);
            this.keyDown = false;
        } else if (keyCode == iRightKey) {
            keyStates = keyStates & ~(0x400);
            this.keyDown = false;
        } else {
            this.keyDown = false;
        }

        // Runs with keyDown false, so every action and digit flag is cleared even while other keys
        // remain held in keyStates.
        updateKeys(keyCode);
    }
}
