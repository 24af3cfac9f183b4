/*
 * Runs the shared art and play check at 240 by 320. It also plays every id from the menu music to
 * the coins sound once, then plays the menu music with a count of -1.
 */
package sk.minotra.farmattack;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ArtAt240x320Test extends ArtAndPlayCheck {

    int width() {
        return 240;
    }

    int height() {
        return 320;
    }

    @Test
    public void thePlayListLoadsAndTheMenuMusicPlays() {
        Game.toMenu();
        assertTrue(X.soundManager.IsSoundOn());
        for (int id = X.MUSIC_MENU_ID; id <= X.SOUND_COINS_ID; id++) {
            assertTrue("sound " + id, X.soundManager.Play(id, 1));
        }
        assertTrue(X.soundManager.Play(X.MUSIC_MENU_ID, -1));
    }
}
