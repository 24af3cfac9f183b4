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
        assertEquals(100, GameStateCareer.sInstance.iCredits);
        assertTrue(Game.text(), Game.text().contains("ORDER COMPLETE"));
        Game.key(Game.LEFT_SOFT);
        Game.waitFor("the map", () -> MainCanvas.scrMap.mode == 1);

        Game.key(Game.LEFT);
        Game.flyOnMap();
        assertEquals(1, GameStateCareer.sInstance.iMapSelIdx);
        Game.key(Game.FIRE);
        Game.waitFor("the text", () -> MainCanvas.scrMap.mode == 2);
        assertTrue(Game.text(), Game.text().contains("LOCKED"));
    }
}
