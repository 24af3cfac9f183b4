/*
 * Runs the start-up sequence: a music prompt, then three timed full-screen images, then the main
 * menu. The prompt waits for yes or no and stores the choice in Settings. Each image stage loads
 * its picture into Resources.imgBackground, counts down modeDelay in update and moves on through
 * nextMode when the delay runs out or fire is pressed.
 */
package sk.minotra.farmattack;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class ScreenSplash implements IScreen {
	
	static final int MODE_SOUNDS_SETUP = 0;
	static final int MODE_COMPANY_LOGO = 1;
	static final int MODE_POW_LOGO = 2;
	static final int MODE_SPLASH = 3;
	
	
	long modeDelay;
	int testicek = 0;
	int mode;
	Canvas canvas;
	
	ScreenSplash(Canvas canvas){
		this.canvas = canvas;
		mode = MODE_SOUNDS_SETUP;
		Resources.imgBackground = null;
	}

	@Override
	public int getActualMode() {
		return mode;
	}
	
	@Override
	public String getActualModeName() {
		return "Screen splash";
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void update(long tick) {

		switch(mode) {
			case MODE_SPLASH: 
			case MODE_POW_LOGO: 
			case MODE_COMPANY_LOGO: 
				// Timed stages subtract each tick from the delay. Once the delay is no longer
				// positive, nextMode advances and the case falls through to repaint. The music
				// prompt has no timer and only repaints.
				if(modeDelay > 0){
					modeDelay -= tick;
					break;
				}
				nextMode();
				// falls through to repaint
			default:
				canvas.repaint();
				canvas.serviceRepaints();
		}
	}
	
	
	/**
	 * Each step loads the next image, restarts the delay at 3000 and changes mode. From the last
	 * stage it installs the menu screen and drops the splash reference, and the mode stays
	 * unchanged.
	 */
	private void nextMode(){
		switch(mode){
			case  MODE_SOUNDS_SETUP:
				Resources.imgBackground = Common.createImage(MainCanvas.strPrefix + "inl.png");
				modeDelay = 3000;
				mode = MODE_COMPANY_LOGO;
				canvas.repaint();
				canvas.serviceRepaints();
			break;
			case  MODE_COMPANY_LOGO:
				Resources.imgBackground = Common.createImage(MainCanvas.strResolution + "gi.png");
				modeDelay = 3000;
				mode = MODE_POW_LOGO;
				canvas.repaint();
				canvas.serviceRepaints();
			break;
			case  MODE_POW_LOGO:
				Resources.imgBackground = Common.createImage(MainCanvas.strResolution + "s.png");
				modeDelay = 3000;
				mode = MODE_SPLASH;
				canvas.repaint();
				canvas.serviceRepaints();
			break;
			case  MODE_SPLASH:
				MainCanvas.scrMenu = new ScreenMenu(canvas);
				MainCanvas.activeScreen = MainCanvas.scrMenu;
				MainCanvas.scrSplash = null;
				canvas.repaint();
				canvas.serviceRepaints();
				break;
		}
	}

	@Override
	public void keyPressed(int keyCode) {
		canvas.repaint();
		canvas.serviceRepaints();
		// The left soft key turns music on and the right one turns it off. Both save the settings
		// and update the sound manager before moving on. Fire skips what remains of the current
		// image's delay.
		switch(mode){
		case  MODE_SOUNDS_SETUP:
			if(Keys.key_fn1) {
				Settings.bMusic = true;
				Settings.saveSettings();
				X.soundManager.SetSoundOn(true);
				nextMode();
			} else if(Keys.key_fn2) {
				Settings.bMusic = false;
				Settings.saveSettings();
				X.soundManager.SetSoundOn(false);
				nextMode();
			}
		break;
		case  MODE_COMPANY_LOGO:
		case  MODE_POW_LOGO:
		case  MODE_SPLASH:
			if(Keys.key_fire){
				nextMode();
			}
		break;
		}
	}

	@Override
	public void keyReleased(int keyCode) {
		
	}

	@Override
	public void paint(Graphics g) {
		switch(mode){
			case  MODE_SOUNDS_SETUP:
				g.setColor(0);
				g.fillRect(0,0 , Defines.WIDTH, Defines.HEIGHT);
				g.setColor(0xFFFF00);
				Fonts.drawCenterString(X.texts.getHashedString("ENABLE_MUSIC").toUpperCase(), Defines.HEIGHT / 2, g, canvas);
				Fonts.drawLeftString(X.texts.getHashedString("YES").toUpperCase(), Defines.HEIGHT - Fonts.iFontHeight, g, canvas);
				Fonts.drawRightString(X.texts.getHashedString("NO").toUpperCase(), Defines.HEIGHT - Fonts.iFontHeight, g, canvas);
			break;
			case  MODE_COMPANY_LOGO:
			case  MODE_SPLASH:
				g.setColor(0);
				g.fillRect(0,0, Defines.WIDTH, Defines.HEIGHT);
				Resources.paintBackground(g);
			break;
			case MODE_POW_LOGO:		
				g.setColor(0);
				g.fillRect(0,0, Defines.WIDTH, Defines.HEIGHT);
				Resources.paintBackground(g);
			break;
		}
	}

	@Override
	public void pointerDragged(int x, int y) {
		
	}

	@Override
	public void pointerPressed(int x, int y) {

	}

	@Override
	public void pointerReleased(int x, int y) {
		switch(mode){
		case  MODE_SOUNDS_SETUP:
			// get pressed place - Yes or No
			if(x < Defines.WIDTH / 2){ // crop the screen in half - yes no sound
				Keys.key_fn1 = true;
				keyPressed(Keys.iLeftKey);
				Keys.key_fn1 = false;
			} else {
				Keys.key_fn2 = true;
				keyPressed(Keys.iRightKey);
				Keys.key_fn2 = false;
			}	
		break;
		case  MODE_COMPANY_LOGO:
		case  MODE_POW_LOGO:
		case  MODE_SPLASH:
			// On an image stage, any tap acts as fire.
			Keys.key_fire = true;
			keyPressed(23);
			Keys.key_fire = false;
		break;
		}
	}

}
