/*
 * Draws and scrolls a one-row letter picker used to enter a name or password. initVkey sizes
 * square cells from the font and fills a row of letter indices. updateKeyboard slides the row 10
 * px per step, and once the slide reaches a cell width it turns every index by one through A to Z.
 * paint draws the row under a centre selector, and getChar reads the chosen letter. keyPressed and
 * keyReleased control the sliding, so that after a key is released the row stops at the end of its
 * current step.
 */
package sk.minotra.farmattack;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * class for drawing virtual keyboard - enter name, pass 
 */
public class VKey
{

	final static int	COLOR_FONT		= 0x000000;
	final static int	COLOR_SELECTOR		= 0xFF0000;
	final static int	COLOR_ARROWS		= 0x000000;

	static char	[]chars=new char[]
	                      {
						'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S','T','U','V','W','X','Y','Z'
	                      };
	static int iNbOfChars;
	private static int iWidth;
	// vypocitane v class

	private static int SqrPosY;
	private static int iPosY	= 0;
	private static int iPosX	= 0;
	private static int iKeyboardX = 0;
	private static int iKeyboardY = 0;
	private static int SqrW	= 30, SqrH = 30;

private	static int	iPosXOffset		= 0;			// zarovna text v okne



	static int		[]chAlphabet;

	static boolean	keyReleased			= false;
	static boolean	allKeysReleased	= false;

	private static int iMiddleY	= 0;

	public static void initVkey( int w, Font fnt)
	{
		SqrW		= fnt.getHeight()*2;
		SqrH		= fnt.getHeight()*2;
		iWidth		= w;
		// Four extra cells are added to the count that fits the width. For example, width 240 with
		// a 15 px font gives 30 px cells and 240/30+4 = 12 letters.
		iNbOfChars	= (w/SqrW) + 4;
		
		chAlphabet=new int[iNbOfChars];
		
		// hlpW is half the width in whole cells. With a screen and keyboard 240 wide and 30 px
		// cells, hlpW = 4 and the offset is 120-120 = 0.
		int hlpW	= (iWidth>>1)/SqrW;
		int i = SqrW-fnt.stringWidth("W");
		iPosXOffset	= (Defines.WIDTH>>1) - SqrW*hlpW;
		// This is the vertical inset of the text inside the selector box, half of the font height.
		SqrPosY		= (SqrH-fnt.getHeight())>>1;
		iMiddleY	= fnt.getHeight()>>1;

		for(i=0; i<iNbOfChars; i++){
			chAlphabet[i]=i;
		}
		iKeyboardX = (Defines.WIDTH - iWidth)>>1;
		iKeyboardY = 0;
	}

	public static void setPosition( int y )
	{
		iPosY		= y;
	}
	
	public static char getChar()
	{
		// Takes the index one below the middle slot's letter and wraps 0 to 25, so a middle A
		// gives Z.
		int i = (chAlphabet[iNbOfChars/2]-1) < 0 ? 25 : chAlphabet[iNbOfChars/2]-1;
		return chars[i];
	}
	static public StringBuffer sb = new StringBuffer();
	public static String getString()
	{
		sb.setLength(0);
		int i = (chAlphabet[iNbOfChars/2]-1) < 0 ? 25 : chAlphabet[iNbOfChars/2]-1;
		return sb.append( chars[i]).toString();
	}

	public static void updateKeyboard( boolean bLeft, boolean bRight){
		// Once a released key has finished a step, further calls do nothing until keyPressed
		// clears the flag.
		if( allKeysReleased ) return;

		if( bLeft ){
			iPosX += 10;
		}
		if( bRight ){
			iPosX -= 10;
		}

		// With 30 px cells, three left steps reach 30, which is past 29. Every index then drops by
		// one, with A wrapping to Z, and the slide restarts at 0.
		if( Math.abs(iPosX) >= SqrW-1 ){
			int i;
			if( iPosX < 0){
				for(i = 0; i < iNbOfChars; i++){
					chAlphabet[i] = 
						((chAlphabet[i]+1)) > 25 ? 0 : chAlphabet[i]+1;

				}
			}
			if( iPosX > 0){
				for(i = 0; i < iNbOfChars; i++){
					chAlphabet[i] = 
						((chAlphabet[i]-1)) < 0 ? 25 : chAlphabet[i]-1;
				}
			}
			iPosX = 0;
			// A key released mid-slide locks the row only after this full step completes.
			if( keyReleased ) allKeysReleased =  true;
		}
	}

	public static void paint(Graphics g )
	{
		
		g.setClip(0,0, Defines.WIDTH, Defines.HEIGHT);
		g.setColor( COLOR_ARROWS );
		// The arrows are 25 px wide, one at each end, and as tall as the font.
		g.fillTriangle(iKeyboardX, iPosY+ iMiddleY, iKeyboardX+25, iPosY, iKeyboardX+25, iPosY+ (iMiddleY<<1));
		g.fillTriangle(iKeyboardX+iWidth, iPosY+ iMiddleY, iKeyboardX+iWidth-25, iPosY, iKeyboardX+iWidth-25, iPosY+ (iMiddleY<<1));

		// The clip keeps letters off the 26 px arrow zone at each side.
		g.setClip( iKeyboardX+26,0,iWidth-52, Defines.HEIGHT);
		g.setColor( COLOR_FONT );
		for(int i=0;i<iNbOfChars;i++)
		{
			// Slot i is drawn one cell left of i*SqrW, shifted by the current slide.
			g.drawString( chars[chAlphabet[i]]+"", (i-1)*SqrW + iPosX + iPosXOffset, iPosY, 0);
		}

		g.setColor( COLOR_SELECTOR );
		// Two rectangles 1 px apart, centred on the keyboard middle, form a 2 px selector border.
		g.drawRect((iKeyboardX+(iWidth>>1))-(SqrW -1>>1), iPosY-SqrPosY, SqrW -1, SqrH-1);
		g.drawRect((iKeyboardX+(iWidth>>1))-(SqrW +1>>1), iPosY-SqrPosY-1, SqrW +1, SqrH+1);
	}

	public static void keyReleased()
	{
		keyReleased = true;
	}
	
	public static void keyPressed()
	{
		keyReleased = false;
		allKeysReleased	= false;
	}

	public static int getPosKeyboard()
	{
		return iPosY;
	}

	public static boolean canBeAdded()
	{
		// Returns true only when no slide is in progress.
		return iPosX == 0;
	}
	
	public static boolean isVKeyLeft(int aX, int aY)
	{
		// All three hit tests share a band from 50 px above the row to its bottom. Left and right
		// are the outer 50 px, select is the span between them, and every bound is exclusive.
		return (aY>iPosY-50 && aY<iPosY+(iMiddleY<<1))&&(aX>iKeyboardX && aX<iKeyboardX + 50);
	}
	
	public static boolean isVKeyRight(int aX, int aY)
	{
		return (aY>iPosY-50 && aY<iPosY+(iMiddleY<<1))&&(aX>iKeyboardX + iWidth - 50 && aX<iKeyboardX+ iWidth);
	}
	
	public static boolean isVKeySelect(int aX, int aY)
	{
		return (aY>iPosY-50 && aY<iPosY+(iMiddleY<<1))&&(aX<iKeyboardX + iWidth - 50 && aX> iKeyboardX+ 50);
	}
}
