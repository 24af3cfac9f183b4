/*
 * Chooses the sixth menu item with five DOWN and FIRE, waits until the emulator holds no context
 * for the MIDlet, and checks that the sound was switched off.
 */
package sk.minotra.farmattack;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class QuitTest {

    @Test
    public void quitDestroysTheMidletWithSoundOff() {
        Game.toMenu();
        for (int i = 0; i < 5; i++) {
            Game.key(Game.DOWN);
        }
        Game.key(Game.FIRE);
        Game.waitFor("the MIDlet destroyed", () -> MIDletBridge.getMIDletContext(X.singleton) == null);
        assertFalse(X.soundManager.IsSoundOn());
    }
}
