/*
 * Runs the game's front menu as a small state machine keyed by mode. update loads resources on the
 * first tick and then only requests repaints. paint draws the background plus the list or
 * instructions window for the current mode, and keyPressed acts on the Keys flags rather than on
 * its key code. One vector of strings is reused for the main list, the continue-or-new list and
 * the options list, so iMenuSize, iMenuPosY and iMenuSpcY must be recomputed whenever it changes,
 * since painting and touch hit-testing both read them. Starting a game makes a ScreenGame the
 * active screen and drops MainCanvas's reference to this menu.
 */
package sk.minotra.farmattack;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class ScreenMenu implements IScreen
{	
	
	long modeDelay;
	int modeState;
	
	/**
	 * Labels of the list being shown, in index order; keyPressed matches iMenuItemIdx against
	 * these positions, so the order built by each create method must match the MENUITEM and
	 * OPTIONSITEM constants.
	 */
	private Vector vecMenuItem;
	
	final int MODE_LOADING_RES=0,MODE_MENU=1,MODE_CONTINUE_QUICK=2,MODE_CONTINUE_CAREER=3,MODE_OPTIONS=4,MODE_INSTRUCTIONS=5,MODE_TOP_SCORE=6,
	MODE_LINK=7;
	
	
	final int MENUITEM_QUICKGAME=0,MENUITEM_CAREER=1,MENUITEM_INSTRUCTIONS=2,MENUITEM_OPTIONS=3,MENUITEM_TOPSCORE=4,MENUITEM_QUIT=5,MENUITEM_LINK=6;
	final int OPTIONSITEM_MUSIC=0,OPTIONSITEM_VIBRATION=1;
	
	private int iMenuItemIdx=0;
	private int iMenuSize=0;
	
	private int iMenuPosY=0,iMenuSpcY=0; 
	
	/**
	 * Last item picked by touch; set to -1 whenever a list is rebuilt.
	 */
	private int iOldItem=-1;
		
	Canvas canvas;
	int mode;
	
	int nextMode;
	int modeTransition;
	
	/**
	 * The menu is built at once with the loading mode set, so the first update call loads
	 * resources before anything but the background is painted.
	 */
	ScreenMenu(Canvas co)
	{
		canvas=co;
		iMenuItemIdx=0;
		
		mode=MODE_LOADING_RES;
		
		nextMode=mode;
		modeTransition=0;
		
	
		createMenu();
		
	}

	@Override
	public int getActualMode()
	{
		return mode;
	}  
	
	@Override
	public String getActualModeName()
	{
		return "Screen menu";
	}
	
	public void createMenu()
	{		
		// The vector created here is later emptied and refilled by the other create methods
		// instead of being replaced.
		vecMenuItem=new Vector();
		vecMenuItem.addElement(X.texts.getHashedString("QUICK_GAME").toUpperCase());
		vecMenuItem.addElement(X.texts.getHashedString("CAREER").toUpperCase());
		vecMenuItem.addElement(X.texts.getHashedString("INSTRUCTIONS").toUpperCase());		
		vecMenuItem.addElement(X.texts.getHashedString("OPTIONS").toUpperCase());
		vecMenuItem.addElement(X.texts.getHashedString("TOP_SCORE").toUpperCase());
		vecMenuItem.addElement(X.texts.getHashedString("QUIT").toUpperCase());
		
		iMenuSize=vecMenuItem.size();
		
		// Runs before the menu resources are loaded, and update repeats it after loading, because
		// the result depends on Resources.iMiddleSizeH.
		calculateMenuVar();
		iMenuItemIdx=0;
		iOldItem=-1;
	}
    
	/**
	 * Uses the spacing left from the last calculateMenuVar call, so the two entries keep the main
	 * menu's gap and are centred vertically; CONTINUE is index 0, which the continue handlers
	 * treat as resuming.
	 */
	public void createContinueMenu() {
        vecMenuItem.setSize(0);
        vecMenuItem.addElement(X.texts.getHashedString("CONTINUE").toUpperCase());
        vecMenuItem.addElement(X.texts.getHashedString("NEW_GAME").toUpperCase());
        iMenuSize=vecMenuItem.size();
        calculateFirstLineMenu();
        iMenuItemIdx=0;
        iOldItem=-1;
    }
    
    /**
     * Labels show the current Settings values; vibration must stay at index 0 and sounds at index
     * 1 to match the toggle handling in keyPressed. calculateFirstLineMenu also resets the
     * selection to the first entry.
     */
    public void createOptionsMenu()
	{		
		
		
		vecMenuItem.setSize(0);
		
		if(	Settings.bVibration){
			vecMenuItem.addElement(X.texts.getHashedString("VIBRATIONS").toUpperCase()+" ON");
		}
		else{
			vecMenuItem.addElement(X.texts.getHashedString("VIBRATIONS").toUpperCase()+" OFF");
		}
		
		if( Settings.bMusic){
			vecMenuItem.addElement(X.texts.getHashedString("SOUNDS").toUpperCase()+" ON");
		}
		else{
			vecMenuItem.addElement(X.texts.getHashedString("SOUNDS").toUpperCase()+" OFF");
		}
		
        iMenuSize=vecMenuItem.size();
        calculateFirstLineMenu();
        iOldItem=-1;
	}
    
    /**
     * Rebuilds the six main entries and their spacing, since the continue and options lists
     * replace the vector's contents.
     */
    public void callMainMenu()
    {
    	createMenu();
    	mode=MODE_MENU;
    }
    
	/**
	 * Needs at least two items, because the division is by the item count minus one. With HEIGHT
	 * 320, item height 20 and 6 items: 320-20*8 = 160 free pixels, a gap of 160/5 = 32, and the
	 * first item at y 20, one item height below the top.
	 */
	public void calculateMenuVar()
	{
		// spread the free vertical space between the menu items
		iMenuPosY=(Defines.HEIGHT-(Resources.iMiddleSizeH*(iMenuSize+2)));
		iMenuSpcY=(iMenuPosY/(iMenuSize-1));
		iMenuPosY=Resources.iMiddleSizeH;
	}
	
	/**
	 * Reuses the gap from the last calculateMenuVar call. With HEIGHT 320, item 20, gap 32 and 2
	 * items: (320-40-32)>>1 = 124, so the block is centred. Also puts the selection back on the
	 * first item.
	 */
	public void calculateFirstLineMenu()
	{
		iMenuItemIdx=0;
		iMenuPosY=Defines.HEIGHT-iMenuSize*(Resources.iMiddleSizeH)-(iMenuSize-1)*iMenuSpcY;
		iMenuPosY=iMenuPosY>>1;
	}	
	
	/**
	 * Sets the target and the current mode together, so the switch takes effect on the next paint
	 * with no transition step.
	 */
	public void animateToNextMode(int m)
	{
		nextMode=m;
		mode=m;
	}	
	

	@Override
	public void update(long delta)
	{
		switch(mode)
		{
		// Resources load on the first update, after which the screen switches to the menu and
		// starts the menu music.
		case MODE_LOADING_RES:
			
			Resources.loadMenuResources();
			calculateMenuVar();
			Resources.loadInitialResources();		
			
			animateToNextMode(MODE_MENU);
			canvas.repaint();
			X.soundManager.Stop();
        	X.soundManager.Play(X.MUSIC_MENU_ID,-1);
			
			break;
		case MODE_MENU:			
			canvas.repaint();
			break;
		case MODE_CONTINUE_QUICK:			
			canvas.repaint();
			break;
		case MODE_CONTINUE_CAREER:			
			canvas.repaint();
			break;
		case MODE_OPTIONS:			
			canvas.repaint();
			break;			
		}
		
	}

	/**
	 * Modes with no case here, such as loading or top score, show only the background.
	 */
	@Override
	public void paint(Graphics g)
	{
	
		Resources.paintBackground(g);
		
		switch(mode)
		{
			case MODE_MENU:
				paintMenu(g);
				break;
			case MODE_CONTINUE_QUICK:
				paintMenu(g);
				Resources.paintRightButton(Resources.ICON_BACK,g);
				break;
			case MODE_CONTINUE_CAREER:
				paintMenu(g);
				Resources.paintRightButton(Resources.ICON_BACK,g);
				break;
			case MODE_OPTIONS:
				paintMenu(g);
				Resources.paintLeftButton(Resources.ICON_OK,g);
				Resources.paintRightButton(Resources.ICON_NO,g);
				break;	
			case MODE_INSTRUCTIONS:
				paintInstructions(g);
				break;
		}
		
	}

	public void paintMenu(Graphics g)
	{
		// Each row sits one item height plus the gap below the previous one; with first row 20,
		// height 20 and gap 32, row 2 is drawn at 20+2*52 = 124.
		for(int i=0;i<iMenuSize;i++)
		{
			Resources.paintMenuItem(iMenuPosY+(Resources.iMiddleSizeH+iMenuSpcY)*i,vecMenuItem.elementAt(i).toString(),false,g);
		}
			
	}
	
	public void paintInstructions(Graphics g)
	{
		// Centres the instructions window vertically; the text starts one menu-item height below
		// the window's top.
		int iWindowPosY=(Defines.HEIGHT-Resources.iWindowH)>>1;
		Resources.paintWindow(iWindowPosY,g);
		Resources.paintText(g,iWindowPosY+Resources.iMenuItmH);
		
		Resources.paintRightButton(Resources.ICON_BACK,g);
	}
	
	@Override
	public void onPause()
	{
	   X.soundManager.Stop();
	}
	
	@Override
	public void onResume()
	{
	   X.soundManager.Play(X.MUSIC_MENU_ID,-1);
	}
	
	@Override
	public void keyPressed(int keyCode)
	{
		// The keyCode argument is not read; each case checks the Keys flags, which pointerReleased
		// and pressButton set around their calls into this method.
		switch(mode)
		{
			case MODE_MENU:
				
				if(Keys.key_up) //UP
				  { 
					iMenuItemIdx--;
					// Up and down wrap around, so moving up from the first item selects the last.
					if(iMenuItemIdx<0) iMenuItemIdx=iMenuSize-1; 				
				  } 
				  else if(Keys.key_down) //DOWN
				  {
					iMenuItemIdx++;
					if(iMenuItemIdx>iMenuSize-1) iMenuItemIdx=0;
				  }
				  else if (Keys.key_fire) //FIRE
				  {
					  //QUICK GAME
	 				  if(iMenuItemIdx==MENUITEM_QUICKGAME)
					  {
						// With a saved quick game the same screen switches to a continue-or-new
						// list; otherwise the game starts at once.
						if(iMenuItemIdx==MENUITEM_QUICKGAME && Common.recordStoreExists(Level.RS_QUICK))//continue game exists
						{
							iMenuItemIdx=0;
							createContinueMenu();
							mode=MODE_CONTINUE_QUICK;
						}
						else//no saved game
						{
	    				  		ScreenGame.resetHelp();
				    			X.soundManager.Stop();
				    			MainCanvas.scrGame=new ScreenGame(canvas,Level.GAME_TYPE_QUICK);
				    			MainCanvas.activeScreen=MainCanvas.scrGame;
	    					  	MainCanvas.scrMenu=null;
	    					  	System.gc();
	    					  	// Leaves the switch so no repaint is requested from a menu that is
	    					  	// no longer the active screen.
	    					  	break;
						}
	    					  
	    					  
					  }
					  //CAREER
	    			  if(iMenuItemIdx==MENUITEM_CAREER)
	    			  {
	    				  if(iMenuItemIdx==MENUITEM_CAREER && Common.recordStoreExists(Level.RS_CAREER))
	    			    	{
							  iMenuItemIdx=0;
							  createContinueMenu();
							  mode=MODE_CONTINUE_CAREER;
	    			    	}
	    					  else{
	    						  	ScreenGame.resetHelp();
	    							X.soundManager.Stop();
					    			MainCanvas.scrGame=new ScreenGame(canvas,Level.GAME_TYPE_CAREER);
					    			MainCanvas.activeScreen=MainCanvas.scrGame;
					    			
					    			MainCanvas.scrMenu=null;
					    			System.gc();
					    			break;
	    					  }
	    			  }
	    			  //OPTIONS
	    			  if(iMenuItemIdx==MENUITEM_OPTIONS)
	    			  {
	    				  mode=MODE_OPTIONS;
	    				  createOptionsMenu();
	    			  }
	    			  //INSTRUCTIONS
	    			  if(iMenuItemIdx==MENUITEM_INSTRUCTIONS)
	    			  {
	    				  Resources.prepareText(X.texts.getHashedString("INSTRUCTIONS_TEXT").toUpperCase());
	    				  mode=MODE_INSTRUCTIONS;
	    			  }
	    			  //TOP SCORE
	    			  if(iMenuItemIdx==MENUITEM_TOPSCORE)
	    			  {
	    				  // No mode change happens here; the score display is handed to
	    				  // startScoreCanvas.
	    				  X.singleton.startScoreCanvas(true);
	    			  }
	    			  //QUIT
	    			  if(iMenuItemIdx==MENUITEM_QUIT)
	    			  {
	    				  X.quitApp();
	    				  break;
	    			  }
					  
				  }
				  canvas.repaint();
				break;
			case MODE_CONTINUE_QUICK:
				if(Keys.key_up) //UP
				  { 
					iMenuItemIdx--;
					if(iMenuItemIdx<0) iMenuItemIdx=iMenuSize-1; 				
				  } 
				  else if(Keys.key_down) //DOWN
				  {
					iMenuItemIdx++;
					if(iMenuItemIdx>iMenuSize-1) iMenuItemIdx=0;
				  }
				  else if ((Keys.key_fire))//FIRE
				  { 
					  // Index 0 is CONTINUE; choosing NEW_GAME deletes the saved record store
					  // before the game screen is built.
					  boolean bContinue = (iMenuItemIdx==0);
					  if(!bContinue)Common.deleteRecordStore(Level.RS_QUICK);
					  X.soundManager.Stop();
					  MainCanvas.scrGame=new ScreenGame(canvas, Level.GAME_TYPE_QUICK);
					  // Set after the constructor returns, so ScreenGame can only read it in later
					  // calls.
					  MainCanvas.scrGame.bContinue=bContinue;
					  MainCanvas.activeScreen=MainCanvas.scrGame;
					  MainCanvas.scrMenu=null;
					  System.gc();
					  break;
				  } 
				  else if(Keys.key_fn2)// SOFTKEY 2
				  {
					  callMainMenu();
				  }	
				canvas.repaint();
			break;
			
			case MODE_CONTINUE_CAREER:
				if(Keys.key_up) //UP
				  { 
					iMenuItemIdx--;
					if(iMenuItemIdx<0) iMenuItemIdx=iMenuSize-1; 				
				  } 
				  else if(Keys.key_down) //DOWN
				  {
					iMenuItemIdx++;
					if(iMenuItemIdx>iMenuSize-1) iMenuItemIdx=0;
				  }
				  else if ((Keys.key_fire))//FIRE
				  { 
					  boolean bContinue = (iMenuItemIdx==0);
					  if(!bContinue)Common.deleteRecordStore(Level.RS_CAREER);
					  X.soundManager.Stop();
					  MainCanvas.scrGame=new ScreenGame(canvas, Level.GAME_TYPE_CAREER);
					  MainCanvas.scrGame.bContinue=bContinue;
					  MainCanvas.activeScreen=MainCanvas.scrGame;
					  MainCanvas.scrMenu=null;
					  System.gc();
					  break;
				  } 
				  else if(Keys.key_fn2)// SOFTKEY 2
				  {
					  callMainMenu();
				  }	
				canvas.repaint();
			break;
			
			
			case MODE_OPTIONS:
				
				if(Keys.key_up) //UP
				  { 
					iMenuItemIdx--;
					if(iMenuItemIdx<0) iMenuItemIdx=iMenuSize-1; 				
				  } 
				  else if(Keys.key_down) //DOWN
				  {
					iMenuItemIdx++;
					if(iMenuItemIdx>iMenuSize-1) iMenuItemIdx=0;
				  }
				  else if (Keys.key_fire) //FIRE
				  {
					  if(iMenuItemIdx==0)
					  {
						  // Toggles take effect in Settings at once and relabel only the chosen
						  // entry; nothing is saved until the left soft key is pressed.
						  Settings.bVibration=!Settings.bVibration;
						  if(!Settings.bVibration){
							  vecMenuItem.setElementAt((X.texts.getHashedString("VIBRATIONS").toUpperCase())+" OFF",0);
						  }
						  else{
							  vecMenuItem.setElementAt((X.texts.getHashedString("VIBRATIONS").toUpperCase())+" ON",0);  
						  }
					  }
					  if(iMenuItemIdx==1)
					  {
						  Settings.bMusic=!Settings.bMusic;
						  if(!Settings.bMusic)
						  {
							  X.soundManager.SetSoundOn(false);
							  X.soundManager.Stop();
							  
							  vecMenuItem.setElementAt((X.texts.getHashedString("SOUNDS").toUpperCase())+" OFF",1);
						  }
						  else
						  {
							  X.soundManager.Stop();
							  X.soundManager.SetSoundOn(true);
							  X.soundManager.Play(X.MUSIC_MENU_ID,-1);
	         
							  vecMenuItem.setElementAt((X.texts.getHashedString("SOUNDS").toUpperCase())+" ON",1);
						  }
					  }
					  
				  }
				  else if(Keys.key_fn1)// Soft key 1
				  {
					  // OK saves the toggled settings and reapplies the sound state before
					  // returning to the main list.
					  Settings.saveSettings();
					  if(Settings.bMusic)
					  {
						  X.soundManager.SetSoundOn(true);
						  X.soundManager.Play(X.MUSIC_MENU_ID,-1);
					  }
					  else
					  {
						  X.soundManager.SetSoundOn(false);
						  X.soundManager.Stop();
					  }
					  callMainMenu();
				  }	
				  else if(Keys.key_fn2) // Soft key 2
				  {
					  // Back reloads the stored settings, undoing any toggles made on this screen,
					  // and reapplies the sound state from them.
					  Settings.loadSettings();
					  if(Settings.bMusic)
					  {
						  X.soundManager.SetSoundOn(true);
						  X.soundManager.Play(X.MUSIC_MENU_ID,-1);
					  }
					  else
					  {
						  X.soundManager.SetSoundOn(false);
						  X.soundManager.Stop();
					  }
					  callMainMenu();
				  }
				  
				  canvas.repaint();
				break;
				
			case MODE_INSTRUCTIONS:
				if(Keys.key_fn2){
					// Returning here keeps the current vector, so the main list must still be
					// loaded when instructions were opened from it.
					mode=MODE_MENU;
				}
				if(Keys.key_down){
					Resources.scrollTextDown();
				}
				if(Keys.key_up){
					Resources.scrollTextUp();
				}
				canvas.repaint();
				break;
				
			case MODE_TOP_SCORE:
				if(Keys.key_fn2){
					mode=MODE_MENU;
				}
				canvas.repaint();
				break;
		}
	}

	@Override
	public void keyReleased(int keyCode)
	{}; 
	
	@Override
	public void pointerDragged(int x, int y)
	{
		switch(mode)
		{
			case MODE_INSTRUCTIONS:
				if(Resources.dragText(y)){
					canvas.repaint();
				}				
				break;
			
		}
	}
	
	@Override
	public void pointerPressed(int x, int y)
	{
		switch(mode)
		{
			case MODE_INSTRUCTIONS:
				Resources.pickText(y);			
				break;
			
		}
	}
	
	@Override
	public void pointerReleased(int x, int y)
	{	
			// Soft-button taps are turned into key presses by raising the matching Keys flag only
			// for the length of the keyPressed call.
			if(Resources.isLeftSoftButton(x,y))
			{ 							
				Keys.key_fn1 = true;
				keyPressed(Keys.iLeftKey);             
				Keys.key_fn1 = false;
			}
			else if(Resources.isRightSoftButton(x,y))
			{
				Keys.key_fn2 = true;
				keyPressed(Keys.iRightKey);             
				Keys.key_fn2 = false;			
			}
			else 
			{
				switch(mode)
				{
					case MODE_MENU:
						pressButton(getSelectedMenuItem(x, y));
						break;
					case MODE_CONTINUE_QUICK:
						pressButton(getSelectedMenuItem(x, y));
						break;
					case MODE_CONTINUE_CAREER:
						pressButton(getSelectedMenuItem(x, y));
						break;
					case MODE_OPTIONS:
						pressButton(getSelectedMenuItem(x, y));
						break;
				}
			}
	}
	
	/**
	 * Only y is tested, and the gap below each row counts toward that row. With first row 20,
	 * height 20 and gap 32, y 100 gives (100-20)/52 = 1, while values of y at or outside 20 and
	 * 332 give -1.
	 */
	public int getSelectedMenuItem(int x,int y)
	{
		int iMenuY1=iMenuPosY;	   	
	   	int iMenuY2=iMenuPosY+iMenuSize*(Resources.iMiddleSizeH+iMenuSpcY);
		
	 	int iSelectedItem=-1;
	   	if(y>iMenuY1 && y<iMenuY2)
	   	{
	   		iSelectedItem=(y-iMenuY1)/(Resources.iMiddleSizeH+iMenuSpcY);	   		
	   	}
		return iSelectedItem;
	}

	public void pressButton(int butt_ID)
	{
		// -1 means the touch was outside the menu items
		if(butt_ID < 0) return;
		// Since iOldItem is set to the touched index just before the comparison, a touch on any
		// row selects it and fires it in a single tap.
		iOldItem = butt_ID;
		iMenuItemIdx = butt_ID; 
		if(butt_ID == iOldItem) 
		{
			 Keys.key_fire = true;
			 // keyPressed reads the fire flag set above, not the code passed to it.
			 keyPressed(23);             
			 Keys.key_fire = false;
		} 
		else 
		{
			 iOldItem = butt_ID; 
		}		
						   
	}
	
}
