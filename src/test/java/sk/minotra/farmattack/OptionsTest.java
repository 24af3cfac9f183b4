/*
 * Checks the options screen. With the menu music playing, FIRE on the first two items turns
 * vibration and sounds off and stops the music at once, and LEFT_SOFT saves both so loadSettings
 * reads them back. A change left with RIGHT_SOFT is dropped both in memory and in the store.
 */
package sk.minotra.farmattack;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import javax.microedition.media.Player;

import org.junit.Test;

public class OptionsTest {

    static ScreenMenu openOptions() {
        ScreenMenu menu = MainCanvas.scrMenu;
        // Three DOWN from the first menu item, then FIRE, opens the options.
        for (int i = 0; i < 3; i++) {
            Game.key(Game.DOWN);
        }
        Game.key(Game.FIRE);
        Game.waitFor("the options", () -> menu.mode == menu.MODE_OPTIONS);
        return menu;
    }

    @Test
    public void togglesAreKeptWithTheLeftSoftKeyAndDroppedWithTheRight() {
        Game.toMenu();
        // The menu music player is read from SoundManager's private list by reflection, at index
        // X.MUSIC_MENU_ID.
        Player music = ((Player[]) Game.field(SoundManager.class, X.soundManager, "iPlayerList"))[X.MUSIC_MENU_ID];
        Game.waitFor("the menu music", () -> music.getState() == Player.STARTED); // started after the menu shows
        ScreenMenu menu = openOptions();
        Game.key(Game.FIRE); // vibration off
        Game.key(Game.DOWN);
        Game.key(Game.FIRE); // sounds off
        assertNotEquals("the menu music stops", Player.STARTED, music.getState());
        Game.paint();
        Game.key(Game.LEFT_SOFT);
        Game.waitFor("the menu", () -> menu.mode == menu.MODE_MENU);
        // Reloading from the store shows the left soft key saved the toggles, not only changed
        // them in memory.
        Settings.loadSettings();
        assertFalse(Settings.bVibration);
        assertFalse(Settings.bMusic);
        assertFalse(X.soundManager.IsSoundOn());

        openOptions();
        Game.key(Game.FIRE); // vibration on, then dropped
        Game.key(Game.RIGHT_SOFT);
        Game.waitFor("the menu", () -> menu.mode == menu.MODE_MENU);
        // Checked before and after loadSettings: the dropped change is undone in memory and was
        // never written to the store.
        assertFalse(Settings.bVibration);
        Settings.loadSettings();
        assertFalse(Settings.bVibration);
    }
}
