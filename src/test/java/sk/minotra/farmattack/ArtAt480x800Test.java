/*
 * Runs the shared art and play check at 480 by 800.
 */
package sk.minotra.farmattack;

public class ArtAt480x800Test extends ArtAndPlayCheck {

    int width() {
        return 480;
    }

    int height() {
        return 800;
    }
}
