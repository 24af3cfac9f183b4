/*
 * Splits a string into display lines and draws a visible window of them, measuring with Fonts.
 * preprocessText cuts the text at each newline, and wrapParagraph packs words greedily into lines
 * no wider than the width less both margins. drawLineSeparatedText later draws from a scroll
 * position in that Vector. bCentering is state kept between calls and is cleared only by reset.
 */
package sk.minotra.farmattack;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Wraps text into lines of the current font and draws a window's worth of them.
 */
class CFont {

	/**
	 * paintText draws 4 pixels in from the window's edge, so lines keep that margin on both sides.
	 */
	static final int MARGIN = 4;

	boolean bCentering = false;

	void reset() {
		bCentering = false;
	}

	/**
	 * The lines wrapped to the width, a "\n" starting a new line, with an empty line before and
	 * one after them: callers count size() - 2 text lines.
	 */
	Vector preprocessText(String text, int width) {
		Vector lines = new Vector();
		final int maxWidth = width - (MARGIN << 1);
		lines.addElement("");
		int start = 0;
		// The <= lets text that ends in a newline, or empty text, still yield one final empty
		// paragraph; for "a\n" the second pass wraps "".
		while (start <= text.length()) {
			int end = text.indexOf('\n', start);
			if (end < 0) {
				end = text.length();
			}
			wrapParagraph(text.substring(start, end), maxWidth, lines);
			start = end + 1;
		}
		lines.addElement("");
		return lines;
	}

	private void wrapParagraph(String para, int maxWidth, Vector lines) {
		String line = "";
		int i = 0;
		while (i < para.length()) {
			int end = para.indexOf(' ', i);
			if (end < 0) {
				end = para.length();
			}
			final String word = para.substring(i, end);
			final String candidate = line.length() == 0 ? word : line + " " + word;
			// A word wider than the whole line stands on a line of its own.
			if (line.length() > 0 && Fonts.strWidth(candidate) > maxWidth) {
				lines.addElement(line);
				line = word;
			} else {
				line = candidate;
			}
			i = end + 1;
		}
		lines.addElement(line);
	}

	/**
	 * Draws from firstLine as many whole lines as fit in height, centred in the width when
	 * bCentering is on.
	 */
	void drawLineSeparatedText(Vector lines, int firstLine, int x, int y, int width, int height, Graphics g) {
		final int fontH = Fonts.iFontHeight;
		// Stops before the first line whose bottom would pass height: a height of 50 with a
		// 12-pixel font shows 4 lines, since 4 * 12 = 48 fits and 5 * 12 = 60 does not.
		for (int i = firstLine; i < lines.size() && (i - firstLine + 1) * fontH <= height; i++) {
			final String line = (String) lines.elementAt(i);
			int lineX = x;
			if (bCentering) {
				lineX += (width - (MARGIN << 1) - Fonts.strWidth(line)) >> 1;
			}
			Fonts.drawStr(line, lineX, y + (i - firstLine) * fontH, g);
		}
	}
}
