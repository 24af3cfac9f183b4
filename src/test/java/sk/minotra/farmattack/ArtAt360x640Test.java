/*
 * Runs the shared art and play check at 360 by 640.
 */
package sk.minotra.farmattack;

public class ArtAt360x640Test extends ArtAndPlayCheck {

    int width() {
        return 360;
    }

    int height() {
        return 640;
    }
}
