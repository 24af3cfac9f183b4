/*
 * Opens the instructions from the main menu (two DOWN, then FIRE) and checks the wrapped help
 * text: every line fits the window inside its margins, and the first line is empty. It then checks
 * that the start line moves by one per key and per drag, and that RIGHT_SOFT goes back to the
 * menu.
 */
package sk.minotra.farmattack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InstructionsTest {

    @Test
    public void theHelpTextWrapsIntoTheWindowAndScrollsByKeyAndDrag() {
        Game.toMenu();
        Game.key(Game.DOWN);
        Game.key(Game.DOWN);
        Game.key(Game.FIRE);
        ScreenMenu menu = MainCanvas.scrMenu;
        Game.waitFor("the instructions", () -> menu.mode == menu.MODE_INSTRUCTIONS);
        // The checks below read the text as prepared for painting, so a paint comes first.
        Game.paint();

        assertTrue("the text needs scrolling", Resources.bScrollNeed);
        assertEquals("", Resources.textVec.firstElement());
        for (Object line : Resources.textVec) {
            assertTrue(line + " fits", Fonts.strWidth((String) line) <= Resources.iWindowW - 2 * CFont.MARGIN);
        }
        assertTrue(Resources.textVec.contains("YOUR UFO HOVERS OVER"));

        Game.key(Game.DOWN);
        Game.key(Game.DOWN);
        Game.waitFor("two lines down", () -> Resources.iTextStartLine == 2);
        Game.key(Game.UP);
        Game.waitFor("one line up", () -> Resources.iTextStartLine == 1);

        int step = Fonts.iFontHeight;
        // Dragging up by one font height scrolls one line further into the text, from 1 to 2.
        Game.drag(100, 200, 200 - step);
        Game.waitFor("dragged up a line", () -> Resources.iTextStartLine == 2);
        // A drag of three font heights down is expected to bring the start line back only from 2
        // to 1.
        Game.drag(100, 200, 200 + 3 * step);
        Game.waitFor("dragged down a line", () -> Resources.iTextStartLine == 1);
        Game.paint();

        Game.key(Game.RIGHT_SOFT);
        Game.waitFor("the menu", () -> menu.mode == menu.MODE_MENU);
    }
}
