/*
 * Draws text from one strip image using parallel tables of characters, x offsets and widths, all
 * indexed alike. The constructor finds the widest glyph for fixed-width mode. Each character is
 * mapped to a table index by a linear search. Measuring and drawing step x by the same advance, so
 * GetTextWidth equals the distance DrawText moves.
 */
package sk.minotra.farmattack;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Bitmap font. Glyph i of the char table is the strip [xPos[i], xPos[i] + width[i]) of the image,
 * full height.
 */
class BmpFont {

	int iHeight;

	private Image image;
	private short[] chars;
	private short[] xPos;
	private byte[] widths;

	/**
	 * Added to every glyph's advance. The width tables were widened by one pixel of gap, so -1
	 * sets the glyphs back at their drawn width.
	 */
	private int iSpacing;

	/**
	 * With a fixed width every glyph advances by the widest one; otherwise by its own width.
	 */
	private boolean bFixedWidth;
	private int iMaxWidth;

	BmpFont(Image image, short[] chars, short[] xPos, byte[] widths, int spacing, boolean fixedWidth) {
		this.image = image;
		this.chars = chars;
		this.xPos = xPos;
		this.widths = widths;
		this.iSpacing = spacing;
		this.bFixedWidth = fixedWidth;
		iHeight = image.getHeight();
		// Only the first chars.length widths are scanned, so xPos and widths must be at least as
		// long as chars.
		for (int i = 0; i < chars.length; i++) {
			if (widths[i] > iMaxWidth) {
				iMaxWidth = widths[i];
			}
		}
	}

	/**
	 * The table holds capitals only, so a small letter is drawn as its capital. A character the
	 * font lacks takes the place of a space.
	 */
	private int getCharIndex(char c) {
		char upper = Character.toUpperCase(c);
		int space = -1;
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == c || chars[i] == upper) {
				return i;
			}
			if (chars[i] == ' ') {
				space = i;
			}
		}
		return space;
	}

	private int getAdvance(int idx) {
		// For example, with widths 5 and 9 and a spacing of -1, proportional advances are 4 and 8,
		// and fixed-width ones are 8 and 8.
		return (bFixedWidth ? iMaxWidth : widths[idx]) + iSpacing;
	}

	int GetTextWidth(String text) {
		int width = 0;
		for (int i = 0; i < text.length(); i++) {
			width += getAdvance(getCharIndex(text.charAt(i)));
		}
		return width;
	}

	/**
	 * x and y are the top left corner of the text.
	 */
	void DrawText(Graphics g, int x, int y, String text) {
		for (int i = 0; i < text.length(); i++) {
			final int idx = getCharIndex(text.charAt(i));
			// A space only moves x on, and nothing is drawn for it; this includes characters that
			// were looked up as a space.
			if (chars[idx] != ' ') {
				g.drawRegion(image, xPos[idx], 0, widths[idx], iHeight, Sprite.TRANS_NONE, x, y,
						Graphics.TOP | Graphics.LEFT);
			}
			x += getAdvance(idx);
		}
	}
}
