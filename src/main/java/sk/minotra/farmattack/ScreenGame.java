/*
 * Runs one game session as a mode state machine: update loads resources and then advances the
 * level each frame, paint draws per mode, and key and pointer input switch modes or hand control
 * to the menu, map or score screens. The constructor starts in the loading mode, so update must
 * run before paint draws the level, because level stays null until then. Touch input becomes
 * simulated key presses: a Keys flag is set, a keyPressed method is called, and the flag is
 * cleared again. The static hint flags and the seconds counter are shared by every instance until
 * resetHelp resets them.
 */
package sk.minotra.farmattack;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class ScreenGame implements IScreen {

	/**
	 * Mode values stored in mode; paint draws nothing for MODE_DEMO_OVER and
	 * MODE_LOADING_STAGE_RES.
	 */
	static final int MODE_LOADING_RES = 0;
	static final int MODE_PLAYING = 1;
	static final int MODE_LEVEL_DONE = 2;
	static final int MODE_GAME_OVER = 3;
	static final int MODE_LOADING_STAGE_RES = 4;
	static final int MODE_DEMO_OVER = 5;
	Level level;
	private int iGameType;
	private int mode;
	static boolean bPointerPushed = false;
	/**
	 * iSinY swings between -8 and 8 during play: 0,1,…,8 flips iIncY to -1, then it falls to -8
	 * and flips back.
	 */
	static int iSinY = 0;
	static int iIncY = 1;
	public boolean bContinue;
	private Canvas canvas;
	// for hint keys turn
	static boolean bMoveLeft = true;
	static boolean bMoveRight = true;
	static boolean bMoveFire = true;
	static boolean bMenuPress = true;
	static long T1 = 0;
	static long T2 = -1;
	static int iTick = 0;
	/**
	 * Y of the last pointer press in play, the origin that pointerDragged measures vertical drag
	 * distance from.
	 */
	static int iStartPosY = 0;

	ScreenGame(Canvas canvas, int gameType) {

		Debug.traceIn("> ScreenGame.ScreenGame()");
		this.canvas = canvas;
		this.iGameType = gameType;
		// A caller may set bContinue before the first update so that loading calls loadGame
		// instead of newGame.
		bContinue = false;
		bPointerPushed = false;
		mode = MODE_LOADING_RES;
		Debug.traceOut("< ScreenGame.ScreenGame()");
	}

	@Override
	public int getActualMode() {
		return mode;
	}

	@Override
	public String getActualModeName() {
		return "Screen game";
	}

	/**
	 * Restores all hint flags and restarts the seconds counter, so bMenuPress stays set again for
	 * about nine more seconds of play.
	 */
	public static void resetHelp() {

		bMoveLeft = true;
		bMoveRight = true;
		bMoveFire = true;
		bMenuPress = true;
		T1 = 0;
		T2 = -1;
		iTick = 0;
	}

	private void release() {

		Debug.traceIn("> ScreenGame.release()");

		Resources.releaseGameResources();
		System.gc();
		Debug.traceOut("< ScreenGame.release()");
	}

	@Override
	public void update(long aTime) {
		switch (mode) {
		case MODE_LOADING_RES:
			Debug.traceIn("> ScreenGame.update(MODE_LOADING_RES)");

			// Game resources are loaded before the level instance exists; the stage background is
			// read from GameStateCommon only after loadGame or newGame has run.
			Resources.loadGameResources();
			level = Level.CreateInstance(iGameType);

			if (bContinue) {
				level.loadGame();
			} 
			else {
				level.newGame();
			}

			Resources.loadStageBackground(GameStateCommon.sInstance.iStage);
			Robot.sInstance.loadResources();
			Blocks.sInstance.loadResources();

			mode = MODE_PLAYING;
			canvas.repaint();
			Debug.traceOut("< ScreenGame.update(MODE_LOADING_RES)");
			break;

		case MODE_PLAYING:
			// Counts distinct wall-clock seconds. T2 starts at -1, so the first frame always
			// counts. Once iTick passes 8, after about nine seconds of play, bMenuPress is cleared
			// for good until resetHelp().
			if (iTick <= 8) {
				T1 = System.currentTimeMillis() / 1000;
				if (T1 != T2) {
					T2 = T1;
					iTick++;
				}
			} else {
				bMenuPress = false;
			}

			// Failure is checked before completion; on failure the frame ends early without moving
			// iSinY, while completion still falls through to the swing and repaint below.
			level.update();
			if (level.failed()) {
				X.soundManager.Play(X.SOUND_FAILED_ID, 1);
				mode = MODE_GAME_OVER;
				canvas.repaint();
				break;
			} else if (level.completed()) {
				X.soundManager.Play(X.SOUND_COMPLETED_ID, 1);
				mode = MODE_LEVEL_DONE;

			}
			iSinY += iIncY;
			// Exact equality works because iSinY moves by one per frame and so always lands on 8
			// or -8.
			if (Math.abs(iSinY) == 8)
				iIncY *= -1;
			canvas.repaint();
			break;

		case MODE_LOADING_STAGE_RES:
			// A stage change frees block and robot resources, then reloads the background, blocks
			// and ufo for the new stage; robot resources are not reloaded in this case.
			Resources.releaseBlocksResources();
			Resources.releaseRobotResources();
			Resources.loadStageBackground(GameStateCommon.sInstance.iStage);
			Resources.loadBlocksResources(GameStateCommon.sInstance.iStage);
			Resources.loadUfoResources();
			mode = MODE_PLAYING;
			canvas.repaint();
			break;
		}
	}

	// ////////////////////////////////////////////////////////////////////////
	public void invokeGameMenu() {
		// Acts only while playing: saves, makes a new menu the active screen, drops the game
		// screen, frees the level and game resources, then loads the menu background.
		if (mode==MODE_PLAYING)
		{
			level.saveGame();
			MainCanvas.scrMenu = new ScreenMenu(canvas);
			MainCanvas.activeScreen = MainCanvas.scrMenu;
			MainCanvas.scrGame = null;
			Level.ReleaseInstance();
			release();
			System.gc();
			Resources.imgBackground = Common.createImage(MainCanvas.strResolution + "s.png");
			canvas.repaint();
		}
	}
	
	///////////////////// Input ///////////////////
	@Override
	public void keyPressed(int key) {
		switch (mode) {
		case MODE_PLAYING:
			Robot.sInstance.keyPressed(key);
			// The robot sees every key first; only fn1 or fn2 then leaves for the menu, by the
			// same steps as invokeGameMenu.
			if (!Keys.key_fn1 && !Keys.key_fn2) {
				break;
			}
			level.saveGame();
			MainCanvas.scrMenu = new ScreenMenu(canvas);
			MainCanvas.activeScreen = MainCanvas.scrMenu;
			MainCanvas.scrGame = null;
			Level.ReleaseInstance();
			release();
			System.gc();
			Resources.imgBackground = Common.createImage(MainCanvas.strResolution + "s.png");
			canvas.repaint();
			break;

		case MODE_LEVEL_DONE:
			if (!Keys.key_fire && !Keys.key_fn2) {
				break;
			}

			// Quick game stays on this screen: mode goes back to playing unless nextLevelQuickGame
			// returns true, which requests stage loading; the game is saved either way.
			if (iGameType == Level.GAME_TYPE_QUICK) {
				mode = MODE_PLAYING;

				if (level.nextLevelQuickGame())
					mode = MODE_LOADING_STAGE_RES;
				level.saveGame();
			} else {
				level.saveGame();
				MainCanvas.scrMap = new ScreenMap(canvas);
				MainCanvas.activeScreen = MainCanvas.scrMap;
				MainCanvas.scrGame = null;

				Resources.releaseRobotResources();
				Resources.releaseBlocksResources();
				System.gc();
			}
			break;

		case MODE_GAME_OVER:
			if (!Keys.key_fire && !Keys.key_fn2) {
				break;
			}

			if (iGameType == Level.GAME_TYPE_QUICK) {

				boolean bSave = false;
				// The score is read before Level.ReleaseInstance and release run below.
				int iScore = GameStateCommon.sInstance.iScore;

				Common.deleteRecordStore(Level.RS_QUICK);

				MainCanvas.scrMenu = new ScreenMenu(canvas);
				MainCanvas.activeScreen = MainCanvas.scrMenu;
				MainCanvas.scrGame = null;
				Level.ReleaseInstance();
				release();
				System.gc();
				Resources.imgBackground = Common.createImage(MainCanvas.strResolution + "s.png");
				
				// The score canvas is started without name entry to test the score; a qualifying
				// score restarts it with name entry, otherwise it is stopped.
				X.singleton.startScoreCanvas(false);
				bSave = X.scoreCanvas.isScoreForTable(iScore);

				if (bSave) {
					X.singleton.startScoreCanvas(true);
					X.scoreCanvas.prepareForGetNewName(iScore);

				} else {
					X.singleton.stopScoreCanvas();
				}

				canvas.repaint();

			} else {
				level.saveGame();
				Resources.releaseRobotResources();
				Resources.releaseBlocksResources();
				MainCanvas.scrMap = new ScreenMap(canvas);
				MainCanvas.activeScreen = MainCanvas.scrMap;
				MainCanvas.scrGame = null;
			}

			System.gc();
			break;

		}
	}

	@Override
	public void keyReleased(int key) {
	}

	// ////////////////////////////////////////////////////////////////////////
	// PAINT!
	@Override
	public void paint(Graphics g) {
		switch (mode) {
		case MODE_DEMO_OVER:
			break;
		case MODE_LOADING_RES:
			g.setColor(0);
			g.fillRect(0, 0, Defines.WIDTH, Defines.HEIGHT);
			g.setColor(0xffffff);
			Fonts.drawCenterString(X.texts.getHashedString("PLEASE_WAIT"), Defines.HEIGHT - Fonts.iFontHeight - 1, g,canvas);
			break;
		case MODE_PLAYING:
			level.paint(g);
			break;

		case MODE_LOADING_STAGE_RES:
			break;

		case MODE_LEVEL_DONE: {

			level.paint(g);

			// Centres the window vertically: with HEIGHT 320 and iWindowH 120, (320 - 120) >> 1
			// gives 100.
			int iWindowPosY = (Defines.HEIGHT - Resources.iWindowH) >> 1;
			Resources.paintWindow(iWindowPosY, g);
			if (iGameType == Level.GAME_TYPE_QUICK){
				String strCompleted = X.texts.getHashedString("LEVEL") + " "
				+ (GameStateCommon.sInstance.iLevel + 1) + " "
				+ X.texts.getHashedString("COMPLETED");

				 Resources.prepareText(strCompleted);
			}else{
				String strCompleted = X.texts.getHashedString("ORDER_COMPLETED");
				Resources.prepareText(strCompleted);
			}

			// Centres the prepared text using two fewer lines than textVec holds: 5 entries at
			// font height 16 on HEIGHT 320 give (320 - 48) >> 1 = 136.
			int iTextPosY = (Defines.HEIGHT - ((Resources.textVec.size() - 2) * Fonts.iFontHeight)) >> 1;
			Resources.paintText(g, iTextPosY);
			Resources.paintRightButton(Resources.ICON_OK, g);

		}
			break;

		case MODE_GAME_OVER: {

			level.paint(g);

			int iWindowPosY = (Defines.HEIGHT - Resources.iWindowH) >> 1;
			Resources.paintWindow(iWindowPosY, g);
			Resources.paintRightButton(Resources.ICON_OK, g);

			String strGameOver;
			if (iGameType == Level.GAME_TYPE_QUICK)
				strGameOver = X.texts.getHashedString("GAME_OVER");
			else
				strGameOver = X.texts.getHashedString("ORDER_INCOMPLETED");

			Resources.prepareText(strGameOver);

			int iTextPosY = (Defines.HEIGHT - ((Resources.textVec.size() - 2) * Fonts.iFontHeight)) >> 1;
			Resources.paintText(g, iTextPosY);
			}

		break;
		}
		
	}

	/**
	 * Returns true when the point lies in the top strip as high as the menu
	 * button ends.
	 */
	private boolean isInMenuBtn(int posX, int posY) {

		int h = Resources.sprBtnsEnds.getHeight();

		if (posY > 0 && posY < h) {
			if (posX > 0 && posX < Defines.WIDTH) {

				return true;
			}
		}

		return false;
	}

	/**
	 * Returns true when the point lies left (left == true) or right
	 * (left == false) of the robot, above the robot's bottom area.
	 */
	private boolean bUfoMove(int posX, int posY, boolean left) {

		// Four times the rotator sprite height, so a sprite 10 high accepts taps down to 40 pixels
		// below the robot's Y.
		int h = Resources.sprUfoRotator.getHeight() << 2;

		if (posY >= 0 && posY < (Robot.sInstance.getPosY() + h)) {

			if ((posX > 0 && posX < Robot.sInstance.getPosX()) && left==true) {

				return true;

			} else if ((posX > Robot.sInstance.getPosX() + Robot.WIDTH_ROBOT)
					&& (posX < Defines.WIDTH) && left==false) {

				return true;
			}

		}

		return false;
	}

	@Override
	public void pointerDragged(int posX, int posY) {
		switch (mode) {

		case MODE_PLAYING:

			// Only a vertical drag of at least one block height counts; a downward drag fires
			// through key 23 and ends the case, while an upward drag sets key_num0 and leaves it
			// set.
			if (Math.abs(posY - iStartPosY) >=Blocks.sInstance.iBlockHeight )
			{
				if (posY > iStartPosY) {
					// пущаем блок
					Keys.key_fire = true;
					Robot.sInstance.keyPressed(23);
					Keys.key_fire = false;
					bMoveFire = false;
					break;
				}
				
				if(posY<iStartPosY){
					Keys.key_num0 = true;
				}

			}

		}
	}


	
	
	
	@Override
	public void pointerPressed(int posX, int posY) {
		switch (mode) {
		case MODE_PLAYING:

			// Pressing only records the start Y; movement and firing happen on drag or release.
			iStartPosY = posY;

			break;
		}
	}

	
	
	
	
	
	@Override
	public void pointerReleased(int posX, int posY) {

		switch (mode) {
		case MODE_PLAYING:

			// invoke game menu
			if(Resources.isRightSoftButton(posX,posY))
			{
				Keys.key_fn2 = true;
				keyPressed(Keys.iRightKey);
				Keys.key_fn2 = false;
				break;			
			}


			// ufo move left

			if (bUfoMove(posX, posY,true)) {

				Keys.key_left = true;
				Robot.sInstance.keyPressed(21);
				Keys.key_left = false;
				bMoveLeft = false;
			}

			// ufo move right

			if (bUfoMove(posX, posY,false)) {

				Keys.key_right = true;
				Robot.sInstance.keyPressed(22);
				Keys.key_right = false;
				bMoveRight = false;
			}

			break;

		case MODE_LEVEL_DONE:
		case MODE_GAME_OVER:
			
			// In both end modes any release acts like fire, which keyPressed needs in order to
			// move on.
			Keys.key_fire = true;
			keyPressed(23);
			Keys.key_fire = false;
			break;
		}
	}

	@Override
	public void onResume() {
	}
	
	@Override
	public void onPause() {
		// Pausing during play saves and returns to the menu; in other modes it does nothing.
		invokeGameMenu();
	}
}
