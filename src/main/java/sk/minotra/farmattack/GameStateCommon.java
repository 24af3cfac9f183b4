/*
 * Holds one shared game session's state as public fields that other code reads and writes
 * directly: stage, level, score multiplier, robot upgrade grades and the speeds derived from them,
 * robot pose and timed bonuses. CreateInstance lazily builds the single instance. initData resets
 * everything for a new game and ends by calling resetOnLevelStart, which clears per-level values
 * and recomputes gear and arm speeds from the grades. saveData and loadData stream the same 34
 * ints in the same order, so a field added to one must go into the other at the same position.
 * Per-frame code drives incMultiplier, updateMultiplier and updateBonusesTime.
 */
package sk.minotra.farmattack;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class GameStateCommon
{
	/**
	 * Base multiplier duration; getMultiplierTime adds a Common.barValue term that is given this
	 * same value as its third argument.
	 */
	static final int TIME_MULTIPLIER = 3000;
	public static GameStateCommon sInstance = null;

	/**
	 * Returns the shared instance, creating it on the first call; later calls return the same
	 * object until ReleaseInstance clears it.
	 */
	public static GameStateCommon CreateInstance()
	{
		if (sInstance == null)
			sInstance = new GameStateCommon();

		return sInstance;
	}

	public static void ReleaseInstance()
	{
		if (sInstance != null)
		{
			sInstance = null;
			// Drops the reference and asks the VM to collect it; the next CreateInstance builds a
			// fresh object whose fields hold Java's default zeros until initData or loadData runs.
			System.gc();
		}
	}

	public void initData()
	{
		this.iStage = 0;
		this.iLevel = 0;
		this.iScore = 0;
		this.iBattery = 0;
		this.iGears = 0;
		this.iTrunk = 0;
		this.iHead = 0;
		this.iArms = 0;
		this.iCockpit = 0; 
		this.iRotator = 0; 
		this.iLaser = 0;

		this.iBatteryPower = 100;
		this.iGearsSpeed = 30;
		this.iArmsSpeed = 8;

		this.iBonusGearsSpeedTime = 0;
		this.iBonusArmsSpeedTime = 0;
		this.iBonusPowerUpTime = 0;
		this.iBonusNoBlockTime = 0;

		// Runs last, so per-level values, battery power and both speeds are set again from the
		// grades just zeroed; grade 0 gives gear speed 30 and arm speed 8.
		this.resetOnLevelStart();
	}

	public void resetOnLevelStart()
	{
		this.iScoreMul = 0;
		this.iScoreMulTime = 0;
		this.iBonusComboCnt = 0;
		this.iBonusTime = 0;
		
		this.iNewRows = 0;

		this.iArmsState = 0;
		this.iArmsElevation = 0;

		this.iHeadAngle = 0;
		this.iHeadAngleDelay = 0;
		this.iHeadAngleDest = 0;

		this.iRobotPosIdx = 3;
		this.iBatteryPower = 100;
		
		// The countdown to the next bonus starts at whatever Common.getRandomUInt returns for
		// argument 10.
		this.iBlocksToBonus = Common.getRandomUInt(10);

		this.iBonusGearsSpeedTime = 0;
		this.iBonusArmsSpeedTime = 0;
		this.iBonusPowerUpTime = 0;
		this.iBonusNoBlockTime = 0;
		this.bonusTakenTime = 0;

		// Speeds are recomputed from the grades after the bonus timers are zeroed, so a bonus
		// speed from the previous level cannot carry over.
		this.setRobotGearsSpeed();
		this.setRobotArmsSpeed();
	}

	/**
	 * Reads fields in exactly the order saveData writes them; a short stream makes readInt throw
	 * EOFException partway, after the earlier fields have already been overwritten.
	 */
	public void loadData(DataInputStream data) throws IOException
	{
		this.iStage = data.readInt();
		this.iLevel = data.readInt();

		this.iScore = data.readInt();
		this.iScoreMul = data.readInt();
		this.iScoreMulTime = data.readInt();
		
		this.iBonusComboCnt = data.readInt();
		this.iBonusTime = data.readInt();
		this.iBlocksToNextLev = data.readInt();
		this.iBlocksToBonus = data.readInt();
		this.iNewRows = data.readInt();
		
		this.iBattery = data.readInt();
		this.iGears = data.readInt();
		this.iTrunk = data.readInt();
		this.iHead = data.readInt();
		this.iArms = data.readInt();

		this.iBatteryPower = data.readInt();
		this.iGearsSpeed = data.readInt();

		this.iRobotPosIdx = data.readInt();
		this.iMoveProgress = data.readInt();
		this.iMoveDirection = data.readInt();

		this.iHeadAngle = data.readInt();
		this.iHeadAngleDelay = data.readInt();
		this.iHeadAngleDest = data.readInt();

		this.iArmsState = data.readInt();
		this.iArmsSpeed = data.readInt();
		this.iArmsElevation = data.readInt();

		this.iBonusGearsSpeedTime = data.readInt();
		this.iBonusArmsSpeedTime = data.readInt();
		this.iBonusPowerUpTime = data.readInt();
		this.iBonusNoBlockTime = data.readInt();
		this.bonusTakenTime = data.readInt();

		this.iCockpit = data.readInt();
		this.iRotator = data.readInt();
		this.iLaser = data.readInt();
	}

	public void saveData(DataOutputStream data) throws IOException
	{
		data.writeInt(this.iStage);
		data.writeInt(this.iLevel);

		data.writeInt(this.iScore);
		data.writeInt(this.iScoreMul);
		data.writeInt(this.iScoreMulTime);
		
		data.writeInt(this.iBonusComboCnt);
		data.writeInt(this.iBonusTime);
		data.writeInt(this.iBlocksToNextLev);
		data.writeInt(this.iBlocksToBonus);
		data.writeInt(this.iNewRows);
		
		data.writeInt(this.iBattery);
		data.writeInt(this.iGears);
		data.writeInt(this.iTrunk);
		data.writeInt(this.iHead);
		data.writeInt(this.iArms);

		data.writeInt(this.iBatteryPower);
		data.writeInt(this.iGearsSpeed);

		data.writeInt(this.iRobotPosIdx);
		data.writeInt(this.iMoveProgress);
		data.writeInt(this.iMoveDirection);

		data.writeInt(this.iHeadAngle);
		data.writeInt(this.iHeadAngleDelay);
		data.writeInt(this.iHeadAngleDest);

		data.writeInt(this.iArmsState);
		data.writeInt(this.iArmsSpeed);
		data.writeInt(this.iArmsElevation);

		data.writeInt(this.iBonusGearsSpeedTime);
		data.writeInt(this.iBonusArmsSpeedTime);
		data.writeInt(this.iBonusPowerUpTime);
		data.writeInt(this.iBonusNoBlockTime);
		data.writeInt(this.bonusTakenTime);
		
		data.writeInt(this.iCockpit);
		data.writeInt(this.iRotator);
		data.writeInt(this.iLaser);
	}

	/**
	 * Sets all eight upgrade grades to the current stage number; the speeds are not recomputed
	 * here and stay as they were until setRobotGearsSpeed, setRobotArmsSpeed or resetOnLevelStart
	 * runs.
	 */
	public void upgradeRobotQuick()
	{
		this.iLaser = this.iStage;
		this.iRotator = this.iStage;
		this.iCockpit = this.iStage;
		this.iBattery = this.iStage;
		this.iArms = this.iStage;
		this.iHead = this.iStage;
		this.iTrunk = this.iStage;
		this.iGears = this.iStage;
	}

	/**
	 * Maps gear grade 0, 1 or 2 to speed 30, 50 or 70; any other grade leaves iGearsSpeed
	 * unchanged.
	 */
	public void setRobotGearsSpeed()
	{
		if (this.iGears == 0)
			this.iGearsSpeed = 30;
		if (this.iGears == 1)
			this.iGearsSpeed = 50;
		if (this.iGears == 2)
			this.iGearsSpeed = 70;
	}

	/**
	 * Arm grade 0, 1 or 2 gives speed 8, 16 or 24; other grades leave iArmsSpeed as it is.
	 */
	public void setRobotArmsSpeed()
	{
		if (this.iArms == 0)
			this.iArmsSpeed = 8;
		if (this.iArms == 1)
			this.iArmsSpeed = 16;
		if (this.iArms == 2)
			this.iArmsSpeed = 24;
	}

	/**
	 * The first Common.barValue argument is 10 minus the multiplier capped at 10: multiplier 3
	 * passes 7, and multiplier 12 passes 0.
	 */
	public int getMultiplierTime()
	{
		return TIME_MULTIPLIER + Common.barValue(10 - (this.iScoreMul < 10 ? this.iScoreMul : 10), 10, TIME_MULTIPLIER);
	}

	public void incMultiplier()
	{
		// The duration is computed before the increment, so it reflects the multiplier level being
		// left, not the new one.
		this.iScoreMulTime = getMultiplierTime();
		this.iScoreMul++;
	}

	public void updateMultiplier()
	{
		if (this.iScoreMulTime > 0)
		{
			// Each call removes 40, so a duration of 3000 lasts 75 calls; reaching zero or below
			// resets both the time and the multiplier.
			this.iScoreMulTime -= 40;

			if (this.iScoreMulTime <= 0)
			{
				this.iScoreMulTime = 0;
				this.iScoreMul =0;
			}
		}
	}

	/**
	 * Each call ticks every active bonus timer down by one. When the gears or arms timer reaches
	 * zero, that speed is restored from its grade; the power-up and no-block timers only count
	 * down.
	 */
	public void updateBonusesTime()
	{
		if (this.iBonusGearsSpeedTime > 0)
		{
			this.iBonusGearsSpeedTime--;
			if (this.iBonusGearsSpeedTime == 0)
			{
				this.setRobotGearsSpeed();
			}
		}
		if (this.iBonusArmsSpeedTime > 0)
		{
			this.iBonusArmsSpeedTime--;
			if (this.iBonusArmsSpeedTime == 0)
			{
				this.setRobotArmsSpeed();
			}
		}
		if (this.iBonusPowerUpTime > 0)
		{
			this.iBonusPowerUpTime--;
		}
		if (this.iBonusNoBlockTime > 0)
		{
			this.iBonusNoBlockTime--;
		}
		
	}

	public int iStage;
	public int iLevel;


	public int iScore;
	public int iScoreMul;
	public int iScoreMulTime;

	public int iBonusComboCnt;
	public int iBonusTime;
	public int iBlocksToNextLev;
	public int iBlocksToBonus;
	public int iNewRows;
	
	/**
	 * Remaining updateBonusesTime calls for each timed bonus, where zero means inactive;
	 * bonusTakenTime is only reset, saved and loaded in this class.
	 */
	public int iBonusGearsSpeedTime;	 
	public int iBonusArmsSpeedTime;	
	public int iBonusPowerUpTime;	 
	public int iBonusNoBlockTime;
	public int bonusTakenTime;
	
	public int iBattery; // battery grade
	public int iGears; // gears grade
	public int iTrunk; // trunk grade
	public int iHead; // head grade
	public int iArms; // arms grade
	public int iCockpit;
	public int iRotator; 
	public int iLaser;

	public int iBatteryPower;
	public int iGearsSpeed;

	/**
	 * iRobotPosIdx starts at 3 each level; neither initData nor resetOnLevelStart resets
	 * iMoveProgress or iMoveDirection, which change here only through loadData.
	 */
	public int iRobotPosIdx;
	public int iMoveProgress;
	public int iMoveDirection;

	public int iHeadAngle;
	public int iHeadAngleDelay;
	public int iHeadAngleDest;

	public int iArmsState;
	public int iArmsSpeed;
	public int iArmsElevation;

}
