/*
 * From a career's map, RIGHT moves the UFO to the shop. With 2500 credits, the first cockpit
 * upgrade for 2250 is bought, leaving 250. The rotator upgrade for 2850 is then refused, leaving
 * iRotator at 0 and the credits unchanged.
 */
package sk.minotra.farmattack;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ShopTest {

    @Test
    public void aPartIsBoughtWithEnoughCreditsAndRefusedWithout() {
        Game.careerToMap();
        GameStateCareer.sInstance.iCredits = 2500;
        // The map takes no keys while the UFO flies, so each key waits for it to land first.
        Game.flyOnMap();
        Game.key(Game.RIGHT);
        Game.flyOnMap();
        Game.key(Game.FIRE);
        Game.waitFor("the shop", () -> MainCanvas.scrShop != null && MainCanvas.scrShop.mode == 1);
        GameStateCommon state = GameStateCommon.sInstance;

        Game.key(Game.RIGHT); // the first cockpit upgrade, 2250
        Game.key(Game.FIRE);
        Game.waitFor("bought", () -> state.iCockpit == 1);
        assertEquals(250, GameStateCareer.sInstance.iCredits);
        Game.paint();

        Game.key(Game.RIGHT); // the first rotator upgrade, 2850
        Game.key(Game.FIRE);
        Game.key(Game.LEFT_SOFT);
        Game.waitFor("the map", () -> MainCanvas.activeScreen instanceof ScreenMap);
        assertEquals(0, state.iRotator);
        assertEquals(250, GameStateCareer.sInstance.iCredits);
    }
}
