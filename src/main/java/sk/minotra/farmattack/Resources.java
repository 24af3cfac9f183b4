/*
 * Holds the game's images, sprites and layout numbers as static fields, with paint helpers that
 * draw from them. Load and release methods come in pairs per screen or phase (menu, map, shop,
 * game, stage, UFO, blocks); loading fills fields, releasing nulls them, and some call System.gc
 * so memory is freed before the next large image is created. imgBackground is shared by the map,
 * shop and stage code, so each loader drops it before loading its own images. Menu layout depends
 * on order: setResolutionVariables sets the size factors, then loadMenuResources loads the frame
 * sprite and builds off-screen images for the menu item middle and the text window. prepareText,
 * paintText, the scroll methods and pickText/dragText share static state that describes one
 * scrolling text panel.
 */
package sk.minotra.farmattack;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Resources {
	public static final int TEXT_BORDER = 10;

	static final int ICON_OK = 0;
	static final int ICON_BACK = 1;
	static final int ICON_NO = 2;
	static final int ICON_MENU = 3;

	public static Sprite sprTextArrows;

	public static Sprite sprIcons;

	public static Image imgHand;
	public static int iHandW, iHandH;

	public static Image imgMenuIcon;
	public static int iMenuIcW;

	public static int POSX_MENU_LEFT, POSX_MENU_RIGHT;

	public static Image imgMenu;
	public static int iMenuBottom;

	public static int DSPX_ARROWS;
	public static int BUTTON_DSP_Y;

	public static Image imgSky, imgGround;

	public static Sprite sprRoof;
	public static int iRoofW, iRoofH;

	public static Image imgShopBase,
			imgShopCable,
			imgShopBaseArrows,
			imgShopPanelRight,
			imgShopTopCenter,
			imgShopSelector,
			imgShopPanelBarCenter;

	public static Sprite sprArrows,
			sprBtnsEnds,
			sprBuble,
			sprShopBuyIcons,
			sprShopIcon,
			sprShopItems,
			sprShopTrunk,
			sprShopGears1,
			sprShopGears2,
			sprShopArms1,
			sprShopArms2,
			sprShopHead,
			sprShopBattery,
			sprRobotGears, sprRobotTrunk, sprRobotHead, sprRobotArmsA,
			sprRobotArmsB, sprRobotArmsC, sprTakeBonus, sprShopRobot, sprPower,
			sprMenuItm,
			sprShopPanelBarEnds, sprShopTopEnds, sprBonus, sprRobotPowerUp,
			sprBorders, sprBtnsCenter, sprBtnsLeft, sprBtnsRight;

	public static int DSPH_FONT, DSPH_BULLDOZER;

	public static int WINDOW_SIZE;

	public static Sprite sprBlocks, sprBlocksDeleting, sprBlockEnd,
			sprBlockExpl;
	public static Sprite sprShadows;

	public static int iBlockH;

	public static Image imgCloud1, imgCloud2, imgCloud3;
	public static int iCloud1W, iCloud1H, iCloud2W, iCloud2H, iCloud3W,
			iCloud3H;

	public static Sprite sprLvlAnimal;
	public static int iAnimalW, iAnimalH;


	public static int iLaserW, iLaserH;

	public static Sprite sprUfoRotator,
			sprUfoLaser,
			sprUfoBig,
			sprUfoCockpit;

	public static Image imgBackground, imgItemsShadow;

	public static Image imgRotation;
	public static int iRotationW, iRotationH;

	public static Image imgMapUfo;

	public static Image imgStatDecor;
	public static Sprite sprNumbersSmall;
	public static Sprite sprBonuses;
	public static Sprite sprStatBattery;

	/**
	 * These layout factors stay 0 until setResolutionVariables matches a supported screen size,
	 * and generateMenuItem and generateWindow read them.
	 */
	public static int MENU_ITEM_HEIGHT = 0;
	public static int MENU_ITEM_WIDTH = 0;
	public static int MENU_ITEM_TXT_DIF = 0;
	/**
	 * Scratch buffer that each status bar paint reuses; it is cleared with setLength(0) before
	 * every number is built.
	 */
	public static StringBuffer stringBuffer = new StringBuffer();

	public static int iMenuItmW = 0, iMenuItmH = 0;
	public static int iMiddleSizeW = 0, iMiddleSizeH = 0;
	/**
	 * iSelectedItemDiff is the current horizontal offset of the selected item's text, and
	 * iSelectedItemInc is its step (+1 or -1) per paint.
	 */
	public static int iMenuItemMiddle = 0, iSelectedItemDiff = 0,
			iSelectedItemInc = 1;

	public static int iButtonY = 0, iLButtonX = 0, iRButtonX = 0, iRButtonW = 0;

	public static Image imgWindow = null;
	public static int iWindowW = 0, iWindowH = 0;

	public static Image imgMiddlePart;

	public static boolean bAnimatingArrows = false;
	public static boolean bArrowLeft = false;
	public static boolean bArrowRight = false;
	public static int iArrowLeftOffset = 0, iArrowRightOffset = 0;

	public static int iPosOfEndOfLine = 0;
	public static Vector textVec = null;
	public static Vector textLink = null;
	/**
	 * iTextStartLine is the index of the first wrapped line shown; iLineOnScreen is how many lines
	 * fit in the window.
	 */
	public static int iTextStartLine = 0, iLineOnScreen = 0;
	public static int iPickPointY = 0;
	public static boolean bScrollNeed = false;
	public static String strText1, strText2;

	/**
	 * Only the five exact width/height pairs below are handled; any other size leaves the previous
	 * values, which are 0 by default. Must run before loadMenuResources, which sizes the menu and
	 * window from these values.
	 */
	public static void setResolutionVariables(int width, int height) {
		if (width == 128 && height == 160) {
			MENU_ITEM_HEIGHT = 4;
			MENU_ITEM_WIDTH = 6;
			MENU_ITEM_TXT_DIF = 2;
			WINDOW_SIZE = 3;
		}
		if (width == 176 && height == 220) {
			MENU_ITEM_HEIGHT = 5;
			MENU_ITEM_WIDTH = 10;
			MENU_ITEM_TXT_DIF = 5;
			WINDOW_SIZE = 3;
		}
		if (width == 240 && height == 320) {
			MENU_ITEM_HEIGHT = 5;
			MENU_ITEM_WIDTH = 10;
			MENU_ITEM_TXT_DIF = 5;
			WINDOW_SIZE = 3;
		}
		if (width == 360 && height == 640) {
			MENU_ITEM_HEIGHT = 8;
			MENU_ITEM_WIDTH = 10;
			MENU_ITEM_TXT_DIF = 5;
			WINDOW_SIZE = 5;
		}
		if (width == 480 && height == 800) {
			MENU_ITEM_HEIGHT = 5;
			MENU_ITEM_WIDTH = 10;
			MENU_ITEM_TXT_DIF = 5;
			WINDOW_SIZE = 4;
		}
	}

	/**
	 * Caches the roof frame size so callers need not query the sprite on every frame.
	 */
	public static void loadInitialResources() {
		Debug.traceIn("> Resources.loadInitialResources()");

		sprRoof = Common.createSprite(MainCanvas.strPrefix + "roofs.png", 1, 3);
		iRoofW = sprRoof.getWidth();
		iRoofH = sprRoof.getHeight();

		sprTextArrows = Common.createSprite(MainCanvas.strPrefix + "arrows.png",
				2, 1);


		Debug.traceOut("< Resources.loadInitialResources()");
	}

	public static void loadRotationIcon() {
	}

	/**
	 * Drops the old background and collects garbage before loading, so the old and new images are
	 * not held in memory together.
	 */
	public static void loadMapResources() {
		imgBackground = null;
		System.gc();

		imgMapUfo = Common
				.createImage(MainCanvas.strResolution + "mapUfo.png");
		imgBackground = Common.createImage(MainCanvas.strResolution + "m.png");
	}

	public static void releaseMapResources() {
		imgBackground = null;
		imgMapUfo = null;

		System.gc();
	}

	/**
	 * Shares imgBackground with the map and stage code, so the previous background is dropped
	 * before the shop one is created.
	 */
	public static void loadShopResources() {
		imgBackground = null;

		System.gc();

		imgBackground = Common.createImage(MainCanvas.strResolution
				+ "shpB.png");

		imgItemsShadow = Common.createImage(MainCanvas.strResolution
				+ "shpItemsShd.png");

		sprUfoBig = Common.createSprite(MainCanvas.strResolution
				+ "shpBigItms.png", 3, 3);

		sprShopItems = Common.createSprite(MainCanvas.strResolution
				+ "shpItems.png", 9, 1);
		sprShopIcon = Common.createSprite(MainCanvas.strResolution
				+ "shpIco.png", 2, 1);


	}

	public static void releaseShopResources() {
		imgBackground = null;
		imgItemsShadow = null;
		sprShopIcon = null;
		sprUfoBig = null;
		sprShopItems = null;
		System.gc();
	}

	public static void loadGameResources() {
		Debug.traceIn("> Resources.loadGameResources()");

		imgStatDecor = Common.createImage(MainCanvas.strPrefix + "stDcr.png");

		sprNumbersSmall = Common.createSprite(MainCanvas.strPrefix
				+ "nmbSmall.png", 13, 1);
		sprBonuses = Common.createSprite(MainCanvas.strPrefix + "bns.png", 3, 1);
		sprTakeBonus = Common.createSprite(MainCanvas.strPrefix + "takeBns.png",
				3, 1);
		sprBonus = Common.createSprite(MainCanvas.strPrefix + "bonus.png", 6, 1);
		sprLvlAnimal = Common.createSprite(MainCanvas.strPrefix
				+ "levelAnimal.png", 3, 1);

		iAnimalW = sprLvlAnimal.getWidth();
		iAnimalH = sprLvlAnimal.getHeight();

		imgCloud1 = Common.createImage(MainCanvas.strPrefix + "cloud1.png");
		imgCloud2 = Common.createImage(MainCanvas.strPrefix + "cloud2.png");
		imgCloud3 = Common.createImage(MainCanvas.strPrefix + "cloud3.png");

		iCloud1W = imgCloud1.getWidth();
		iCloud2W = imgCloud2.getWidth();
		iCloud3W = imgCloud3.getWidth();

		iCloud1H = imgCloud1.getHeight();
		iCloud2H = imgCloud2.getHeight();
		iCloud3H = imgCloud3.getHeight();

		sprShadows = Common.createSprite(MainCanvas.strPrefix + "shadows.png",
				3, 1);

		Debug.traceOut("< Resources.loadGameResources()");
	}

	/**
	 * Drops any map or shop background first; the stage draws with imgSky and imgGround and does
	 * not use imgBackground.
	 */
	public static void loadStageBackground(int stage) {
		if (imgBackground != null) {
			imgBackground = null;
			System.gc();
		}

		imgSky = Common.createImage(MainCanvas.strResolution + "bs" + stage
				+ ".png");
		imgGround = Common
				.createImage(MainCanvas.strResolution + "bg" + stage + ".png");
	}

	public static void releaseStageBackground() {
		imgSky = null;
		imgGround = null;

		System.gc();
	}

	public static void loadUfoResources() {
		sprUfoRotator = Common.createSprite(MainCanvas.strPrefix
				+ "ufo_rotators.png", 5, 1);
		sprUfoCockpit = Common.createSprite(MainCanvas.strPrefix
				+ "ufo_kokpitts.png", 5, 3);
		sprUfoLaser = Common.createSprite(MainCanvas.strPrefix + "ufo_rays.png",
				6, 1);
		iLaserW = sprUfoLaser.getWidth();
		iLaserH = sprUfoLaser.getHeight();
	}

	/**
	 * Also nulls the three UFO sprites that loadUfoResources creates; unlike the map and shop
	 * release methods, this one does not call System.gc.
	 */
	public static void releaseRobotResources() {
		Debug.traceIn("> Resources.releaseRobotResources()");

		sprRobotGears = null;
		sprRobotTrunk = null;
		sprRobotHead = null;
		sprRobotArmsA = null;
		sprRobotArmsB = null;
		sprRobotArmsC = null;

		sprUfoRotator = null;
		sprUfoCockpit = null;
		sprUfoLaser = null;

		Debug.traceOut("< Resources.releaseRobotResources()");
	}

	/**
	 * The stage number is part of both file names, so each stage loads its own block set; iBlockH
	 * is the height of one frame.
	 */
	public static void loadBlocksResources(int stage) {
		Debug.traceIn("> Resources.loadBlocksResources()");
		sprBlocks = Common.createSprite(MainCanvas.strPrefix + "bl" + (stage)
				+ ".png", 4, 2);
		iBlockH = sprBlocks.getHeight();
		sprBlocksDeleting = Common.createSprite(
				MainCanvas.strPrefix + "animalDeleting" + (stage) + ".png", 16,
				1);

		Debug.traceOut("< Resources.loadBlocksResources()");
	}

	public static void releaseBlocksResources() {
		Debug.traceIn("> Resources.releaseBlocksResources()");

		sprBlocks = null;
		sprBlocksDeleting = null;
		sprBlockEnd = null;
		sprBlockExpl = null;
		Debug.traceOut("< Resources.releaseBlocksResources()");
	}

	/**
	 * Drops the status bar and bonus assets and the shared background without calling System.gc.
	 */
	public static void releaseGameResources() {
		Debug.traceIn("> Resources.releaseGameResources()");

		sprStatBattery = null;
		imgStatDecor = null;
		sprNumbersSmall = null;
		sprBonuses = null;

		sprPower = null;
		sprRobotPowerUp = null;

		sprTakeBonus = null;

		imgBackground = null;



		Debug.traceOut("< Resources.releaseGameResources()");
	}

	/**
	 * Centers the sky horizontally at the top of the screen; loadStageBackground must have run
	 * first or imgSky is null.
	 */
	public static void paintGameBackground(Graphics g) {
		int PosX = (Defines.WIDTH - imgSky.getWidth()) / 2;

		g.drawImage(imgSky, PosX, 0, Graphics.TOP | Graphics.LEFT);

	}

	/**
	 * Centers the ground horizontally at a Y chosen by the caller.
	 */
	public static void paintGameGround(Graphics g, int posY) {
		int posX = (Defines.WIDTH - imgGround.getWidth()) >> 1;
		g.drawImage(imgGround, posX, posY, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Resets the clip to the full screen first, so earlier clipped drawing cannot cut off the
	 * background; when nothing is loaded, only the clip is reset.
	 */
	public static void paintBackground(Graphics g) {
		g.setClip(0, 0, Defines.WIDTH, Defines.HEIGHT);

		if (Resources.imgBackground != null) {
			int PosX = (Defines.WIDTH - Resources.imgBackground.getWidth()) >> 1;
			int PosY = (Defines.HEIGHT - Resources.imgBackground.getHeight()) >> 1;

			g.drawImage(Resources.imgBackground, PosX, PosY, Graphics.TOP
					| Graphics.LEFT);
		}
	}

	/**
	 * Draws three layers from one sprite, back to front: rays (frame rays + 6), rotators (frame
	 * rotators + 3), then the cockpit (frame cockpit) on top. All layers share the same X,
	 * centered on the screen. For a frame height h of 30 the rays sit at posY + 60 - 10 - 15 =
	 * posY + 35 and the rotators at posY + 30 - 15 + 5 = posY + 20.
	 */
	public static void paintShopUfo(Graphics g, int posY, int rays,
			int rotators, int cockpit) {
		int posX = (Defines.WIDTH - sprUfoBig.getWidth()) >> 1;

		sprUfoBig.setFrame(rays + 6);
		sprUfoBig.setPosition(
				posX,
				posY
						+ (sprUfoBig.getHeight() << 1) - (sprUfoBig.getHeight() / 3)
						- (sprUfoBig.getHeight() >> 1));
		sprUfoBig.paint(g);

		sprUfoBig.setFrame(rotators + 3);
		sprUfoBig.setPosition(posX, posY + sprUfoBig.getHeight()
				- (sprUfoBig.getHeight() >> 1) + 5);
		sprUfoBig.paint(g);

		sprUfoBig.setFrame(cockpit + 0);
		sprUfoBig.setPosition(posX, posY);
		sprUfoBig.paint(g);
	}

	/**
	 * Negative block counts show as 0, and values are zero-padded on the left: 37 blocks becomes
	 * "0037" and a score of 1234 becomes "01234". Longer values are drawn unpadded.
	 */
	public static void paintStatusBarNumbers(Graphics g, Level l) {
		int blocksToNextLevel = l.gssCommon.iBlocksToNextLev;

		if (blocksToNextLevel < 0)
			blocksToNextLevel = 0;

		stringBuffer.setLength(0);
		stringBuffer.append(blocksToNextLevel);

		while (stringBuffer.length() < 4) {
			stringBuffer.insert(0, "0");
		}

		ScoreLabels.drawNumbers(g, sprNumbersSmall, stringBuffer.toString(),
				iAnimalW - 5, Defines.HEIGHT - sprNumbersSmall.getHeight());

		stringBuffer.setLength(0);
		stringBuffer.append(l.gssCommon.iScore);

		while (stringBuffer.length() < 5) {
			stringBuffer.insert(0, "0");
		}

		ScoreLabels.drawNumbers(g, sprNumbersSmall, stringBuffer.toString(),
				Defines.WIDTH >> 1, Defines.HEIGHT - sprNumbersSmall.getHeight());
	}

	/**
	 * Every clip change between saveClipState and restoreClipState is undone at the end, so the
	 * multiplier drawing below runs with the caller's clip.
	 */
	public static void paintStatusBar(Graphics g, Level l) {
		Common.saveClipState(g);

		// The top panel is one and a quarter battery widths wide; two end caps, the right one
		// mirrored, frame it symmetrically around the screen center.
		int width = sprStatBattery.getWidth() + (sprStatBattery.getWidth() / 4);
		int posX = ((Defines.WIDTH - width) / 2) - sprBtnsEnds.getWidth();
		int posY = 0;

		sprBtnsEnds.setFrame(0);
		sprBtnsEnds.setTransform(Sprite.TRANS_MIRROR);
		sprBtnsEnds.setPosition(posX, posY);
		sprBtnsEnds.paint(g);

		sprBtnsEnds.setTransform(Sprite.TRANS_NONE);
		sprBtnsEnds.setPosition(Defines.WIDTH - posX - sprBtnsEnds.getWidth(),
				posY);
		sprBtnsEnds.paint(g);

		// The battery is centered horizontally and centered vertically inside the end-cap height.
		int batteryX = (Defines.WIDTH - sprStatBattery.getWidth()) / 2;
		int batteryY = (sprBtnsEnds.getHeight() - sprStatBattery.getHeight()) / 2;

		sprStatBattery.setFrame(0);
		sprStatBattery.setPosition(batteryX, batteryY);
		sprStatBattery.paint(g);

		// clip the charged frame to the current battery level
		sprStatBattery.setFrame(1);
		g.setClip(
				batteryX,
				0,
				Common.barValue(GameStateCommon.sInstance.iBatteryPower,
						100, sprStatBattery.getWidth()),
				Defines.HEIGHT);
		sprStatBattery.paint(g);

		g.setClip(0, 0, Defines.WIDTH, Defines.HEIGHT);



		// Tiles the decor strip from the right edge leftward until a tile would lie fully
		// off-screen; for a width of 240 and a tile of 100 it draws at 140, 40 and -60, then stops
		// at -160.
		int imWidth = imgStatDecor.getWidth();

		posY = sprBtnsEnds.getHeight() - imgStatDecor.getHeight();
		int decorX = Defines.WIDTH - imWidth;
		do {
			g.drawImage(imgStatDecor, decorX, posY, Graphics.TOP | Graphics.LEFT);
			decorX -= imWidth;
		} while (decorX > -imWidth);


		stringBuffer.setLength(0);
		stringBuffer.append(l.gssCommon.iScore);

		while (stringBuffer.length() < 5) {
			stringBuffer.insert(0, "0");
		}


		g.setColor(0xffffff);
		// The clip limits the score to a left strip ending halfway across the left end cap; the
		// block count below uses the mirrored strip on the right.
		width = (posX + (sprBtnsEnds.getWidth() >> 1));
		g.setClip(0, 0, width, Defines.HEIGHT);
		int posYY = Fonts.iFontHeight - DSPH_FONT;
		Fonts.drawCenterString(stringBuffer.toString(),
				(sprBtnsEnds.getHeight() + posYY) / 2, g, MainCanvas.canvas);

		int blocksToNextLevel = l.gssCommon.iBlocksToNextLev;

		if (blocksToNextLevel < 0)
			blocksToNextLevel = 0;

		stringBuffer.setLength(0);
		stringBuffer.append(blocksToNextLevel);

		while (stringBuffer.length() < 4) {
			stringBuffer.insert(0, "0");
		}
		g.setClip(Defines.WIDTH - width, 0, width, Defines.HEIGHT);
		Fonts.drawCenterString(stringBuffer.toString(),
				(sprBtnsEnds.getHeight() + posYY) / 2, g, MainCanvas.canvas);

		Common.restoreClipState(g);

		// The multiplier label shows iScoreMul + 1, so a value of 1 reads "x2". It is
		// right-aligned using one sprite width plus one pixel per character, and sits just above
		// the decor strip (posY now holds the decor's top).
		if (GameStateCommon.sInstance.iScoreMul > 0) {
			stringBuffer.setLength(0);

			stringBuffer.append("x");
			stringBuffer.append(GameStateCommon.sInstance.iScoreMul + 1);


			posX = Defines.WIDTH
					- (stringBuffer.length() * (sprNumbersSmall.getWidth() + 1));
			ScoreLabels.drawNumbers(g, sprNumbersSmall,
					stringBuffer.toString(), posX, posY
							- sprNumbersSmall.getHeight());

			// The yellow bar width is the remaining multiplier time as a share of
			// getMultiplierTime, scaled to the screen width less a one-pixel margin on each side.
			g.setColor(0xffff00);
			g.fillRect(1, posY + 1,
					Common.barValue(GameStateCommon.sInstance.iScoreMulTime,
							GameStateCommon.sInstance.getMultiplierTime(),
							Defines.WIDTH - 2), imgStatDecor.getHeight() - 2);
		}
	}

	/**
	 * Resets the font state, wraps the upper-cased text to the window width, and decides whether
	 * scrolling is needed. Lines that fit are the window height less two frame rows, divided by
	 * the font height. With a window height of 240, a frame height of 10 and a font height of 14,
	 * that is 220 / 14 = 15 lines. Up to 17 wrapped lines then need no scroll, because the test
	 * compares against size - 2.
	 */
	public static void prepareText(String text) {
		MainCanvas.cFont.reset();
		textVec = null;
		iTextStartLine = 0;
		iLineOnScreen = (iWindowH - (iMenuItmH << 1)) / Fonts.iFontHeight;
		textVec = MainCanvas.cFont.preprocessText(text.toUpperCase(), iWindowW);
		if (iLineOnScreen * (Fonts.iFontHeight) >= (textVec.size() - 2)
				* Fonts.iFontHeight) {
			bScrollNeed = false;
		} else {
			bScrollNeed = true;
		}
	}

	/**
	 * Centering is on only for this call and switched off afterwards, so other text drawn with the
	 * shared font stays left-aligned.
	 */
	public static void paintText(Graphics g, int posY) {
		int iX = (Defines.WIDTH - iWindowW) >> 1;
		MainCanvas.cFont.bCentering = true;
		MainCanvas.cFont
				.drawLineSeparatedText(textVec, iTextStartLine, iX + 4, posY,
						iWindowW, iWindowH - iMenuItmH, g);
		MainCanvas.cFont.bCentering = false;
	}

	/**
	 * Clamps at size - iLineOnScreen so the last page stays full; when bScrollNeed is false,
	 * nothing changes.
	 */
	public static void scrollTextDown() {
		if (bScrollNeed) {
			iTextStartLine++;
			if (iTextStartLine > textVec.size() - iLineOnScreen) {
				iTextStartLine = textVec.size() - iLineOnScreen;
			}
		}
	}

	/**
	 * Clamps at the first line; does nothing when the text fits.
	 */
	public static void scrollTextUp() {
		if (bScrollNeed) {
			iTextStartLine--;
			if (iTextStartLine < 0) {
				iTextStartLine = 0;
			}
		}
	}

	public static void pickText(int p) {
		iPickPointY = p;
	}

	/**
	 * Scrolls at most one line per call, and only after the pointer has moved at least one font
	 * height from the last pick point, which is then moved to p. With a pick point of 100, p of 80
	 * and a font height of 14, res is 20, so it scrolls down and returns true. A smaller move
	 * returns false and keeps the old pick point.
	 */
	public static boolean dragText(int p) {
		int res = iPickPointY - p;
		if (Math.abs(res) >= Fonts.iFontHeight) {
			if (res < 0) {
				scrollTextUp();
			}
			if (res > 0) {
				scrollTextDown();
			}
			iPickPointY = p;
			return true;
		}
		return false;
	}

	/**
	 * iMenuItmW and iMenuItmH must be set before generateMenuItem and generateWindow, which size
	 * their images from them. Shares the class lock with paintWindow, so the window cannot be
	 * painted while it is being rebuilt here.
	 */
	public static synchronized void loadMenuResources() {
		sprIcons = Common.createSprite(MainCanvas.strPrefix + "btns.png", 4,
				1);
		sprMenuItm = Common.createSprite(MainCanvas.strPrefix + "menuItm.png",
				3, 3);

		iMenuItmW = sprMenuItm.getWidth();
		iMenuItmH = sprMenuItm.getHeight();
		generateMenuItem();
		generateWindow();

		// Centers the buttons vertically in a bottom band as tall as a menu item's middle image.
		// For a height of 320, an icon height of 20, iMenuItmW of 10 and MENU_ITEM_HEIGHT of 5,
		// iButtonY = 320 - 20 - 15 = 285.
		iButtonY = Defines.HEIGHT
				- sprIcons.getHeight()
				- ((iMenuItmW * MENU_ITEM_HEIGHT - sprIcons.getHeight()) >> 1);
		iLButtonX = 0;
		iRButtonX = Defines.WIDTH - sprIcons.getWidth();
		iRButtonW = sprIcons.getWidth();
	}

	public static void releaseMenuResources() {
		sprMenuItm = null;
		imgMiddlePart = null;
		System.gc();
	}

	/**
	 * Pre-renders the repeating middle of a menu item: each column has a top tile (frame 1),
	 * MENU_ITEM_HEIGHT - 2 middle tiles (frame 4) and a bottom tile (frame 7). The extra column
	 * from the + 1 covers a partial tile at the right edge, where the image bounds clip it. For a
	 * width of 240, iMenuItmW of 10 and MENU_ITEM_WIDTH of 10, the middle is 140 wide, uses 15
	 * columns, and iMenuItemMiddle = (240 - 140 - 20) >> 1 = 40 centers the item with its two edge
	 * columns.
	 */
	public static void generateMenuItem() {
		iMiddleSizeW = Defines.WIDTH - iMenuItmW * (MENU_ITEM_WIDTH);
		iMiddleSizeH = iMenuItmW * (MENU_ITEM_HEIGHT);

		int iCnt = iMiddleSizeW / iMenuItmW + 1;
		imgMiddlePart = Image.createImage(iMiddleSizeW, iMiddleSizeH);
		Graphics bG = imgMiddlePart.getGraphics();

		for (int i = 0; i < iCnt; i++) {
			sprMenuItm.setFrame(1);
			sprMenuItm.setPosition(iMenuItmW * i, 0);
			sprMenuItm.paint(bG);
			for (int j = 0; j < MENU_ITEM_HEIGHT - 2; j++) {
				sprMenuItm.setFrame(4);
				sprMenuItm.setPosition(iMenuItmW * i, ((j + 1) * iMenuItmH));
				sprMenuItm.paint(bG);
			}
			sprMenuItm.setFrame(7);
			sprMenuItm.setPosition(iMenuItmW * i, ((iMenuItmH)
					* (MENU_ITEM_HEIGHT - 1)));
			sprMenuItm.paint(bG);
		}
		iMenuItemMiddle = (Defines.WIDTH - iMiddleSizeW - (iMenuItmW << 1)) >> 1;
	}

	/**
	 * A selected item is shifted right by two tile widths, and its text sways. The offset grows by
	 * the step each call and the step flips sign when the offset reaches ±MENU_ITEM_TXT_DIF, so
	 * with 5 it runs 1..5, then 4..-5, and back. The sway state is static, so every selected paint
	 * advances it one step. Corners and side tiles are drawn around the pre-rendered middle, and
	 * text is centered vertically by iDiffY.
	 */
	public static void paintMenuItem(int posY, String strText,
			boolean isSelected, Graphics g) {
		int posX = 0;
		int iDiffY = (iMiddleSizeH - Fonts.iFontHeight) >> 1;

		int textStartX = 0;

		if (!isSelected) {
			posX = iMenuItemMiddle;
			// Subtraction binds tighter than the shift, so this is (WIDTH - text width) / 2, which
			// centers the text.
			textStartX = Defines.WIDTH - (Fonts.strWidth(strText)) >> 1;
		}
		if (isSelected) {
			// selected item text sways back and forth
			iSelectedItemDiff += iSelectedItemInc;

			if (Math.abs(iSelectedItemDiff) == MENU_ITEM_TXT_DIF) {
				iSelectedItemInc *= (-1);
			}

			posX = iMenuItemMiddle + (iMenuItmW << 1);
			textStartX = ((Defines.WIDTH - (Fonts.strWidth(strText)) >> 1) + (iMenuItmW << 1))
					+ iSelectedItemDiff;
		}

		sprMenuItm.setFrame(0);
		sprMenuItm.setPosition(posX, posY);
		sprMenuItm.paint(g);
		sprMenuItm.setFrame(2);
		sprMenuItm.setPosition(iMiddleSizeW + posX + iMenuItmW, posY);
		sprMenuItm.paint(g);

		for (int i = 0; i < MENU_ITEM_HEIGHT - 2; i++) {

			sprMenuItm.setFrame(3);
			sprMenuItm.setPosition(posX, (i + 1) * iMenuItmH + posY);
			sprMenuItm.paint(g);

			sprMenuItm.setFrame(5);
			sprMenuItm.setPosition(iMiddleSizeW + posX + iMenuItmW, (i + 1)
					* iMenuItmH + posY);
			sprMenuItm.paint(g);
		}

		sprMenuItm.setFrame(6);
		sprMenuItm.setPosition(posX, (MENU_ITEM_HEIGHT - 1) * iMenuItmH + posY);
		sprMenuItm.paint(g);

		sprMenuItm.setFrame(8);
		sprMenuItm.setPosition(iMiddleSizeW + posX + iMenuItmW,
				(MENU_ITEM_HEIGHT - 1) * iMenuItmH + posY);
		sprMenuItm.paint(g);

		g.drawImage(imgMiddlePart, iMenuItmW + posX, posY, 0);

		g.setColor(0x000000);
		Fonts.drawStr(strText, textStartX, posY + iDiffY, g);
	}

	public static void paintLeftButton(int iFrame, Graphics g) {
		sprIcons.setFrame(iFrame);
		sprIcons.setPosition(iLButtonX, iButtonY);
		sprIcons.paint(g);

	}

	public static void paintRightButton(int iFrame, Graphics g) {
		sprIcons.setFrame(iFrame);
		sprIcons.setPosition(iRButtonX, iButtonY);
		sprIcons.paint(g);
	}

	public static boolean isLeftSoftButton(int x, int y) {
		return (y > iButtonY && x > 0 && x < iLButtonX + iRButtonW);
	}

	public static boolean isRightSoftButton(int x, int y) {
		return (y > iButtonY && x > iRButtonX && x < Defines.HEIGHT);
	}

	/**
	 * Window width leaves eight tile widths of margin. Height is the screen height less iMenuItmH
	 * shifted by WINDOW_SIZE, rounded down to whole tiles: for a height of 325, a tile height of
	 * 10 and WINDOW_SIZE 3, it is (325 - 80) / 10 * 10 = 240. The fixed 60 by 80 grid fills the
	 * image with frame 4; tiles beyond the image bounds are clipped. The top and bottom rows are
	 * then overdrawn with frames 1 and 7.
	 */
	public static void generateWindow() {
		iWindowW = Defines.WIDTH - (iMenuItmW << 3);
		iWindowH = ((Defines.HEIGHT - ((iMenuItmH << WINDOW_SIZE)))
				/ iMenuItmH * iMenuItmH);
		if (imgWindow != null) {
			imgWindow = null;
			System.gc();
		}
		imgWindow = Image.createImage(iWindowW, iWindowH);
		Graphics bG = imgWindow.getGraphics();
		for (int i = 0; i < 60; i++) {
			for (int j = 0; j < 80; j++) {
				sprMenuItm.setFrame(4);
				sprMenuItm.setPosition(iMenuItmW * i, (iMenuItmH * j));
				sprMenuItm.paint(bG);
			}
		}
		for (int i = 0; i < 60; i++) {
			sprMenuItm.setFrame(1);
			sprMenuItm.setPosition(iMenuItmW * i, 0);
			sprMenuItm.paint(bG);
			sprMenuItm.setFrame(7);
			sprMenuItm.setPosition(iMenuItmW * i, (iWindowH - iMenuItmH));
			sprMenuItm.paint(bG);
		}
	}

	/**
	 * iNb is the index of the bottom tile row. Rows 1 to iNb - 1 get side tiles (frames 3 and 5),
	 * and corners use frames 0, 2, 6 and 8. iStart centers the window plus one edge column on each
	 * side.
	 */
	public static synchronized void paintWindow(int posY, Graphics g) {
		int iNb = (imgWindow.getHeight()) / iMenuItmH - 1;
		int iStart = (Defines.WIDTH - imgWindow.getWidth() - (iMenuItmW << 1)) >> 1;

		int iPosXX = iStart + imgWindow.getWidth() + iMenuItmW;

		g.drawImage(imgWindow, iMenuItmW + iStart, posY, 0);

		sprMenuItm.setFrame(2);
		sprMenuItm.setPosition(iPosXX, posY);
		sprMenuItm.paint(g);
		sprMenuItm.setFrame(0);
		sprMenuItm.setPosition(iStart, posY);
		sprMenuItm.paint(g);
		for (int i = 1; i < iNb; i++) {
			sprMenuItm.setFrame(5);
			sprMenuItm.setPosition(iPosXX, iMenuItmH * i + posY);
			sprMenuItm.paint(g);
			sprMenuItm.setFrame(3);
			sprMenuItm.setPosition(iStart, iMenuItmH * i + posY);
			sprMenuItm.paint(g);
		}
		sprMenuItm.setFrame(8);
		sprMenuItm.setPosition(iPosXX, iMenuItmH * iNb + posY);
		sprMenuItm.paint(g);
		sprMenuItm.setFrame(6);
		sprMenuItm.setPosition(iStart, iMenuItmH * iNb + posY);
		sprMenuItm.paint(g);

	}

}
