/*
 * Draws and measures text with either a bitmap font cut from an image using the FontDef tables or
 * the device's plain system fonts, picked once by initFont. initFont must run before any width or
 * draw call, since those branch on bUseGraphicFont and use the font object it set. The placement
 * helpers compute an x from the graphics clip and pass it to drawStr. The button helpers pin text
 * to the bottom row, Defines.HEIGHT minus the font height minus one.
 */
package sk.minotra.farmattack;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Fonts {
	static Font       font       = null;

	static Font       fontLarge  = null;

	static Font       fontMedium = null;

	static Font       fontSmall  = null;

	static BmpFont    fontGraphic= null;

	static int        iFontHeight;

	static boolean    bUseGraphicFont;

	/**
	 * Only one branch runs, so the unused font kind stays null; iFontHeight always comes from the
	 * chosen font, with the medium system font as the default size.
	 */
	static final void initFont(boolean bUseGraphicsFont) {
		if (bUseGraphicsFont) {
			Image imgFont = Common.createImage(MainCanvas.strPrefix
					+ "fnt.png");
			fontGraphic = new BmpFont(imgFont, FontDef.caFontChar, FontDef.iaFontCharXPos, FontDef.iaFontCharWidth, -1, false);
			iFontHeight = fontGraphic.iHeight;
		}
		if (!bUseGraphicsFont) {
			fontLarge = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
			fontMedium = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
			fontSmall = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

			font = fontMedium;
			iFontHeight = font.getHeight();
		}

		bUseGraphicFont = bUseGraphicsFont;
	}

	final static int strWidth(String str) {
		return bUseGraphicFont ? fontGraphic.GetTextWidth(str) : font
				.stringWidth(str);
	}

	//====================================================

	final static void drawStr(String str, int posx, int posy, Graphics graphics) {
	  if ( bUseGraphicFont){
	  fontGraphic.DrawText(graphics, posx, posy, str);	  
	  }
		if ( !bUseGraphicFont){
	   graphics.setFont(font); 
	   // An anchor of 0 is treated by MIDP as TOP|LEFT, so posx and posy mark the text's top-left
	   // corner.
	   graphics.drawString(str, posx, posy, 0);
	   	}
	}

	final static void drawCenterString(String s, int y, Graphics g, Canvas c) {
		// Centers inside the clip, e.g. clip x 0, clip width 176, text 40 wide gives x = 0 + 136/2
		// = 68.
		int x = g.getClipX() + (g.getClipWidth() - strWidth(s)) / 2;
		drawStr(s, x, y, g);
	}

	final static void drawCenterString2(String s, int y, Graphics g, Canvas c) {
		// Halves the clip x together with the canvas width, so with clip x 10, canvas width 176
		// and text 40 wide it gives 73, where drawCenterString gives 78.
		int x = (g.getClipX() + c.getWidth() - strWidth(s)) / 2;
		drawStr(s, x, y, g);
	}

	final static void drawLeftString(String s, int y, Graphics g, Canvas c) {
		drawStr(s, g.getClipX() + 3, y, g);
	}

	final static void drawLeftButton(String s, Graphics g, Canvas c) {
		drawLeftString(s, Defines.HEIGHT - iFontHeight - 1, g, c);
	}

	final static void drawRightString(String s, int y, Graphics g, Canvas c) {
		// Keeps a 3-pixel gap from the clip's right edge, mirroring the left helper's margin.
		int x = g.getClipX() + (g.getClipWidth() - (strWidth(s) + 3));
		drawStr(s, x, y, g);
	}

	final static void drawRightButton(String s, Graphics g, Canvas c) {
		drawRightString(s, Defines.HEIGHT - iFontHeight - 1, g, c);
	}

}
