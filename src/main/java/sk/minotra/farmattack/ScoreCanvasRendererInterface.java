/*
 * Contract for drawing parts of a ScoreCanvas. Each paint method receives the Graphics target and
 * the canvas, and the border-size queries let callers lay out content around the drawn borders.
 */
package sk.minotra.farmattack;

import javax.microedition.lcdui.Graphics;

public interface ScoreCanvasRendererInterface {
    public void paintScoreBackground(final Graphics g, final ScoreCanvas cvn);
    public void paintLeftButton(final Graphics g, final String text, final ScoreCanvas cvn);
    public void paintRightButton(final Graphics g, final String text, final ScoreCanvas cvn);
    public void paintBorderScoreItem(final Graphics g, int ax, int ay, int aw, int ah, int aitemW, boolean caret, boolean isOpen, final ScoreCanvas cvn);
    public void paintBorderEdit(final Graphics g, int x, int y, int w, int h, final ScoreCanvas cvn);
    public void hideScoreCanvas();
    public int getBorderEditSize();
    public int getBorderScoreItemSize();
}
