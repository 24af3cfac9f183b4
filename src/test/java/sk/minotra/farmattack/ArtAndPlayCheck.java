/*
 * A JUnit check that is subclassed once per screen size, each subclass supplying the width and
 * height. It captures System.out while it boots the game, reaches the menu, starts a game, sends
 * keys, and loads stage, map and shop art. It then fails if the captured text contains ERROR, the
 * tag that Common and StringUtils print on load failures.
 */
package sk.minotra.farmattack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * At one screen size: every image of that size loads, and a quick game runs a few moves with its
 * loop alive and every screen painting.
 */
abstract class ArtAndPlayCheck {

    abstract int width();

    abstract int height();

    @Test
    public void everyImageLoadsAndAQuickGameRuns() {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // Replaced before boot so every load error lands in the log; the finally block restores
        // the real stream even when an assertion fails.
        System.setOut(new PrintStream(log, true));
        try {
            Game.boot(width(), height());
            Game.paint();
            Game.toMenu();
            // The resource prefix must be built from the booted size.
            assertEquals("/" + width() + "x" + height() + "/", MainCanvas.strPrefix);
            Game.paint();

            Game.key(Game.FIRE);
            Game.waitFor("the game", () -> MainCanvas.scrGame != null
                    && MainCanvas.scrGame.getActualMode() == ScreenGame.MODE_PLAYING);
            assertTrue("clouds need room above the board",
                    Blocks.sInstance.getThresholdY() > Resources.iCloud1H);
            for (int code : new int[] { Game.LEFT, Game.FIRE, Game.RIGHT, Game.RIGHT, Game.FIRE, Game.LEFT }) {
                Game.key(code);
                Game.sleep(700);
                Game.paint();
            }
            assertTrue(MainCanvas.mainThread.isAlive());
            Game.key(Game.RIGHT_SOFT);
            Game.waitFor("the menu", () -> MainCanvas.activeScreen instanceof ScreenMenu);

            // Stages 1 and 2 are loaded directly, outside play, so their art is checked too.
            for (int stage = 1; stage < 3; stage++) {
                Resources.loadStageBackground(stage);
                Resources.loadBlocksResources(stage);
            }
            Resources.loadMapResources();
            assertNotNull(Resources.imgMapUfo);
            Resources.loadShopResources();
            assertNotNull(Resources.sprShopIcon);
        } finally {
            System.setOut(out);
        }
        assertFalse(log.toString(), log.toString().contains("ERROR"));
    }
}
