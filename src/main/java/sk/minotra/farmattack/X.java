/*
 * Runs as the application's MIDlet. It registers the supported resolutions, loads texts and
 * settings, and loads six sounds into a shared SoundManager before any screen exists. startApp
 * builds and shows the MainCanvas once, then resumes the active screen on every start, while
 * pauseApp pauses it. The same object draws the score screen's background, edit borders and item
 * highlights for ScoreCanvas. That canvas is built lazily by startScoreCanvas and dropped by
 * hideScoreCanvas or stopScoreCanvas. The static singleton, game and soundManager are shared with
 * the rest of the game.
 */
package sk.minotra.farmattack;

import inlogic.android.app.InlogicMidletActivity;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class X extends MIDlet implements ScoreCanvasRendererInterface{

    public static X singleton;
    public static MainCanvas game = null;
    public static ResTexts texts = null;
    public static ScoreCanvas scoreCanvas = null;
    public static String str1 = "empty";
    public static String str2 = "empty";
    public static final String POW_GAME_NAME = "swapper";

    /**
     * Each file's position must match its flags entry and its ID constant below.
     */
    private static final String[] GAME_SOUND_FILES = new String[]
        {
    		"/menu.mid",
    		"/completed.wav",
    		"/failed.wav",
    		"/explo.wav",
    		"/bonus.wav",
    		"/coins.wav"
    	};
    
    /**
     * Music plays on the first channel and resumes after interruption. The completed and failed
     * jingles share the second channel and effects share the third, so a new sound on a channel
     * stops the one before it.
     */
    private static final byte[] GAME_SOUND_FLAGS = new byte []
         {

    		SoundManager.KSfxFlgResumeAfterInterrupt,
    		SoundManager.KSfxFlgPlayIn2ndChannel,
    		SoundManager.KSfxFlgPlayIn2ndChannel,
    		SoundManager.KSfxFlgPlayIn3rdChannel,
    		SoundManager.KSfxFlgPlayIn3rdChannel,
    		SoundManager.KSfxFlgPlayIn3rdChannel
        };

    /**
     * Each ID is the position of its file and flag in the two arrays above.
     */
    public static  int MUSIC_MENU_ID = 0;
    public static  int SOUND_COMPLETED_ID = 1;
    public static  int SOUND_FAILED_ID = 2;
    public static  int SOUND_EXPLOSION_ID = 3;
    public static  int SOUND_BONUS_ID = 4;
    public static  int SOUND_COINS_ID = 5;

    public static SoundManager soundManager = null;
    
    public X()
    {
    	InlogicMidletActivity.addSupportedResolution(240, 320);
    	InlogicMidletActivity.addSupportedResolution(360, 640);
    	InlogicMidletActivity.addSupportedResolution(480, 800);
        singleton = this;
        texts = new ResTexts();
        Settings.loadSettings();
        // SoundManager always sets up three channels; the count passed here is not read.
        soundManager = new SoundManager(1);
        // A file that fails to load leaves a null player, and Play then returns false for that ID.
        soundManager.LoadPlayList(GAME_SOUND_FILES, GAME_SOUND_FLAGS);
    }

    @Override
    public void startApp()
    {
            try
            {
                // The canvas is created and shown only on the first start; later starts only
                // resume the active screen.
                if (game == null)
                {
                    game = new MainCanvas();
                    Display.getDisplay(X.getInstance()).setCurrent(game);
                    game.startCanvas();
                }

                MainCanvas.activeScreen.onResume();
            }
            catch (Throwable ex)
            {
                // Any failure is printed and swallowed so the start call still returns normally.
                System.out.println("C: " + ex.toString());
            }
    } 


    public static X getInstance()
    {
        return singleton;
    }

    @Override
    public void pauseApp()
    {
      try
      {
        MainCanvas.activeScreen.onPause();
      }catch(Exception e){};
    }

    @Override
    public void destroyApp(boolean unconditional)
    {
        // Turning sound off also stops every channel.
        soundManager.SetSoundOn(false);

    }

    static void quitApp()
    {
        // Destroy and notify run on a new thread, so quitApp returns at once.
        Thread t = new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    singleton.destroyApp(true);
                    singleton.notifyDestroyed();
                }
                catch (Throwable e)
                {
                    System.out.println("ERROR");
                }

            }
        };
        t.start();
    }

        public void startScoreCanvas(boolean show)
        {
            // The canvas is built once and reused until hideScoreCanvas or stopScoreCanvas clears
            // it.
            if (scoreCanvas == null)
            {
                // MIDP takes a size constant, not the port's pixel size 12: medium is its 12 px font.
                Font defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
                int iPosX = (Defines.WIDTH - Resources.iWindowW) >> 1;
                // Centres the window, then moves down one menu item. For example, height 320,
                // window 200 and item 30 give 60+30 = 90.
                int iPosY = ((Defines.HEIGHT - Resources.iWindowH) >> 1) + Resources.iMenuItmH;

                scoreCanvas = new ScoreCanvas(POW_GAME_NAME, this, defaultFont,
                                              Math.abs(Keys.iLeftKey), Math.abs(Keys.iRightKey),
                                              1, iPosX, iPosY, Resources.iWindowW, Resources.iWindowH,
                                              Defines.WIDTH, Defines.HEIGHT);
                scoreCanvas.setNameTextX((Defines.WIDTH - scoreCanvas.editNameBoxWidth) >> 1);

                scoreCanvas.setNameTextY(iPosY);

                scoreCanvas.setPassTextX((Defines.WIDTH - scoreCanvas.editNameBoxWidth) >> 1);
                // The password box sits below the name box by two 3 px borders, the font height
                // and 2 px. A 16 px font gives an offset of 24.
                scoreCanvas.setPassTextY(scoreCanvas.editNameBoxY + (getBorderEditSize() << 1) +
                                         defaultFont.getHeight() + 2);

                scoreCanvas.editNameColor = 0;
                scoreCanvas.editPassColor = 0;
            }

            if (show == true)
            {
                Display.getDisplay(singleton).setCurrent(scoreCanvas);
                scoreCanvas.repaintX();
            }
        }

    public void stopScoreCanvas()
    {
        // Clearing the reference makes the next startScoreCanvas build a fresh canvas.
        scoreCanvas = null;
        System.gc();
    }

    @Override
    public void paintScoreBackground(Graphics g, ScoreCanvas canvas)
    {
        Resources.paintBackground(g);

        // This uses the same vertical centring as startScoreCanvas, without the menu item offset.
        int iWindowPosY = (Defines.HEIGHT - Resources.iWindowH) >> 1;

        Resources.paintWindow(iWindowPosY, g);
    }

    @Override
    public int getBorderEditSize()
    {
        // The 3 px border is also doubled in the password box spacing of startScoreCanvas.
        return 3;
    }

    @Override
    public int getBorderScoreItemSize()
    {
        return 3;
    }

    @Override
    public void paintBorderEdit(Graphics g, int x, int y, int width, int height, ScoreCanvas canvas)
    {
        g.setColor(0x00);
        // Fills black, leaving 2 px at the top and 1 px at the bottom, then outlines in white one
        // pixel outside the left edge.
        g.fillRect(x, y + 2, width, height - 3);

        g.setColor(0xffffff);
        g.drawRect(x - 1, y + 1, width + 1, height - 2);

        // Ends with white as the current colour for whatever the canvas draws next.
        g.setColor(0xffffff);
    }

    @Override
    public void paintBorderScoreItem(Graphics g, int x, int y, int width, int height, int pos, boolean isLocal, boolean active, ScoreCanvas canvas)
    {
        if (active == true)
        {
            // An active item gets a black bar inset 2 px on each side and leaves white set. An
            // inactive one only sets black and draws nothing.
            int borderWidth = 2;

            g.setColor(0x00);
            g.fillRect(x + borderWidth, y, width - (borderWidth << 1), height);

            g.setColor(0xffffff);
        }
        else
        {
            g.setColor(0x00);
        }
    }

    @Override
    public void paintLeftButton(Graphics g, String text, ScoreCanvas canvas)
    {
    }

    @Override
    public void paintRightButton(Graphics g, String text, ScoreCanvas canvas)
    {
    }

    @Override
    public void hideScoreCanvas() {

                    // Returns the display to the game canvas and drops the score canvas so it is
                    // rebuilt next time.
                    Display.getDisplay(getInstance()).setCurrent(game);
                    scoreCanvas = null;
        System.gc();
    }

}
