/*
 * Runs the upgrade shop: a carousel of nine parts, with five visible at a time, in which the
 * centered part can be bought with career credits to raise the cockpit, rotator or laser level
 * held in GameStateCommon. The screen starts in a loading mode. Its first update loads the shop
 * resources, lays out the five slots and switches to shop mode, and each later update advances the
 * bounce of the centered icon and repaints. Key presses and taps both end in keyPressed, which
 * reads the Keys flags rather than the key code.
 */
package sk.minotra.farmattack;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class ScreenShop implements IScreen {
	// modes
	final int MODE_LOADING_RES = 0;
	final int MODE_SHOP = 1;
	// poz. elements
	static int BIG_UFO_POS_Y = 0;
	static int SHOP_ICON_POS_Y = 0;
	static int SHOP_JUMPING_Y = 0;
	static int DSPY_SHOP_PANEL_TOP = 0;
	static int DSPY_SHOP_LBLUE_TOP = 0;
	static int DSPH_SHOP_LBLUE = 0;
	static int DSPY_SHOP_BACKGROUND = 0;
	static int DSPY_SHOP_BASE = 0;
	static int DSPY_SHOP_BASE_ARROWS = 0;
	static int DSPY_SHOP_BATTERY = 0;
	static int DSPX_SHOP_EMITTER1 = 0;
	static int DSPX_SHOP_EMITTER2 = 0;
	static int WIDTH2_SHOP_EMITTER = 0;
	static int DSPH_PART_SELECTOR = 0;
	static int MAX_ROBOT_BOUNCE = 0;
	static int PARTS_ON_SCREEN = 0;

	// counter states
	private static int iActualScroll = 0;
	private static int iShopIconJumping = 0;
	private static int iShopIconInc = 1;
	
	private int iArrowsAnim = 0;

	private int iRobotBounce = 0;
	private int iSelectedPart = 0;
	private int iPartsOffs = 0;
	private int iPosButtonY = 0;

	private int[] iShopItemsPosX = new int[5];
	private int[] iShopItems = new int[5];

	/**
	 * Holds one price per item index 0–8 and is always read for the centered slot; indices 0–2 are
	 * the level-0 parts and cost 0.
	 */
	private int[] iaItemPrice = {0, 0, 0, 2250, 2850, 3000, 3500, 5350, 6350};

	Canvas canvas;
	Level level;
	
	int mode;
	
	ScreenShop(Canvas canvas) {
		this.canvas = canvas;
		this.level = Level.sInstance;
		mode = MODE_LOADING_RES;
	}
	
	@Override
	public int getActualMode() {
		return mode;
	}
	
	@Override
	public String getActualModeName() {
		return "Screen shop";
	}

	public void release(){
		Resources.releaseShopResources();
	}
	
	/**
	 * Sets the layout for a fixed set of screen sizes; any other size leaves the values unchanged.
	 * For example, 240x320 puts the ship at y 30 and the icons at y 220, with a bounce amplitude
	 * of 10.
	 */
	public static void setRes(int w, int h) {
		if (w == 128 && h == 160) {
			BIG_UFO_POS_Y = 25;
			SHOP_ICON_POS_Y = 112;
			SHOP_JUMPING_Y = 10;
		} else if (w == 176 && h == 208) {
			BIG_UFO_POS_Y = 40;
			SHOP_ICON_POS_Y = 145;
			SHOP_JUMPING_Y = 10;
		} else if (w == 176 && h == 220) {
			BIG_UFO_POS_Y = 30;
			SHOP_ICON_POS_Y = 160;
			SHOP_JUMPING_Y = 10;
		} else if (w == 240 && h == 320) {
			BIG_UFO_POS_Y = 30;
			SHOP_ICON_POS_Y = 220;
			SHOP_JUMPING_Y = 10;
		} else if (w == 240 && h == 432) {
			BIG_UFO_POS_Y = 30;
			SHOP_ICON_POS_Y = 320;
			SHOP_JUMPING_Y = 10;
		} else if (w == 320 && h == 240) {
			BIG_UFO_POS_Y = 70;
			SHOP_ICON_POS_Y = 175;
			SHOP_JUMPING_Y = 10;
		} else if (w == 360 && h == 640) {
			BIG_UFO_POS_Y = 50;
			SHOP_ICON_POS_Y = 450;
			SHOP_JUMPING_Y = 20;
		} else if (w == 480 && h == 800) {
			BIG_UFO_POS_Y = 100;
			SHOP_ICON_POS_Y = 550;
			SHOP_JUMPING_Y = 20;
		}
	}
	
	/**
	 * Maps indices 0–14 to localized names in groups of five (head, trunk, arms, gears, battery),
	 * one group per tier; any other index gets the first battery name.
	 */
	private String getShopItemName(int idx){
		String result = "";
		switch(idx) {
			case 0: 
				result = X.texts.getHashedString("SHOP_ITEM_HEAD1");
			break;
			case 1: 
				result = X.texts.getHashedString("SHOP_ITEM_TRUNK1");
			break;
			case 2: 
				result = X.texts.getHashedString("SHOP_ITEM_ARMS1");
			break;
			case 3: 
				result = X.texts.getHashedString("SHOP_ITEM_GEARS1");
			break;
			case 4: 
				result = X.texts.getHashedString("SHOP_ITEM_BATTERY1");
			break;
			case 5: 
				result = X.texts.getHashedString("SHOP_ITEM_HEAD2");
			break;
			case 6: 
				result = X.texts.getHashedString("SHOP_ITEM_TRUNK2");
			break;
			case 7: 
				result = X.texts.getHashedString("SHOP_ITEM_ARMS2");
			break;
			case 8: 
				result = X.texts.getHashedString("SHOP_ITEM_GEARS2");
			break;
			case 9: 
				result = X.texts.getHashedString("SHOP_ITEM_BATTERY2");
			break;
			case 10: 
				result = X.texts.getHashedString("SHOP_ITEM_HEAD3");
			break;
			case 11: 
				result = X.texts.getHashedString("SHOP_ITEM_TRUNK3");
			break;
			case 12: 
				result = X.texts.getHashedString("SHOP_ITEM_ARMS3");
			break;
			case 13: 
				result = X.texts.getHashedString("SHOP_ITEM_GEARS3");
			break;
			case 14: 
				result = X.texts.getHashedString("SHOP_ITEM_BATTERY3");
			break;
			default:
				result = X.texts.getHashedString("SHOP_ITEM_BATTERY1");
		}
		return result;
	}
	
	/**
	 * idx % 3 picks the cockpit, rotator or laser and idx / 3 gives the level, so idx 4 is rotator
	 * level 1 and counts as bought once iRotator is at least 1.
	 */
	private boolean alreadyBoughtShopItem(int idx){
		boolean result = true;
		switch(idx%3){
			case 0:
				if((idx/3) <= GameStateCommon.sInstance.iCockpit) result = true;
				else result = false;
			break;
			case 1:
				if((idx/3) <= GameStateCommon.sInstance.iRotator) result = true;
				else result = false;
			break;
			case 2: // weapon
				if((idx/3) <= GameStateCommon.sInstance.iLaser) result = true;
				else result = false;
			break;
			default: result = false;
		}
		return result;
	}
	
	/**
	 * Only the next level of a part can be bought, because idx / 3 must equal the current level
	 * plus one. With iLaser at 1, idx 5 (laser level 1) is refused and idx 8 (laser level 2) is
	 * allowed.
	 */
	private boolean canBuyShopItem(int idx){
		boolean result = true;
		switch(idx%3) {
			case 0 :
				if((idx/3) != (GameStateCommon.sInstance.iCockpit + 1)) result = false;
				break;
			case 1 :
				if((idx/3) != (GameStateCommon.sInstance.iRotator + 1) ) result = false;
				break;
			case 2 : // gun
				if((idx/3) != (GameStateCommon.sInstance.iLaser + 1)) result = false;
				break;
			default: result = false;
		}
		return result;
	}
	
	/**
	 * Centers one item width on screen and starts two widths to the left of it, so slot 2 is
	 * centered. For example, a width of 240 and an item width of 48 give x = 0, 48, 96, 144, 192,
	 * and the slots show items 0 to 4.
	 */
	public void generateItemArray() {
		iActualScroll = 0;
		int iPartPosX = ((Defines.WIDTH - (Resources.sprShopItems.getWidth())) >>1);
		int iStartValue = iPartPosX - (Resources.sprShopItems.getWidth() << 1);
		
		for(int i = 0; i < 5; i++){
			iShopItemsPosX[i] = iStartValue + (Resources.sprShopItems.getWidth() * (i));
			iShopItems[i] = iActualScroll + i;
		}
	}

	/**
	 * An iSmer of 1 scrolls right and -1 scrolls left, wrapping over items 0–8. Each slot shows
	 * (scroll + i) mod 9, so scroll 7 shows 7, 8, 0, 1, 2, with item 0 centered.
	 */
	public void updateSelectedItem(int iSmer) {
		if(iSmer == 1) {
			iActualScroll++;
			if(iActualScroll >8) iActualScroll = 0;
		}
		if(iSmer == -1) {
			iActualScroll--;
			if(iActualScroll < 0) iActualScroll = 8;
		}
		
		for(int i = 0; i < 5; i++) {
			iShopItems[i] = (((iActualScroll + i) > 8) ? (iActualScroll + i - 9) : (iActualScroll + i) );
		}
	}

	@Override
	public void update(long tick) {
		switch(mode) {
		case MODE_SHOP:
			// Moves one step per update and reverses when the absolute value equals
			// SHOP_JUMPING_Y, so an amplitude of 10 swings the counter between -10 and 10.
			iShopIconJumping += iShopIconInc;
			if(Math.abs(iShopIconJumping) == SHOP_JUMPING_Y) {
				iShopIconInc *= -1;
			}
			canvas.repaint();
			canvas.serviceRepaints();
		break;
		case MODE_LOADING_RES:
			// Resources must be loaded first, because generateItemArray reads the item sprite
			// width.
			Resources.loadShopResources();
			generateItemArray();
			mode = MODE_SHOP;
			canvas.repaint();
			canvas.serviceRepaints();
		}
	}

	@Override
	public void paint(Graphics g) {
		switch(mode){
		case MODE_SHOP:
			g.setColor(0);
			g.fillRect(0, 0, Defines.WIDTH, Defines.HEIGHT);
			Resources.paintBackground(g);
			
			Resources.paintShopUfo(g, BIG_UFO_POS_Y, level.gssCommon.iLaser, level.gssCommon.iRotator, level.gssCommon.iCockpit);
			
			int iShadowPosX = ((Resources.sprShopItems.getWidth() - Resources.imgItemsShadow.getWidth())>>1);
			for( int i = 0; i< 5; i++) {
				// vykreslit tien
				g.drawImage(Resources.imgItemsShadow,(iShopItemsPosX[i] + iShadowPosX), SHOP_ICON_POS_Y  + Resources.sprShopItems.getHeight(), 0);
				// vykreslit item
				Resources.sprShopItems.setFrame(iShopItems[i]);
				// Only the centered slot bounces, by half the counter, which is 5 pixels each way
				// for an amplitude of 10.
				if(i == 2) Resources.sprShopItems.setPosition(iShopItemsPosX[i], (SHOP_ICON_POS_Y + (iShopIconJumping>>1)));
				if(i != 2) Resources.sprShopItems.setPosition(iShopItemsPosX[i], SHOP_ICON_POS_Y);
				Resources.sprShopItems.paint(g);
				//vlykreslit ikonu
				if(alreadyBoughtShopItem(iShopItems[i])){
					Resources.sprShopIcon.setFrame(1);
					Resources.sprShopIcon.setPosition((iShopItemsPosX[i] + Resources.sprShopItems.getWidth() - Resources.sprShopIcon.getWidth()), SHOP_ICON_POS_Y);
					Resources.sprShopIcon.paint(g);
				} else if(!canBuyShopItem(iShopItems[i])){
					Resources.sprShopIcon.setFrame(0);
					Resources.sprShopIcon.setPosition((iShopItemsPosX[i] + Resources.sprShopItems.getWidth() - Resources.sprShopIcon.getWidth()), SHOP_ICON_POS_Y);
					Resources.sprShopIcon.paint(g);
				}
			}
			//paint credit amount
			Resources.paintMenuItem(0, "CREDITS "+ GameStateCareer.sInstance.iCredits, false, g);
			// item price
			Resources.paintMenuItem(Defines.HEIGHT - Resources.iMiddleSizeH, "COST "+ iaItemPrice[iShopItems[2]], false, g);
			// back button
			Resources.paintLeftButton(Resources.ICON_BACK, g);
			
		break;
		}
	}

	@Override
	public void keyReleased(int keyCode) {
	}

	@Override
	public void keyPressed(int keyCode) {
		if(mode == MODE_SHOP) {
			if(Keys.key_left) updateSelectedItem(-1);
			if(Keys.key_right) updateSelectedItem(1);
			if(Keys.key_fire) { // koupit item
				// A purchase needs enough credits and must be the part's next level. On success it
				// deducts the price and raises the matching level by one, so the next paint marks
				// the item as bought.
				if(GameStateCareer.sInstance.iCredits >= iaItemPrice[iShopItems[2]]) {
					if(canBuyShopItem(iShopItems[2])) {// mozem si staneho kupit
						GameStateCareer.sInstance.iCredits -= iaItemPrice[iShopItems[2]];
						switch(iShopItems[2]%3) {
							case 0: {
								GameStateCommon.sInstance.iCockpit++;
							}
							break;
							case 1: {
								GameStateCommon.sInstance.iRotator++;
							}
							break;
							case 2: {
								GameStateCommon.sInstance.iLaser++;
							}
							break;
						}
					}
				}
			}
			if(Keys.key_fn1) {
				// The map screen becomes active before the shop drops its own reference and frees
				// its resources.
				MainCanvas.scrMap = new ScreenMap(canvas);
				MainCanvas.activeScreen = MainCanvas.scrMap;
				MainCanvas.scrShop = null;
				release();
				System.gc();
			}
		}
	}

	@Override
	public void pointerDragged(int x, int y) {
	}

	@Override
	public void pointerPressed(int x, int y) {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void pointerReleased(int x, int y) {
	// Each tap sets a Keys flag, calls keyPressed and clears the flag straight after; the key
	// codes passed are not read.
	if(mode == MODE_SHOP) {
		if (Resources.isLeftSoftButton(x, y)) {
			Keys.key_fn1 = true;
			keyPressed(Keys.iLeftKey);
			Keys.key_fn1 = false;
		} else if (Resources.isRightSoftButton(x, y)) {
			Keys.key_fn2 = true;
			keyPressed(Keys.iRightKey);
			Keys.key_fn2 = false;
		} else {
			// Taps outside the soft buttons are split around the centered item. With a width of
			// 240 and an item width of 48, x below 96 scrolls left, x above 144 scrolls right, and
			// x strictly between them buys; x of exactly 96 or 144 does nothing.
			int iMiddleX = (Defines.WIDTH >> 1);
			int iMiddleItm = (Resources.sprShopItems.getWidth() >> 1);
			
			if(x < iMiddleX - iMiddleItm){
				Keys.key_left = true;
				keyPressed(21);
				Keys.key_left = false;
			}
			if(x > iMiddleX + iMiddleItm) {
				Keys.key_right = true;
				keyPressed(22);
				Keys.key_right = false;
			}
			
			if(x > iMiddleX - iMiddleItm && x < iMiddleX + iMiddleItm){
				Keys.key_fire = true;
				keyPressed(23);
				Keys.key_fire = false;
			}
		}
	}
	}
}
