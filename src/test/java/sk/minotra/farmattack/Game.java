/*
 * Drives the game end to end from tests. boot starts MicroEmulator headless with the MIDlet X, and
 * every other helper works through the static screens that MainCanvas exposes. Input goes in
 * through the emulator's DisplayAccess as a press and release followed by a short sleep. waitFor
 * polls a condition until it holds or the test fails. The MIDlet stays booted for the whole JVM,
 * so each test starts from whatever screen the last one left, and no state is reset between tests.
 * pause and resume must bracket any direct write to game state.
 */
package sk.minotra.farmattack;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Boots the MIDlet once per JVM in MicroEmulator, headless, and sends it a player's keys and
 * touches through the emulator's display.
 */
final class Game {

    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;
    static final int UP = 9, LEFT = 11, FIRE = 12, RIGHT = 13, DOWN = 15;

    /** Boots at 240x320 on the device of ./run.sh, at other sizes on a resizable device. */
    static void boot(int width, int height) {
        // Only the first call in a JVM starts the emulator. Once X.singleton is set, later calls
        // just wait for the canvas, and their size arguments are then ignored.
        if (X.singleton == null) {
            // Set before the emulator starts, so AWT opens no window.
            System.setProperty("java.awt.headless", "true");
            // The system class loader lets tests reach the game's classes and statics directly,
            // and "--rms memory" keeps record stores in memory rather than on disk.
            List<String> args = new ArrayList<>(List.of("--appclassloader", "system", "--rms", "memory"));
            // Example: boot(240, 320) loads device/farmattack.xml, while boot(176, 208) passes
            // "--resizableDevice 176 208".
            args.addAll(width == 240 && height == 320 ? List.of("--device", "device/farmattack.xml")
                    : List.of("--resizableDevice", "" + width, "" + height));
            // The MIDlet class name comes last, after the JAD whose properties the game reads.
            args.addAll(List.of("--propertiesjad", new File("farmattack.jad").getAbsolutePath(), X.class.getName()));
            Headless.main(args.toArray(new String[0]));
        }
        waitFor("the canvas runs", () -> MainCanvas.activeScreen != null);
    }

    /** Boots, answers the sound question (music on) and skips the logos up to the main menu. */
    static void toMenu() {
        if (X.singleton == null) {
            boot(240, 320);
        }
        // Each pass answers the splash's current step: the left soft key at the sound question
        // (music on, as StartUpTest checks) and FIRE at every other step. It then waits for the
        // mode to change or the splash to go before looking again.
        while (MainCanvas.scrSplash != null) {
            // The splash and its mode are captured, so the wait still compares against this step
            // after MainCanvas.scrSplash turns null.
            final ScreenSplash splash = MainCanvas.scrSplash;
            final int mode = splash.mode;
            key(mode == ScreenSplash.MODE_SOUNDS_SETUP ? LEFT_SOFT : FIRE);
            waitFor("the next start-up step", () -> splash.mode != mode || MainCanvas.scrSplash == null);
        }
        waitForMenu();
    }

    static void waitForMenu() {
        // Mode 1 is the state that the start-up and menu tests treat as the main menu list.
        waitFor("the menu", () -> MainCanvas.scrMenu != null && MainCanvas.scrMenu.mode == 1);
    }

    static void waitForPlay() {
        waitFor("play", () -> MainCanvas.scrGame != null
                && MainCanvas.scrGame.getActualMode() == ScreenGame.MODE_PLAYING);
    }

    /** Finishes the level in play: its block quota is met. */
    static void completeLevel() {
        // The loop is stopped while the quota is zeroed, so no running frame races the write. The
        // frames after resume see the quota met and switch to MODE_LEVEL_DONE.
        waitForPlay();
        pause();
        GameStateCommon.sInstance.iBlocksToNextLev = 0;
        resume();
        waitFor("level done", () -> MainCanvas.scrGame.getActualMode() == ScreenGame.MODE_LEVEL_DONE);
    }

    /** Starts a career from the menu; its first level done, the welcome text passed, the map shows. */
    static void careerToMap() {
        toMenu();
        // From the top of the main menu, DOWN then FIRE chooses the second item, a career.
        key(DOWN);
        key(FIRE);
        firstLevelToMap();
    }

    /** A new career's first level done, the welcome text passed, the map shows. */
    static void firstLevelToMap() {
        completeLevel();
        // FIRE leaves the level-done screen, and the map opens in mode 2 showing the welcome text;
        // LEFT_SOFT closes it to mode 1.
        key(FIRE);
        waitFor("the welcome text", () -> MainCanvas.scrMap != null && MainCanvas.scrMap.mode == 2);
        assertTrue(text().contains("WELCOME"));
        key(LEFT_SOFT);
        waitFor("the map", () -> MainCanvas.scrMap.mode == 1);
    }

    /** Waits until the map's UFO has flown to the selected place; the map takes no keys before. */
    static void flyOnMap() {
        // The null object works only because bUfoIsMoving is static; Field.get needs no instance
        // then.
        waitFor("the UFO on its place", () -> !(Boolean) field(ScreenMap.class, null, "bUfoIsMoving"));
    }

    /** A private field, for state a player sees but the code keeps to itself. */
    static Object field(Class<?> c, Object o, String name) {
        try {
            java.lang.reflect.Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            // Any reflective failure, such as a renamed field, becomes unchecked, so lambdas
            // passed to waitFor can call this.
            throw new RuntimeException(e);
        }
    }

    /** The text of the open window, as prepared for painting. */
    static String text() {
        // The lines are joined with spaces, so a phrase that wrapped across two lines can still be
        // matched with contains.
        return String.join(" ", Resources.textVec);
    }

    /** Stops the game loop, so a test can set up state without racing it; resume() restarts it. */
    static void pause() {
        MainCanvas.mainThread = null;
        // The 150 ms sleep gives a frame already under way time to finish before the caller writes
        // state.
        sleep(150);
    }

    static void resume() {
        // Starts the game loop again; meant to follow pause.
        MainCanvas.canvas.startCanvas();
    }

    /** Paints the active screen as the player would see it; a fault in paint throws here. */
    static Image paint() {
        // Paints on the test thread into an off-screen image of the game's size, so an exception
        // from paint reaches the test.
        Image img = Image.createImage(Defines.WIDTH, Defines.HEIGHT);
        MainCanvas.canvas.paint(img.getGraphics());
        return img;
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(X.singleton).getDisplayAccess();
    }

    static void key(int code) {
        // A full press and release, then 60 ms for the game loop to read it. A key that must stay
        // down needs display() directly, as QuickGameTest does.
        display().keyPressed(code);
        display().keyReleased(code);
        sleep(60);
    }

    static void tap(int x, int y) {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
        sleep(60);
    }

    static void drag(int x, int y1, int y2) {
        // The pointer moves only vertically, from y1 to y2 in one drag event.
        display().pointerPressed(x, y1);
        display().pointerDragged(x, y2);
        display().pointerReleased(x, y2);
        sleep(60);
    }

    static void waitFor(String what, BooleanSupplier condition) {
        // Polls every 20 ms for up to 20 seconds. The condition is checked first, so one that
        // already holds returns without sleeping.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting until " + what, System.currentTimeMillis() < end);
            sleep(20);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
