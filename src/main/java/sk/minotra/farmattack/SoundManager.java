package sk.minotra.farmattack;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Class to handle playing sound. 
 * Sound files are loaded to memory using function LoadPlayList() and deleted on Release(). 
 * Sounds are played on one of three channels chosen by their flags - only one sound per channel at a time.
 * Sound on a channel is stopped before playing another.
 */

public class SoundManager
{
	// constants
	public static final int KDefVolume 			= 100; 	//	Full volume
	
	// sound types
	public static final byte KSTMIDI   	= 0;	//	type of midi 
	public static final byte KSTWAV  	= 1;	//	typeof wav 
	
	// Flags       
	public static final byte KSfxFlgPlayIn2ndChannel	= (byte)(1<<0);		// sound will be played in 2nd channel
	public static final byte KSfxFlgPlayIn3rdChannel	= (byte)(1<<1);		// sound will be played in 3rd channel
	
	public static final byte KSfxFlgResumeAfterInterrupt	= (byte)(1<<2);		// sound will be resumed after interruption
	
	/*********************************************************************************************************************************
	 * 
	 *		Private
	 * 
	 ********************************************************************************************************************************/
	
	// if inited
	private boolean				iIsInitialized;
	
	// here are stored all available playes and properties
	private Player 				[]iPlayerList;
	private byte				[]iSfxFlagList;					// per-sound flags (KSfxFlg...)
	private static final int	iChannelCnt = 3;
	
	// if sound is on or off
	private boolean				iIsSoundOn = false;
	
	// volume of each channel
	private int		[]iVolume=new int[iChannelCnt];

	// player currently assigned to each channel
	private Player				[]iPlayer=new Player[iChannelCnt];
	private int				[]iLastPlayed=new int[iChannelCnt];
	
	/*********************************************************************************************************************************
	 * 
	 *		InitializePlayer
	 * 
	 * 		Initializes one player  
	 * 
	 ********************************************************************************************************************************/	

	private Player InitializePlayer(Player aPlayer, String aFileName)
	{
		try 
		{
			// The host plays a resource from its stream; the type follows the file's extension.
			aPlayer= Manager.createPlayer(getClass().getResourceAsStream(aFileName),
					aFileName.endsWith(".mid") ? "audio/midi" : "audio/x-wav");
			aPlayer.realize();
		} 

		catch(Throwable t)
		{
			if (aPlayer!= null) aPlayer.close();
			return null;		
		}
		return aPlayer;
	}

	/*********************************************************************************************************************************
	 * 
	 *		InitializeSfx
	 * 
	 * 		Initializes one sound
	 * 
	 ********************************************************************************************************************************/	
	
	private boolean InitializeSfx(int aSfxId, String aFileName)
	{
		iPlayerList[aSfxId] = InitializePlayer(iPlayerList[aSfxId], aFileName);
		return (iPlayerList[aSfxId]!=null);
	}

	/*********************************************************************************************************************************
	 * 
	 *		ReleaseSfx 
	 * 
	 *		Releases one sound
	 * 
	 ********************************************************************************************************************************/	
	
	private void ReleaseSfx(int aSfxId)
	{
		int channel = 0;
		// The 3rd-channel flag is tested last, so it wins when both channel flags are set; with
		// neither, channel 0.
		if ((iSfxFlagList[aSfxId] & KSfxFlgPlayIn2ndChannel)!=0) channel = 1;
		if ((iSfxFlagList[aSfxId] & KSfxFlgPlayIn3rdChannel)!=0) channel = 2;

		// Stop only clears the channel slot; the player is closed whether or not it was current on
		// its channel.
		if (iLastPlayed[channel] == aSfxId)
		{
			iLastPlayed[channel] = -1;
			Stop(channel);
		}
		if (iPlayerList[aSfxId] != null)
		{
			iPlayerList[aSfxId].close();
		}		
		iPlayerList[aSfxId] = null;	
	}

	/*********************************************************************************************************************************
	 * 
	 *		Constructor and Release
	 * 
	 ********************************************************************************************************************************/	
    	
	public SoundManager(int aChannelCnt)
	{
		// Every channel starts at full volume with no sound assigned; -1 marks "nothing played".
		for(int i=iChannelCnt;i-->0;)
		{
		iVolume[i]=KDefVolume;
		iLastPlayed[i]=-1;
		}
	}
	
	public void Release()
	{
		// Does nothing before the first LoadPlayList, which calls this first so a reload frees the
		// old players.
		if (iIsInitialized == false) return;

		for (int i = 0; i < iSfxFlagList.length; i++)
		{
			ReleaseSfx(i);
		}
	
		iSfxFlagList = null;
		iIsInitialized = false;
	}

	
	/*********************************************************************************************************************************
	 * 
	 *		LoadPlayList and ChangeSfxInPlayList
	 * 
	 *		Loads a load of sounds mentioned in aFileNames using flags array (types + destination). All is loaded according to the size 
	 *		of file names array.
	 *		ChangeSfxInPlayList can change one of them.
	 * 
	 ********************************************************************************************************************************/	

	public boolean LoadPlayList(String []aFileNames, byte []aFlags)
	{
		Release();
		
		// The caller's array is kept, not copied, so ChangeSfxInPlayList writes into it. It must
		// be at least as long as aFileNames.
		iSfxFlagList = aFlags;
		iPlayerList = new Player[aFileNames.length];
		
		// A file that fails to load leaves a null slot, and Play returns false for it; the list
		// still counts as loaded.
		for (int i = 0; i < aFileNames.length; i++)
		{
			InitializeSfx(i, aFileNames[i]);
		}
		
		iIsInitialized = true;
		
		return true;
	}
	
	/*********************************************************************************************************************************
	 * 
	 *		ChangeSfxInPlayList
	 * 
	 *		Replaces one sound of the play list with a new file and flags.
	 * 
	 ********************************************************************************************************************************/	
	
	public boolean ChangeSfxInPlayList(int aSfxId, String aFileName, byte aFlags)
	{
		if (iIsInitialized == false) return false;
		
		ReleaseSfx(aSfxId);
		iSfxFlagList[aSfxId] = aFlags;		
		return InitializeSfx(aSfxId, aFileName);
	}

	/*********************************************************************************************************************************
	 * 
	 *		Play
	 * 
	 *		Plays a sound if sound is initialized. On the channel given by its flags.
	 *		The function will NOT inititalize a sound from a filename, only play from playlist.  
	 * 
	 ********************************************************************************************************************************/	

	public boolean Play(int aSfxId, int aRepeat)
	{
		// Muted or unloaded play reports success, so callers can't tell it from a real play.
		if (iIsSoundOn == false) return true;
		if (iIsInitialized == false) return true;
		
		int channel = 0;
		if ((iSfxFlagList[aSfxId] & KSfxFlgPlayIn2ndChannel)!=0) channel = 1;
		if ((iSfxFlagList[aSfxId] & KSfxFlgPlayIn3rdChannel)!=0) channel = 2;

		// Zero volume on a channel skips playback rather than playing silently.
		if (iVolume[channel] == 0) return true;
		
		// A different sound stops whatever the channel holds; the same sound reuses its player,
		// stopped and reset, ignoring errors.
		if (iLastPlayed[channel] != aSfxId)
		{
			Stop(channel);
			iPlayer[channel] = iPlayerList[aSfxId];
		}
		else
		{
			try{
			iPlayer[channel].stop();
			iPlayer[channel].setMediaTime(-1);
			}catch(Throwable t){}
		}
		
		// The slot is null when its file failed to load in LoadPlayList.
		if (iPlayer[channel]==null) return false;		
		// aRepeat is the player's loop count: 1 plays once, -1 loops until stopped.
		iPlayer[channel].setLoopCount(aRepeat);
		
		try 
		{ 
			// Volume is applied after prefetch and before start, so the sound starts at the
			// channel level.
			iPlayer[channel].prefetch();
			VolumeControl volCtrl = (VolumeControl)iPlayer[channel].getControl("VolumeControl");
			if (volCtrl != null)
				volCtrl.setLevel(iVolume[channel]);
		
			iPlayer[channel].start();
		} // no sound
			
		catch (Throwable t) 
		{
			// Marking the channel empty makes the next Play go through Stop and reassign instead
			// of only resetting.
			iLastPlayed[channel] = -1;
			return false;
		} // no sound


		iLastPlayed[channel] = aSfxId;
		
		return true;
	}

	/*********************************************************************************************************************************
	 * 
	 *		Stop
	 * 
	 *		Stops all sounds.
	 * 
	 ********************************************************************************************************************************/	
	
	public void Stop()
	{
		for(int i=0;i<iChannelCnt;i++)
		{
			
			Stop(i);
	    }
	}

	public void Stop(int aChannelId)
	{
		if (iPlayer[aChannelId]!=null)
		{
				// only if prefetched or playing
				try
				{
					int state = iPlayer[aChannelId].getState();
					if (state == Player.PREFETCHED || state == Player.STARTED)
					{					
						iPlayer[aChannelId].stop();
					}
				} 
				// no sound
				catch (Throwable t) 
				{
					
				}

				// The slot is cleared even when stopping failed; the player stays in iPlayerList
				// for reuse.
				iPlayer[aChannelId] = null;	
				iLastPlayed[aChannelId] = -1;
				
		}
	}

	/*********************************************************************************************************************************
	 * 
	 *		Setters
	 * 
	 * 		Sets is sound on 
	 * 		Sets vollume 
	 * 
	 ********************************************************************************************************************************/	
    	
	public void SetSoundOn(boolean aOn)
	{
		iIsSoundOn = aOn;
		// Turning sound on resumes nothing; only later Play calls make sound.
		if (aOn == false) Stop();
	}
	
	public boolean IsSoundOn()
	{
		return iIsSoundOn;
	}
	
	public void SetVolume(int aChannelId, int aLevel)
	{
		// Clamped to 0..100, e.g. 150 becomes 100.
		if  (aLevel < 0) aLevel = 0;
		else if (aLevel > 100) aLevel = 100;
			
		// Stored even with no player on the channel; Play applies it next time.
		iVolume[aChannelId] = aLevel;

		Player player = iPlayer[aChannelId];
		if (player!=null && player.getState() == Player.STARTED)
		{
			// no sound
			if (aLevel != 0)
			{
					VolumeControl volCtrl = (VolumeControl)player.getControl("VolumeControl");
					if (volCtrl != null)
					volCtrl.setLevel(iVolume[aChannelId]);		
			}
			else
			{
				// Zero volume stops the channel, matching Play, which skips channels at zero.
				Stop(aChannelId);
				
			}												
		}		
	}
	

	
	public int GetVolume(int aChannel)
	{
		return iVolume[aChannel];
	}

}
