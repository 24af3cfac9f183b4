/*
 * Static state shared across listeners: each entered text replaces the one before, and clicks only
 * add up, with nothing here resetting them.
 */
package sk.minotra.farmattack;

/**
 * Receives what the click listeners report: the text entered in an EditView, and button clicks.
 */
final class InputHandler {

    static String sEnteredText = null;
    static int iButtonClicks = 0;

    static void onTextEntered(String text) {
        sEnteredText = text;
    }

    static void onButtonClick() {
        iButtonClicks++;
    }
}
