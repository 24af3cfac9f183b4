/*
 * Contract for a game screen that takes elapsed-time updates, key and pointer events, painting and
 * pause/resume, and reports its current mode.
 */
package sk.minotra.farmattack;

import javax.microedition.lcdui.Graphics;

public interface IScreen
{
    void update(long deltaTime);

    void keyPressed(int keyCode);

    void keyReleased(int keyCode);

    void pointerPressed(int x, int y);

    void pointerReleased(int x, int y);

    void pointerDragged(int x, int y);

    void paint(Graphics g);

    void onPause();

    void onResume();

    int getActualMode();

    String getActualModeName();
}
