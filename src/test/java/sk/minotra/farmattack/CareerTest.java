/*
 * Plays a career through Game's helpers. It takes and completes the first order, then checks the
 * credits and the result text, and finds the next map place locked. It starts a new career to see
 * the map select its first place. Finally it leaves an order with a rotator running before a quick
 * game paints.
 */
package sk.minotra.farmattack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CareerTest {

    @Test
    public void anOrderPlayedToCompletionPaysCreditsAndALockedPlaceSaysSo() {
        Game.careerToMap();
        ScreenMap map = MainCanvas.scrMap;
        Game.flyOnMap();
        Game.key(Game.FIRE);
        Game.waitFor("the order", () -> map.mode == map.MODE_TEXT);
        assertTrue(Game.text(), Game.text().contains("NEW ORDER"));
        assertTrue(Game.text().contains("CONTAINERS: 100"));
        Game.paint();

        Game.key(Game.LEFT_SOFT);
        Game.completeLevel();
        Game.key(Game.FIRE);
        Game.waitFor("the result", () -> MainCanvas.scrMap != null && MainCanvas.scrMap.mode == 2);
        // Completing the order leaves exactly 100 credits.
        assertEquals(100, GameStateCareer.sInstance.iCredits);
        assertTrue(Game.text(), Game.text().contains("ORDER COMPLETE"));
        Game.key(Game.LEFT_SOFT);
        Game.waitFor("the map", () -> MainCanvas.scrMap.mode == 1);

        // One press of LEFT must move the selection from place 0 to place 1.
        Game.key(Game.LEFT);
        Game.flyOnMap();
        assertEquals(1, GameStateCareer.sInstance.iMapSelIdx);
        Game.key(Game.FIRE);
        Game.waitFor("the text", () -> MainCanvas.scrMap.mode == 2);
        assertTrue(Game.text(), Game.text().contains("LOCKED"));

        // NEW GAME in the same run: the map shows the selected place, not the one it last showed.
        Game.key(Game.LEFT_SOFT);
        Game.waitFor("the map", () -> MainCanvas.scrMap.mode == 1);
        Game.key(Game.RIGHT_SOFT);
        Game.waitForMenu();
        for (int code : new int[] { Game.DOWN, Game.FIRE, Game.DOWN, Game.FIRE }) { // CAREER, NEW GAME
            Game.key(code);
        }
        Game.firstLevelToMap();
        Game.flyOnMap();
        assertEquals(0, GameStateCareer.sInstance.iMapSelIdx);
        assertEquals(X.texts.getHashedString("AFRIKA"), Game.field(ScreenMap.class, null, "strNameOfThePoint"));

        // An order left with a rotator fitted and its count at 4 or more; a quick game then paints.
        Game.key(Game.FIRE);
        Game.waitFor("the order", () -> MainCanvas.scrMap.mode == 2);
        Game.key(Game.LEFT_SOFT);
        Game.waitForPlay();
        // Paused first, so only the direct calls below advance the rotator frame.
        Game.pause();
        GameStateCommon.sInstance.iRotator = 1;
        // Steps until the private frame counter reaches 4.
        while ((Integer) Game.field(Robot.class, Robot.sInstance, "iRotatorFrame") < 4) {
            Robot.sInstance.updateRotator();
        }
        // RIGHT_SOFT leaves the order for the menu, where FIRE starts a quick game that must paint
        // with the rotator state left behind.
        Game.key(Game.RIGHT_SOFT);
        Game.resume();
        Game.waitForMenu();
        Game.key(Game.FIRE);
        Game.waitForPlay();
        Game.paint();
    }
}
