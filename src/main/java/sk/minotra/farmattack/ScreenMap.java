/*
 * Runs the career map screen. A ufo sprite circles a centre point and stops at one of four stop
 * angles, the last of which is the shop, and message windows report level results, order details
 * and map unlocks. update drives a three-mode machine: it first loads map resources and picks an
 * opening message from the career state, then ticks the selector counter and the optional
 * open/close transition. paint draws the map or the text window, and while the ufo is moving it
 * also advances it along its circle. keyPressed and pointerReleased change the selected point,
 * switch between map and text, and hand over to the shop, menu or game screens by replacing
 * MainCanvas.activeScreen and releasing map resources. Ufo position, radius, centre and stop
 * angles are static, so they outlive any one instance and are set per screen size by setRes.
 */
package sk.minotra.farmattack;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A screen shown through MainCanvas.activeScreen, which calls update, paint and the input
 * callbacks declared by IScreen.
 */
public class ScreenMap  implements IScreen
{
	/**
	 * Message ids stored in textMsgIdx; showText chooses the text by id, and keyPressed in
	 * MODE_TEXT chooses the follow-up by id.
	 */
	public static final int	TEXT_MSG_NO_INFO			= -1;
	public static final int	TEXT_MSG_FIRST_INFO			= 0;
	public static final int	TEXT_MSG_ORDER_INFO			= 1;
	public static final int	TEXT_MSG_COMPLETE_INFO		= 2;
	public static final int	TEXT_MSG_INCOMPLETE_INFO	= 3;
	public static final int	TEXT_MSG_UNLOCK_MAP2		= 4;
	public static final int	TEXT_MSG_UNLOCK_MAP3		= 5;
	public static final int	TEXT_MSG_MAP_LOCKED			= 6;
	public static final int	TEXT_MSG_MAP_CLEARED		= 7;
	public static final int	TEXT_MSG_GAME_COMPLETED		= 8;

	/**
	 * Values of mode and nextMode; paint draws nothing while mode is MODE_LOADING_RES.
	 */
	final int				MODE_LOADING_RES			= 0;
	final int				MODE_MAP					= 1;
	final int				MODE_TEXT					= 2;

	/**
	 * Values of modeState; update only animates modeTransition while the state is OPENING or
	 * CLOSING.
	 */
	final int				MODE_STATE_IDLE				= 0;
	final int				MODE_STATE_OPENING			= 1;
	final int				MODE_STATE_CLOSING			= 2;

	// map
	static int				MAP_SELECTOR_SIZE;
	/**
	 * Upper bound of iMapSelBounce, which cycles from -6 up to 6 and then jumps back to -6.
	 */
	final int				MAP_SELECTOR_BOUNCE			= 6;																// blikanie
																															// eecka

	private static int		iAngle						= 180;
	/**
	 * Circle radius and centre in pixels; the defaults equal the 240x320 case in setRes and are
	 * kept for any size setRes does not list.
	 */
	private static int		iRadius						= 94;
	private static int		iCentreX					= 116;
	private static int		iCentreY					= 116;
	/**
	 * Last computed ufo position; it is recomputed only while the ufo moves or in the constructor,
	 * so a stationary ufo keeps its old coordinates.
	 */
	private static int		iUfoX						= 0;
	private static int		iUfoY						= 0;
	/**
	 * Static and not reset by the constructor; while true, each MODE_MAP paint steps iAngle, and
	 * the ufo stops only when iAngle equals the selected stop angle exactly.
	 */
	private static boolean	bUfoIsMoving				= true;
	/**
	 * Stop angle for each point. strPointNames and iDirection use the same index, and index 3 is
	 * the shop.
	 */
	private static int[]	iMapPoints					= { 180, 290, 50, 100 };
	/**
	 * Display names indexed like iMapPoints; the name is swapped only when the ufo arrives, so the
	 * old name stays on screen during travel.
	 */
	private static String[]	strPointNames				= { X.texts.getHashedString("AFRIKA"), (X.texts.getHashedString("SOUTH_POLE")), (X.texts.getHashedString("AMERICA")), (X.texts.getHashedString("SHOP")) };
	private static int		iActualSelectedPoint		= 0;
	/**
	 * Per-point index steps: column 0 is used for right (key or right-half tap) and column 1 for
	 * left. With every row {-1, 1}, right moves to the previous index and left to the next,
	 * wrapping between 0 and 3.
	 */
	private static int[][]	iDirection					= { { -1, 1 }, // { Za,
																	// Pred }
			{ -1, 1 }, { -1, 1 }, { -1, 1 } };
	/**
	 * Sign of the 5-degree step applied to iAngle each frame; it is the same value that was added
	 * to the selected index.
	 */
	private static int		iDir						= 1;
	private static String	strNameOfThePoint			= X.texts.getHashedString("AFRIKA");
	/**
	 * Sine of each whole degree 0..359 in fixed point, rising to 256 at index 90 and falling to
	 * -256 at index 270; it is read only through SIN and COS.
	 */
	static int[]			SIN_TABLE							= new int[] {
																						0,
																						4, 8, 13, 17, 22, 26, 31, 35, 40, 44,
																						48, 53, 57, 61, 66, 70, 74, 79, 83, 87,
																						91, 95, 100, 104, 108, 112, 116, 120, 124, 127,
																						131, 135, 139, 143, 146, 150, 154, 157, 161, 164,
																						167, 171, 174, 177, 181, 184, 187, 190, 193, 196,
																						198, 201, 204, 207, 209, 212, 214, 217, 219, 221,
																						223, 226, 228, 230, 232, 233, 235, 237, 238, 240,
																						242, 243, 244, 246, 247, 248, 249, 250, 251, 252,
																						252, 253, 254, 254, 255, 255, 255, 255, 255, 256,
																						255, 255, 255, 255, 255, 254, 254, 253, 252, 252,
																						251, 250, 249, 248, 247, 246, 244, 243, 242, 240,
																						238, 237, 235, 233, 232, 230, 228, 226, 223, 221,
																						219, 217, 214, 212, 209, 207, 204, 201, 198, 196,
																						193, 190, 187, 184, 181, 177, 174, 171, 167, 164,
																						161, 157, 154, 150, 146, 143, 139, 135, 131, 127,
																						124, 120, 116, 112, 108, 104, 100, 95, 91, 87,
																						83, 79, 74, 70, 66, 61, 57, 53, 48, 44,
																						40, 35, 31, 26, 22, 17, 13, 8, 4, 0,
																						-4, -8, -13, -17, -22, -26, -31, -35, -40, -44,
																						-48, -53, -57, -61, -66, -70, -74, -79, -83, -87,
																						-91, -95, -100, -104, -108, -112, -116, -120, -124, -127,
																						-131, -135, -139, -143, -146, -150, -154, -157, -161, -164,
																						-167, -171, -174, -177, -181, -184, -187, -190, -193, -196,
																						-198, -201, -204, -207, -209, -212, -214, -217, -219, -221,
																						-223, -226, -228, -230, -232, -233, -235, -237, -238, -240,
																						-242, -243, -244, -246, -247, -248, -249, -250, -251, -252,
																						-252, -253, -254, -254, -255, -255, -255, -255, -255, -256,
																						-255, -255, -255, -255, -255, -254, -254, -253, -252, -252,
																						-251, -250, -249, -248, -247, -246, -244, -243, -242, -240,
																						-238, -237, -235, -233, -232, -230, -228, -226, -223, -221,
																						-219, -217, -214, -212, -209, -207, -204, -201, -198, -196,
																						-193, -190, -187, -184, -181, -177, -174, -171, -167, -164,
																						-161, -157, -154, -150, -146, -143, -139, -135, -131, -128,
																						-124, -120, -116, -112, -108, -104, -100, -95, -91, -87,
																						-83, -79, -74, -70, -66, -61, -57, -53, -48, -44,
																						-40, -35, -31, -26, -22, -17, -13, -8, -4
																					};
	/**
	 * 257 entries indexed by a magnitude 0..256; ARCSIN restores the sign, so its input must stay
	 * within -256..256.
	 */
	static int[]			ARCSIN_TABLE						= new int[] {	0, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 2, 3, 3,
																						3, 3, 4, 4, 4, 4, 4, 5, 5, 5, 5, 6, 6, 6, 6, 6,
																						7, 7, 7, 7, 8, 8, 8, 8, 8, 9, 9, 9, 9, 10, 10, 10,
																						10, 11, 11, 11, 11, 11, 12, 12, 12, 12, 13, 13, 13, 13, 14, 14,
																						14, 14, 14, 15, 15, 15, 15, 16, 16, 16, 16, 17, 17, 17, 17, 17,
																						18, 18, 18, 18, 19, 19, 19, 19, 20, 20, 20, 20, 21, 21, 21, 21,
																						22, 22, 22, 22, 22, 23, 23, 23, 23, 24, 24, 24, 24, 25, 25, 25,
																						25, 26, 26, 26, 26, 27, 27, 27, 27, 28, 28, 28, 28, 29, 29, 29,
																						30, 30, 30, 30, 31, 31, 31, 31, 32, 32, 32, 32, 33, 33, 33, 33,
																						34, 34, 34, 35, 35, 35, 35, 36, 36, 36, 36, 37, 37, 37, 38, 38,
																						38, 38, 39, 39, 39, 40, 40, 40, 41, 41, 41, 41, 42, 42, 42, 43,
																						43, 43, 44, 44, 44, 44, 45, 45, 45, 46, 46, 46, 47, 47, 47, 48,
																						48, 48, 49, 49, 49, 50, 50, 51, 51, 51, 52, 52, 52, 53, 53, 53,
																						54, 54, 55, 55, 55, 56, 56, 57, 57, 57, 58, 58, 59, 59, 60, 60,
																						61, 61, 61, 62, 62, 63, 63, 64, 64, 65, 66, 66, 67, 67, 68, 69,
																						69, 70, 70, 71, 72, 73, 73, 74, 75, 76, 77, 78, 79, 81, 82, 84,
																						90
																					};

	// attributes
	int						WIDTH3;																							// WIDTH
																															// /
																															// 3
	int						modeState;
	/**
	 * Target mode for the transition in update; animateToNextMode sets it together with mode, so
	 * that path switches at once.
	 */
	int						nextMode;
	/**
	 * Id of the message on screen; it decides which soft buttons paint shows and how keyPressed
	 * reacts in MODE_TEXT.
	 */
	private int							textMsgIdx;

	int						mode;
	/**
	 * Transition progress from 0 to 100, changed by MODE_TRANSITION_SPEED per update; from 100,
	 * closing reaches 0 in five updates.
	 */
	int						modeTransition;
	final int				MODE_TRANSITION_SPEED		= 20;

	/**
	 * Advanced once per MODE_MAP update in the range -6..6: 0,1,..,6, then -6,-5,.. giving a
	 * 13-step cycle.
	 */
	int						iMapSelBounce				= 0;																// parameter
																															// pre
																															// blikanie
																															// eecka
																															// nad
																															// mapou

	Canvas					canvas;
	Level					level;
	GameStateCommon			gssCommon;
	GameStateCareer			gssCareer;

	/**
	 * Takes the career and common state objects, places the ufo on the stored selected point and
	 * starts in MODE_LOADING_RES, so the first update loads resources and picks a message.
	 */
	ScreenMap(Canvas canvas)
	{
		this.canvas = canvas;
		level = Level.CreateInstance(Level.GAME_TYPE_CAREER);
		gssCommon = GameStateCommon.CreateInstance();
		gssCareer = GameStateCareer.CreateInstance();
		// The ufo and the name stand at the selected place, not where the last map left them.
		iAngle = iMapPoints[gssCareer.iMapSelIdx];
		strNameOfThePoint = strPointNames[gssCareer.iMapSelIdx];

		// Fixed-point polar to screen: the table value times the radius, shifted right by 8,
		// divides out the 256 scale. At 180 degrees with radius 94, COS gives -256, so x = 116 +
		// (-24064 >> 8) = 22 and y = 116 + 0 = 116.
		iUfoX = iCentreX + (COS(iAngle) * iRadius >> 8);
		iUfoY = iCentreY + (SIN(iAngle) * iRadius >> 8);
		mode = MODE_LOADING_RES;
		modeTransition = 0;
	}
	/**
	 * Sets the circle geometry for a known screen size; sizes not listed keep the current values.
	 * The constructor reads these statics, so values set after a screen exists only affect
	 * positions computed later.
	 */
	public static void setRes(int w, int h){
		if (w == 128 && h == 160) {
			iRadius = 52;
			iCentreX = 62;
			iCentreY = 62;
		}
		else if (w == 176 && h == 208) {
			iRadius = 75;
			iCentreX = 81;
			iCentreY = 89;
		}
		else if (w == 176 && h == 220) {
			iRadius = 75;
			iCentreX = 81;
			iCentreY = 89;
		}
		else if (w == 240 && h == 320) {
			iRadius = 94;
			iCentreX = 116;
			iCentreY = 116;
		}
		else if(w==320 && h==240){
			iRadius = 90;
			iCentreX = 200;
			iCentreY = 100;
			iMapPoints[1]=340;
			iMapPoints[2]=90;
			iMapPoints[3]=150;
			
		} 
		else if (w == 360 && h == 640) {
		iRadius = 155;
		iCentreX = 180;
		iCentreY = 215;}
		else if (w == 480 && h == 800) {
		iRadius = 180;
		iCentreX = 220;
		iCentreY = 250;}
	
	}
	public int getActualMode()
	{
		return mode;
	}

	public String getActualModeName()
	{
		return "Screen map";
	}

	/**
	 * Switches mode immediately and forces a synchronous repaint; modeState is untouched, so no
	 * open/close animation runs through this path.
	 */
	public void animateToNextMode(int nextMode)
	{
		this.nextMode = nextMode;
		mode = nextMode;
		canvas.repaint();
		canvas.serviceRepaints();

	}

	private void release()
	{
		Resources.releaseMapResources();
	}

	/**
	 * Prepares the text for a message and enters MODE_TEXT. It does nothing unless the current id
	 * is not TEXT_MSG_NO_INFO and no transition is running, and ids without a case still reset
	 * scrolling and switch mode.
	 */
	private void showText(int textIdx)
	{

		if ((textMsgIdx != TEXT_MSG_NO_INFO) && (modeState == MODE_STATE_IDLE))
		{
			textMsgIdx = textIdx;
			switch (textIdx)
			{
				case TEXT_MSG_FIRST_INFO:
					Resources.prepareText(X.texts.getHashedString("CAREER_TEXT_START"));
					break;
				// The selected map's level counter is raised by one only while the order text is
				// built, so the figures are queried one step higher, and it is restored right
				// after, leaving the saved state unchanged.
				case TEXT_MSG_ORDER_INFO: {
					/* vyhladam potrebne info o nasledovnom leveli a prepoeciam text */
					gssCareer.iMapLevel[gssCareer.iMapSelIdx]++;
					String orderStr = X.texts.getHashedString("CAREER_TEXT_ORDER") + "\n\n";
					orderStr += X.texts.getHashedString("CONTAINERS") + ": " + level.blocks_getBlocksToNextLevel() + "\n";
					orderStr += X.texts.getHashedString("CONTAINER_TYPES") + ": " + level.blocks_getLevelColors() + "\n\n";
					orderStr += X.texts.getHashedString("CREDITS") + ": " + gssCareer.getCreditsForLevel() + "\n\n";
					orderStr += X.texts.getHashedString("CAREER_TEXT_ORDER_QUESTION");
					Resources.prepareText(orderStr);
					gssCareer.iMapLevel[gssCareer.iMapSelIdx]--;
				}
					break;
				case TEXT_MSG_COMPLETE_INFO:
					Resources.prepareText(X.texts.getHashedString("CAREER_TEXT_COMPLETE") + ": " + gssCareer.getCreditsForLevel());
					break;
				case TEXT_MSG_INCOMPLETE_INFO:
					Resources.prepareText(X.texts.getHashedString("CAREER_TEXT_INCOMPLETE"));
					break;
				case TEXT_MSG_UNLOCK_MAP2:
					Resources.prepareText(X.texts.getHashedString("CAREER_TEXT_MAP2"));
					break;
				case TEXT_MSG_UNLOCK_MAP3:
					Resources.prepareText(X.texts.getHashedString("CAREER_TEXT_MAP3"));
					break;
				case TEXT_MSG_MAP_LOCKED:
					Resources.prepareText(X.texts.getHashedString("CAREER_TEXT_MAP_LOCKED"));
					break;
				case TEXT_MSG_MAP_CLEARED:
					Resources.prepareText(X.texts.getHashedString("CAREER_TEXT_MAP_CLEARED"));
					break;
				case TEXT_MSG_GAME_COMPLETED:
					Resources.prepareText(X.texts.getHashedString("CAREER_TEXT_GAME_COMPLETED"));
					break;
			}
			// Every new message starts scrolled to its first line.
			Resources.iTextStartLine = 0;
			animateToNextMode(MODE_TEXT);

		}
	}

	/**
	 * Called each frame. The mode switch does per-mode work; the block after it advances a
	 * transition only when modeState is CLOSING or OPENING.
	 */
	public void update(long nMillisec)
	{
		switch (mode)
		{
			// Runs until something changes mode. For every choice except the shop, leaving this
			// mode depends on showText actually switching to MODE_TEXT.
			case MODE_LOADING_RES:
				Resources.loadMapResources();
				// Order matters: the shop skips all messages, the first-run check turns map 0 from
				// -2 to -1 so the welcome text shows once, and only then is the last level's
				// result judged.
				if (gssCareer.iMapSelIdx == 3)
				{/* shop map */
					mode = MODE_MAP;
				}
				else if (gssCareer.iMapLevel[0] == -2)
				{/* nezaciatoc, uvitacia */
					gssCareer.iMapLevel[0] = -1;
					showText(TEXT_MSG_FIRST_INFO);
				}

				else if (level.completed())
				{
					/* level splneny, pridam kredity */
					gssCareer.iCredits += gssCareer.getCreditsForLevel();
					// Credits for the finished level were added just above; the same
					// getCreditsForLevel value appears in the completion text.
					showText(TEXT_MSG_COMPLETE_INFO);
				}
				else
				{
					/* level nesplneny, decrementujem index na mape */
					gssCareer.iMapLevel[gssCareer.iMapSelIdx]--;
					// The failed level's counter was lowered by one just above, and no credits are
					// given.
					showText(TEXT_MSG_INCOMPLETE_INFO);
				}

				// A third of the screen width, recomputed on each load.
				WIDTH3 = Defines.WIDTH / 3;
				canvas.repaint();
				canvas.serviceRepaints();
				break;
			case MODE_MAP:
				// Advances the selector counter, then repaints so the map and ufo animate at the
				// update rate.
				if (iMapSelBounce < MAP_SELECTOR_BOUNCE)
				{
					iMapSelBounce++;
				}
				else
				{
					iMapSelBounce = -MAP_SELECTOR_BOUNCE;
				}
				canvas.repaint();
				canvas.serviceRepaints();
				break;
		}

		// Closing runs modeTransition down to 0, switches to nextMode and starts opening; opening
		// runs it back up to 100 and ends in IDLE. E.g. 100, 80, .., 0, then 20, .., 100.
		if ((mode != nextMode) || (modeState != MODE_STATE_IDLE))
		{
			// Closing is entered only from outside this view of the file, since nothing shown sets
			// MODE_STATE_CLOSING.
			if (modeState == MODE_STATE_CLOSING)
			{
				modeTransition -= MODE_TRANSITION_SPEED;
				if (modeTransition <= 0)
				{
					modeTransition = 0;
					modeState = MODE_STATE_OPENING;
					mode = nextMode;
				}
				canvas.repaint();
				canvas.serviceRepaints();
			}
			else if (modeState == MODE_STATE_OPENING)
			{
				// Clamped at 100, the value the closing branch counts down from.
				modeTransition += MODE_TRANSITION_SPEED;
				if (modeTransition >= 100)
				{
					modeTransition = 100;
					modeState = MODE_STATE_IDLE;
				}
				canvas.repaint();
				canvas.serviceRepaints();
			}
		}

	}

	/**
	 * Draws by mode; MODE_LOADING_RES has no case, so nothing is drawn until resources are loaded
	 * and a mode chosen.
	 */
	public void paint(Graphics g)
	{
		switch (mode)
		{
		
			case MODE_MAP:
				Resources.paintBackground(g);
				// Ufo movement happens here rather than in update, so its speed follows the
				// repaint rate: 5 degrees per MODE_MAP paint.
				if (bUfoIsMoving)
				{
					iAngle += (iDir * 5);
				
					// Wraps the angle into 0..360. Going up, 360 is drawn and the next step resets
					// to 0; going down, a step below 0 resets to 360. SIN treats 0 and 360 alike.
					if (iAngle > 360)
						iAngle = 0;
					if (iAngle < 0)
						iAngle = 360;
					iUfoX = iCentreX + (COS(iAngle) * iRadius >> 8);
					iUfoY = iCentreY + (SIN(iAngle) * iRadius >> 8);

				}
				// Arrival needs exact equality, which works because the ufo starts on a stop
				// angle, steps by 5 and every stop is a multiple of 5. E.g. from 180 moving right
				// to the shop at 100 takes 16 frames.
				if (iAngle == iMapPoints[gssCareer.iMapSelIdx])
				{
					strNameOfThePoint = strPointNames[gssCareer.iMapSelIdx];
					bUfoIsMoving = false;
				}
				g.drawImage(Resources.imgMapUfo, iUfoX, iUfoY, 0);
				// Point name sits one middle-size row above the bottom edge, with OK and Menu soft
				// buttons.
				Resources.paintMenuItem((Defines.HEIGHT - Resources.iMiddleSizeH), strNameOfThePoint, false, g);
                Resources.paintLeftButton(Resources.ICON_OK, g);
                Resources.paintRightButton(Resources.ICON_MENU, g);

				break;
			case MODE_TEXT:
                Resources.paintBackground(g);
                // Centres the text window vertically; the text begins one menu item height below
                // the window top.
                int iWindowPosY = (Defines.HEIGHT - Resources.iWindowH) >> 1;
                Resources.paintWindow(iWindowPosY, g);
                Resources.paintText(g, iWindowPosY + Resources.iMenuItmH);
                // Only the order message offers Back, matching keyPressed, where only
                // TEXT_MSG_ORDER_INFO reacts to fn2.
                if(textMsgIdx == TEXT_MSG_ORDER_INFO){
                    Resources.paintLeftButton(Resources.ICON_OK, g);
                    Resources.paintRightButton(Resources.ICON_BACK, g);
                    
                }else{
                	 Resources.paintLeftButton(Resources.ICON_OK, g);
                     
                }
				break;
		}
	}

	/**
	 * Reads the decoded key flags from Keys rather than keyCode, so pointerReleased can reuse it
	 * by setting a flag first.
	 */
	public void keyPressed(int keyCode)
	{
		Debug.traceIn("> ScreenMap.keyReleased()");
		switch (mode)
		{
			case MODE_MAP:
				// Map input counts only once the ufo has stopped; while it moves this method
				// returns early.
				if (!bUfoIsMoving)
				{
					if (Keys.key_right)
					{
						bUfoIsMoving = true;
						// Direction comes from the row of the point being left, and the new index
						// wraps into 0..3. Both left and right are checked, so if both flags are
						// set both steps apply.
						iDir = iDirection[gssCareer.iMapSelIdx][0];
						gssCareer.iMapSelIdx = gssCareer.iMapSelIdx + iDir;
                        if (gssCareer.iMapSelIdx < 0) gssCareer.iMapSelIdx = 3;
                        if (gssCareer.iMapSelIdx > 3) gssCareer.iMapSelIdx = 0;
                        
					}
					if (Keys.key_left)
					{
						bUfoIsMoving = true;
						iDir = iDirection[gssCareer.iMapSelIdx][1];
						gssCareer.iMapSelIdx = gssCareer.iMapSelIdx + iDir;
                        if (gssCareer.iMapSelIdx < 0) gssCareer.iMapSelIdx = 3;
                        if (gssCareer.iMapSelIdx > 3) gssCareer.iMapSelIdx = 0;
                	}
					// Fire or the left soft key acts on the selected point: the shop opens the
					// shop screen; otherwise a level counter of -2 means locked,
					// CAREER_GAME_LEVELS_ON_MAP means cleared, and any other value shows the order
					// for the next level.
					if (Keys.key_fire || Keys.key_fn1)
					{
					    // Leaving for the shop drops MainCanvas.scrMap and the map resources, so a
					    // new ScreenMap must be built to return here.
					    if (gssCareer.iMapSelIdx == 3)
                        {
                            MainCanvas.scrShop = new ScreenShop(canvas);
                            MainCanvas.activeScreen = MainCanvas.scrShop;
                            MainCanvas.scrMap = null;
                            release();
                            
                        }
					    else if (gssCareer.iMapLevel[gssCareer.iMapSelIdx] == -2) 
                            {
                                showText(TEXT_MSG_MAP_LOCKED);
                            }
                        else if (gssCareer.iMapLevel[gssCareer.iMapSelIdx] == Level.CAREER_GAME_LEVELS_ON_MAP)
                        {
                            showText(TEXT_MSG_MAP_CLEARED);
                        }
                        else
                        {
                            Resources.iTextStartLine = 0;
                            showText(ScreenMap.TEXT_MSG_ORDER_INFO);
                            animateToNextMode(MODE_TEXT);
                        }

					}
					// Right soft key goes back to the menu, releasing the Level instance and map
					// resources and loading the menu background for the current resolution.
					if (Keys.key_fn2)
					{
                        MainCanvas.scrMenu = new ScreenMenu(canvas);
						MainCanvas.activeScreen = MainCanvas.scrMenu;
						MainCanvas.scrGame = null;
                        Level.ReleaseInstance();
                        release();
                        
                        Resources.imgBackground = Common.createImage(MainCanvas.strResolution + "s.png");
                        canvas.repaint();
                        canvas.serviceRepaints();
					}

				}
				else
				{
					/* while the ufo is moving, input is ignored */
					return;
				}
				break;

			// Up and down scroll the text before the soft keys are handled, and the screen is
			// repainted after every key.
			case MODE_TEXT:
			    if (Keys.key_up)
                {
			        Resources.scrollTextUp();
                }
                if (Keys.key_down)
                {
                    Resources.scrollTextDown();
                }
                System.out.println("Resources.bScrollNeed: " + Resources.bScrollNeed);
				canvas.repaint();
				canvas.serviceRepaints();
				// fn1 on these plain messages returns straight to the map; the other ids lead on
				// to further messages or to the game.
				switch (textMsgIdx)
				{
					case TEXT_MSG_UNLOCK_MAP2:
					case TEXT_MSG_FIRST_INFO:
					case TEXT_MSG_INCOMPLETE_INFO:
					case TEXT_MSG_UNLOCK_MAP3:
					case TEXT_MSG_MAP_LOCKED:
						/* uvitacia sprava */
						if (Keys.key_fn1)
						{
							mode = MODE_MAP;
						}
						break;
					case TEXT_MSG_ORDER_INFO:
						// Accepting the order advances the career level for the selected map,
						// saves, and starts a career ScreenGame marked to continue, leaving this
						// screen and its resources behind.
						if (Keys.key_fn1)
						{
							/* zadanie odkliknute, zacinam hru */
							level.nextLevelCareerGame(gssCareer.iMapSelIdx);
							level.saveGame();
							MainCanvas.scrGame = new ScreenGame(canvas, Level.GAME_TYPE_CAREER);
							MainCanvas.scrGame.bContinue = true;
							MainCanvas.activeScreen = MainCanvas.scrGame;
							MainCanvas.scrMap = null;
							release();
						}
						if (Keys.key_fn2)
						{
							animateToNextMode(MODE_MAP);
						}
						break;
					case TEXT_MSG_COMPLETE_INFO:
						if (Keys.key_fn1)
						{
							// A counter of 19 on completion marks the map's last level; it is set
							// to CAREER_GAME_LEVELS_ON_MAP and the cleared message follows.
							if (gssCareer.iMapLevel[gssCareer.iMapSelIdx] == 19)
							{
								/* skoncil som danu mapu. */
								gssCareer.iMapLevel[gssCareer.iMapSelIdx] = Level.CAREER_GAME_LEVELS_ON_MAP;
								showText(TEXT_MSG_MAP_CLEARED);
							}
							else
							{
								// Map 2 needs cockpit, rotator and laser each at level 1 or more,
								// map 3 each at level 2 or more, and each unlock fires only while
								// the map is still locked at -2; at most one unlock is shown per
								// completion.
								if ((gssCommon.iCockpit >= 1) && (gssCommon.iRotator >= 1) && (gssCommon.iLaser >= 1) && (gssCareer.iMapLevel[1] == -2))
								{
									/* odumkol som mapu 2 */
									gssCareer.iMapLevel[1] = 0;
									showText(TEXT_MSG_UNLOCK_MAP2);
								}
								else if ((gssCommon.iCockpit >= 2) && (gssCommon.iRotator >= 2) && (gssCommon.iLaser >= 2) && (gssCareer.iMapLevel[2] == -2))
								{
									/* odumkol som mapu 3 */
									gssCareer.iMapLevel[2] = 0;
									showText(TEXT_MSG_UNLOCK_MAP3);
								}
								else
								{
									animateToNextMode(MODE_MAP);
								}

							}
						}
						break;
						
					case TEXT_MSG_MAP_CLEARED:
					    if (Keys.key_fn1)
					    {
					        // Checked in order: clearing map 0 unlocks map 1, clearing map 1
					        // unlocks map 2, and all three cleared ends the game. E.g. map 0
					        // cleared with map 1 already at 0 matches none, so the map returns.
					        if ((gssCareer.iMapLevel[0] == Level.CAREER_GAME_LEVELS_ON_MAP) && (gssCareer.iMapLevel[1] == -2))
	                        {
	                            /* skoncil som mapku, odumkol som mapku 2 */
	                            gssCareer.iMapLevel[1] = 0;
	                            showText(TEXT_MSG_UNLOCK_MAP2);
	                        }
	                        else if ((gssCareer.iMapLevel[1] == Level.CAREER_GAME_LEVELS_ON_MAP) && (gssCareer.iMapLevel[2] == -2))
	                        {
	                            /* skoncil som mapku, odumkol som mapku 3 */
	                            gssCareer.iMapLevel[2] = 0;
	                            showText(TEXT_MSG_UNLOCK_MAP3);
	                        }
	                        else if ((gssCareer.iMapLevel[0] == Level.CAREER_GAME_LEVELS_ON_MAP) && (gssCareer.iMapLevel[1] == Level.CAREER_GAME_LEVELS_ON_MAP) && (gssCareer.iMapLevel[2] == Level.CAREER_GAME_LEVELS_ON_MAP))
	                        {
	                            /* ked da buh skoncim aj ne mapku tri */
	                            showText(TEXT_MSG_GAME_COMPLETED);
	                        }
	                        else
	                        {
	                            /* niet uz nic nepozbieram */
	                            animateToNextMode(MODE_MAP);
	                        }
					    }
					    
					    break;
					    
					case TEXT_MSG_GAME_COMPLETED:
					    if (Keys.key_fn1)
                        {
					        animateToNextMode(MODE_MAP);
                        }
					    
					    break;
				
				}
				break;
			
		}
		Debug.traceOut("< ScreenMap.keyReleased()");
	}

	public void keyReleased(int keyCode)
	{
	}

	public void pointerDragged(int x, int y)
	{

	}

	public void pointerPressed(int x, int y)
	{

	}

	/**
	 * Taps on the soft button areas act like the fn1 or fn2 key by raising the flag for just one
	 * keyPressed call; other taps only steer the ufo, and only in MODE_MAP.
	 */
	public void pointerReleased(int x, int y)
	{
	    if (Resources.isLeftSoftButton(x, y))
        {
	        Keys.key_fn1 = true;
            keyPressed(Keys.iLeftKey);
            Keys.key_fn1 = false;
        }
        else if (Resources.isRightSoftButton(x, y))
        {
            Keys.key_fn2 = true;
            keyPressed(Keys.iRightKey);
            Keys.key_fn2 = false;
        }
	    else
	    {
    		switch (mode)
    		{
    			case MODE_MAP:
    				// The screen is split at half width: the left half steps like the left key and
    				// the right half like the right key; a tap exactly on the middle column does
    				// nothing.
    				int x2 = Defines.WIDTH >> 1;
    				int y2 = Defines.HEIGHT >> 1;
    				if (!bUfoIsMoving)
    				{
    					if (x < x2)
    					{
    						bUfoIsMoving = true;
    						iDir = iDirection[gssCareer.iMapSelIdx][1];
    						gssCareer.iMapSelIdx = gssCareer.iMapSelIdx + iDir;
                            if (gssCareer.iMapSelIdx < 0) gssCareer.iMapSelIdx = 3;
                            if (gssCareer.iMapSelIdx > 3) gssCareer.iMapSelIdx = 0;
    					}
    					if (x > x2)
    					{
    						bUfoIsMoving = true;
    						iDir = iDirection[gssCareer.iMapSelIdx][0];
    						gssCareer.iMapSelIdx = gssCareer.iMapSelIdx + iDir;
                            if (gssCareer.iMapSelIdx < 0) gssCareer.iMapSelIdx = 3;
                            if (gssCareer.iMapSelIdx > 3) gssCareer.iMapSelIdx = 0;
    					}
    					
    				}
    				break;
    		}
	    }
		

	}

	public void onPause()
	{

	}

	public void onResume()
	{

	}
	/**
	 * Reduces any angle, including negative ones, into 0..359 before the lookup. E.g. -90 gives
	 * -90 % 360 = -90, then +360 = 270, so -256.
	 */
	static int SIN(long angle)
	{
		angle = angle % 360;
		if (angle < 0)
			angle += 360;

		return SIN_TABLE[(int) angle];
	}
	/**
	 * Looks up the magnitude and reapplies the sign, so ARCSIN(-v) equals -ARCSIN(v).
	 */
	static int ARCSIN(int val) {
		return (val<0?-1:1)*ARCSIN_TABLE[Math.abs(val)];
	 }
	/**
	 * Uses cos(a) = sin(a + 90); SIN then wraps the sum, so COS(300) reads index 30.
	 */
	static int COS(long angle)
	{
		return SIN((angle + 90));
	}
}
