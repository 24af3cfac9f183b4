/*
 * Sets up the game's full-screen canvas and drives it. The constructor picks resolution-specific
 * font tables, asset path prefixes and layout sizes, then creates the fonts, the key state and the
 * splash screen, which becomes the first active screen. startCanvas launches a thread whose run
 * loop calls the active screen's update at a fixed interval. The platform's paint, key and pointer
 * callbacks are forwarded to whichever IScreen is in activeScreen. Most state is static, so other
 * classes reach the canvas, the screens and flags such as WRONG_SIZE through this class.
 */
package sk.minotra.farmattack;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;




class MainCanvas extends GameCanvas implements Runnable {

    public static int w = 0, h = 0;
    /**
     * Set only by sizeChanged, to the latest size the platform reports.
     */
    public static int CH_W, CH_H;
    /**
     * Read once in initCanvas after switching to full-screen mode; the resolution branches are
     * chosen from these values.
     */
    public static int iRealWidth, iRealHeight;
    public static int Cw = 0, Ch = 0;

    public static CFont cFont = null;

    static MainCanvas canvas;
    static Thread mainThread;
    static Keys keys;
    static IScreen activeScreen;
    static ScreenSplash					scrSplash;
    static ScreenGame	 				scrGame;
    static ScreenMap 				scrMap;
    static ScreenShop 				scrShop;
    static ScreenMenu 				scrMenu;
    /**
     * While true, run skips updates and paint shows only the rotation image on black.
     */
    public static boolean WRONG_SIZE = false;
    
    static boolean bLandscapeMode = false;

    static int iX = 0, iY = 0;
    /**
     * Makes paint refresh Defines.WIDTH and HEIGHT only once, on the first normal frame.
     */
    private boolean bScreenSizeAdjusted;

    public static String strPrefix = "/";
    public static String strResolution = "/";
    public static boolean bBigFont = false;

    static String sSendScore;
    static boolean bSendScore = true;
    
    public MainCanvas() {
        super(false);
        this.initCanvas();
    }

    public void initCanvas() {
        // Full-screen mode is set before getWidth and getHeight are read, so the sizes below
        // describe the whole display.
        super.setFullScreenMode(true);

        iRealWidth = getWidth();
        iRealHeight = getHeight();
        Defines.WIDTH = iRealWidth;
        Defines.HEIGHT = iRealHeight;

        // The 240x320 font tables are the default; only the 128 and 480 wide branches replace
        // them.
        FontDef.iaFontCharXPos = FontDef.iaFontCharXPos240x320;
        FontDef.iaFontCharWidth = FontDef.iaFontCharWidth240x320;
        
        // The branches are tested in order and only the first match applies, so 176x208 takes the
        // height-below-210 branch, not the next one. A size that matches none keeps the "/"
        // prefixes and the default font tables, and makes no setRes calls.
        strPrefix = "/";
        strResolution = "/";
        if (iRealWidth == 128 && iRealHeight < 162) {
        	FontDef.iaFontCharXPos = FontDef.iaFontCharXPos128x160;
        	FontDef.iaFontCharWidth = FontDef.iaFontCharWidth128x160;
        	Robot.setRobotResolution(128, 160);
        	Resources.setResolutionVariables(128, 160);
        	ScreenShop.setRes(128, 160);
        	ScreenMap.setRes(128, 160);
        	Blocks.setRes(128, 160);
        } else if (iRealWidth == 176 && iRealHeight < 210) {
        	Robot.setRobotResolution(176, 220);
        	Resources.setResolutionVariables(176, 220);
        	ScreenShop.setRes(176, 208);
        	ScreenMap.setRes(176, 208);
        	Blocks.setRes(176, 208);
        } else if (iRealWidth == 176 && iRealHeight < 240) {
        	Robot.setRobotResolution(176, 220);
        	Resources.setResolutionVariables(176, 220);
        	ScreenShop.setRes(176, 220);
        	ScreenMap.setRes(176, 220);
        	Blocks.setRes(176, 220);
        } else if (iRealWidth == 240 && iRealHeight < 320) {
        	strResolution = "/240x320/";
        	strPrefix = "/240x320/";
        	Blocks.setRes(240, 320);
    		Resources.setResolutionVariables(240, 320);
    		Robot.setRobotResolution(240, 320);
    		ScreenShop.setRes(240, 320);
    		ScreenMap.setRes(240, 320);
        } else if (iRealWidth == 240 && iRealHeight < 321) {
        	strResolution = "/240x320/";
        	strPrefix = "/240x320/";
        	Resources.setResolutionVariables(240, 320);
    		Robot.setRobotResolution(240, 320);
    		ScreenShop.setRes(240, 320);
    		ScreenMap.setRes(240, 320);
    		Blocks.setRes(240, 320);
        } else if (iRealWidth == 240 && iRealHeight < 410) {
        	Resources.setResolutionVariables(240, 400);
    		Robot.setRobotResolution(240, 400);
    		ScreenShop.setRes(240, 400);
    		ScreenMap.setRes(240, 400);
        } else if (iRealWidth == 240 && iRealHeight < 440) {
    		Blocks.setRes(240, 432);
    		Resources.setResolutionVariables(240, 320);
    		Robot.setRobotResolution(240, 320);
    		ScreenShop.setRes(240, 432);
    		ScreenMap.setRes(240, 320);
        } else if (iRealWidth == 320 && iRealHeight < 250) {
        	Robot.setRobotResolution(176, 220);
        	Resources.setResolutionVariables(176, 220);
        	ScreenShop.setRes(320, 240);
        	ScreenMap.setRes(320, 240);
        	Blocks.setRes(320, 240);
        } else if (iRealWidth == 360 && iRealHeight <= 640) {
        	strResolution = "/360x640/";
        	strPrefix = "/360x640/";
        	Blocks.setRes(360, 640);
        	Resources.setResolutionVariables(360, 640);
        	Robot.setRobotResolution(360, 640);
        	ScreenShop.setRes(360, 640);
        	ScreenMap.setRes(360, 640);
        } else if (iRealWidth == 480 && iRealHeight < 810) {
    		strResolution = "/480x800/";
    		strPrefix = "/480x800/";
    		FontDef.iaFontCharXPos = FontDef.iaFontCharXPos480x800;
    		FontDef.iaFontCharWidth = FontDef.iaFontCharWidth480x800;
    		Blocks.setRes(480, 800);
    		Resources.setResolutionVariables(480, 800);
    		Robot.setRobotResolution(iRealWidth, 800);
    		ScreenShop.setRes(iRealWidth, 800);
    		ScreenMap.setRes(480, 800);
        }        
        // This runs after the chain. A 480x640 screen first takes the 480x800 branch and is then
        // partly overridden here: the prefixes return to "/" and Resources, Robot, ScreenShop and
        // ScreenMap switch to height 640, while Blocks and the font tables keep their 480x800
        // settings.
        if (iRealWidth == 480 && iRealHeight > 630 && iRealHeight < 700) {
        	strResolution = "/";
        	strPrefix = "/";
        	Resources.setResolutionVariables(iRealWidth, 640);
        	Robot.setRobotResolution(iRealWidth, 640);
        	ScreenShop.setRes(iRealWidth, 640);
        	ScreenMap.setRes(480, 640);
        }
        // No earlier branch matches a 320 wide screen taller than 250. For 320x480 only this block
        // applies, setting strPrefix to "/big/" and strResolution to "/320x480/".
        if (iRealWidth == 320 && iRealHeight > 470) {
        	strResolution = "/320x480/";
        	strPrefix = "/big/";
        	Resources.setResolutionVariables(iRealWidth, 480);
        	Robot.setRobotResolution(iRealWidth, 480);
        	ScreenShop.setRes(iRealWidth, 480);
        	ScreenMap.setRes(320, 480);
        }
        
        // The static canvas reference and the screens are created only after the resolution setup
        // above, so their constructors run with the chosen settings already in place.
        canvas = this;
        bScreenSizeAdjusted = false;
        lLastRun = 0;
        // run uses this as the minimum gap in milliseconds between updates, so 40 allows at most
        // 25 updates per second.
        iFramesPerSec = 40;
        Fonts.initFont(true);
	cFont = new CFont();
        keys = new Keys(this);
        scrSplash = new ScreenSplash(this);
        activeScreen = scrSplash;
    }

    public void startCanvas() {
        // run keeps looping only while it executes on the thread stored here, so replacing or
        // clearing mainThread ends the previous loop.
        mainThread = new Thread(this);
        mainThread.start();
    }

    public long lLastRun;
    public long lRunCounter;
    public int iFramesPerSec;
    public void run() 
    {
        while (Thread.currentThread() == mainThread) 
        {
            // Polls the clock continuously. Once at least iFramesPerSec milliseconds have passed,
            // the active screen updates with that same value as its time step.
            if (System.currentTimeMillis() - lLastRun >= iFramesPerSec) 
            {
                Thread.yield();
                // While WRONG_SIZE holds, lLastRun is not advanced, so the check above stays true
                // and the loop keeps yielding until the flag clears.
                if (!WRONG_SIZE ) {
                	if (activeScreen != null) {
                		activeScreen.update(iFramesPerSec);
                	}
					
                    ++lRunCounter;

                    lLastRun = System.currentTimeMillis();
                }
            }
        }
    }

    public void paint(Graphics g) {
    	if (WRONG_SIZE) {
    		int w = getWidth();
    		int h = getHeight();
    		g.setColor(0x000000);
    		g.fillRect(0, 0, w, h);
    		if (Resources.imgRotation != null) {
    			// Subtraction binds tighter than the shift, so this centres the image: a 240 wide
    			// screen and a 100 wide image give x = (240 - 100) / 2 = 70.
    			g.drawImage(Resources.imgRotation, w - Resources.iRotationW >> 1, h - Resources.iRotationH >> 1, 0);
    		}
    	} else {
	            // The size is read again on the first normal paint, which replaces the values
	            // stored in initCanvas.
	            if (!bScreenSizeAdjusted) {
		            Defines.HEIGHT = getHeight();
		            Defines.WIDTH = getWidth();
		            bScreenSizeAdjusted = true;
	            }
		        g.setColor(0x000000);
		        // Clears the frame in black, with a 10 pixel margin past the stored size, before
		        // the screen paints over it.
		        g.fillRect(0, 0, Defines.WIDTH + 10, Defines.HEIGHT + 10);
		        if (activeScreen != null) {
		       		activeScreen.paint(g);
		       	}
    	}
    }
    
    protected void keyPressed(int keyCode) {
        // Keys is notified before the active screen on a press, and after it on a release.
        keys.keyPressed(keyCode);
        if (activeScreen != null) {
		activeScreen.keyPressed(keyCode);
        }
    }

    protected void keyReleased(int keyCode) {
        if (activeScreen != null) {
		activeScreen.keyReleased(keyCode);
        }
        keys.keyReleased(keyCode);
    }
    
    protected void pointerPressed(int x, int y) {
        if (activeScreen != null) {
		activeScreen.pointerPressed(x, y);
        }
    }

    protected void pointerReleased(int x, int y) {
        if (activeScreen != null) {
	    	activeScreen.pointerReleased(x, y);
		}
    }
    
    public void pointerDragged(int x, int y)
    {
        if (activeScreen != null) {
        	activeScreen.pointerDragged(x, y);
        }
    }

    // Debug helper: prints every value doubled, breaking the line every 25 entries.
    protected void nasobic(int[] ia) {
        int l = ia.length;

	for (int i=0; i<l; i++) {
	    System.out.print((ia[i] * 2) + ", ");
	    // Since 0 % 25 is 0, a line break also follows the first value, and then one follows
	    // indices 25, 50 and so on.
	    if ((i % 25) == 0) {
		System.out.println("");
	    }
	}
    }
    
    protected void showNotify()
    {
    }
    
    protected void hideNotify()
    {
    }
    
    protected void sizeChanged(int w, int h)
	{
	    // Only records the new size; Defines.WIDTH and HEIGHT are not changed here.
	    CH_W = w;
	    CH_H = h;
	}
    
}
