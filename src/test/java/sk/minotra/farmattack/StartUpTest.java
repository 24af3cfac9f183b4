/*
 * Follows start-up from a fresh boot: the splash asks about sound, and LEFT_SOFT answers yes and
 * saves music on. FIRE and a tap pass the logos to the splash, and one more FIRE reaches the main
 * menu with scrSplash cleared. This needs the boot to happen in this JVM, since a MIDlet already
 * past the splash never shows the question again.
 */
package sk.minotra.farmattack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartUpTest {

    @Test
    public void soundQuestionThenLogosThenMenuWithMusic() {
        Game.boot(240, 320);
        Game.waitFor("the sound question", () -> MainCanvas.scrSplash != null);
        assertEquals(ScreenSplash.MODE_SOUNDS_SETUP, MainCanvas.scrSplash.mode);

        Game.key(Game.LEFT_SOFT);
        // The next key waits until Keys.keyStates shows the soft key released.
        Game.waitFor("the left soft key up again", () -> (Keys.keyStates & 0x200) == 0);
        Game.waitFor("the first logo", () -> MainCanvas.scrSplash.mode == ScreenSplash.MODE_COMPANY_LOGO);
        assertTrue(X.soundManager.IsSoundOn());
        // Cleared in memory first, so only the saved value can make it true again after
        // loadSettings.
        Settings.bMusic = false;
        Settings.loadSettings();
        assertTrue("music on is saved", Settings.bMusic);

        Game.key(Game.FIRE);
        Game.tap(10, 10);
        Game.waitFor("the splash", () -> MainCanvas.scrSplash.mode == ScreenSplash.MODE_SPLASH);
        Game.key(Game.FIRE);
        Game.waitFor("the main menu", () -> MainCanvas.activeScreen instanceof ScreenMenu
                && MainCanvas.scrMenu.mode == 1);
        assertEquals(null, MainCanvas.scrSplash);
    }
}
