/*
 * Vibrates the device for the given time when settings allow it, ignoring any failure.
 */
package sk.minotra.farmattack;

import javax.microedition.lcdui.Display;

public class Vibrator
{
	public static void vibrate(int aLength)
	{
		if (Settings.bVibration)
		try
		{
			Display.getDisplay(X.singleton).vibrate(aLength);
		}
		catch (Throwable t)
		{
		}
	}

}
