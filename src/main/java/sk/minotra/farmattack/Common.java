/*
 * Static helpers shared by the game: resource images and sprite sheets, random integers from one
 * shared Random, record store lookup and deletion, and a single saved clip rectangle. The clip is
 * kept in one set of static fields, so saveClipState and restoreClipState must pair up without
 * nesting; a second save overwrites the first.
 */
package sk.minotra.farmattack;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Shared helpers: resource images, random numbers, record stores and the saved clip.
 */
class Common {

	private static final Random random = new Random();

	private static int iClipX, iClipY, iClipW, iClipH;

	/**
	 * A resource image; a failure is reported with its path and gives null.
	 */
	static Image createImage(String path) {
		try {
			return Image.createImage(path);
		} catch (IOException e) {
			System.out.println("ERROR Common.createImage(" + path + "): " + e);
			return null;
		}
	}

	/**
	 * A sprite whose frames split the image into cols by rows, e.g. a 4x2 sheet of 128x96 has
	 * 32x48 frames.
	 */
	static Sprite createSprite(String path, int cols, int rows) {
		Image img = createImage(path);
		// Integer division drops any leftover pixels when the image does not divide evenly into
		// frames.
		return new Sprite(img, img.getWidth() / cols, img.getHeight() / rows);
	}

	/**
	 * value out of max scaled onto size, e.g. 50 of 100 on 30 gives 15.
	 */
	static int barValue(int value, int max, int size) {
		// Multiplies before dividing so a small fraction is not lost to truncation; max must not
		// be zero.
		return value * size / max;
	}

	/**
	 * 0 to n-1.
	 */
	static int getRandomUInt(int n) {
		return random.nextInt(n);
	}

	/**
	 * A signed jitter from -(n-1) to n-1.
	 */
	static int getRandomInt(int n) {
		// For n of 3 the bound is 5, and nextInt(5) - 2 gives -2 to 2; n must be at least 1,
		// because nextInt needs a positive bound.
		return random.nextInt((n << 1) - 1) - (n - 1);
	}

	static boolean recordStoreExists(String name) {
		String[] names = RecordStore.listRecordStores();
		if (names != null) {
			for (int i = 0; i < names.length; i++) {
				if (names[i].equals(name)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * A store that does not exist is no error.
	 */
	static void deleteRecordStore(String name) {
		try {
			RecordStore.deleteRecordStore(name);
		} catch (RecordStoreNotFoundException e) {
		} catch (Exception e) {
			System.out.println("ERROR Common.deleteRecordStore(" + name + "): " + e);
		}
	}

	static void saveClipState(Graphics g) {
		iClipX = g.getClipX();
		iClipY = g.getClipY();
		iClipW = g.getClipWidth();
		iClipH = g.getClipHeight();
	}

	static void restoreClipState(Graphics g) {
		g.setClip(iClipX, iClipY, iClipW, iClipH);
	}
}
