/*
 * Holds career progress as a lazily created singleton: credits, one level per map for three maps,
 * and the selected map. loadData and saveData share one field order (credits, three map levels,
 * selection index), so a change to one must be matched in the other. Both swallow any exception,
 * so a short stream leaves the later fields unchanged.
 */
package sk.minotra.farmattack;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class GameStateCareer {

	public static GameStateCareer sInstance = null;

	public int                    iCredits;

	private final int             TOTAL_LEVELS = 60;

	/**
	 * Each map starts at -2, and defaultData restores this.
	 */
	public int[]                  iMapLevel    = {-2, -2, -2};

	public int                    iMapSelIdx;

	GameStateCareer() {
		defaultData();
	}

	public static GameStateCareer CreateInstance() {
		if (sInstance != null) {
			return sInstance;
		}
		sInstance = new GameStateCareer();
		return sInstance;
	}

	/**
	 * A later CreateInstance builds a fresh object with default data.
	 */
	public static void ReleaseInstance() {
		if (sInstance != null) {
			sInstance = null;
			System.gc();
		}
	}

	/**
	 * The base depends on the selected map and 200 is added per level, e.g. map 1 at level 3 gives
	 * 1000 + 600 = 1600; an index outside 0 to 2 yields 0.
	 */
	public int getCreditsForLevel() {
		int iReward = 0;
		switch (iMapSelIdx) {
		case 0:
			iReward = 100 + iMapLevel[0] * 200;
			break;
		case 1:
			iReward = 1000 + iMapLevel[1] * 200;
			break;
		case 2:
			iReward = 2000 + iMapLevel[2] * 200;
			break;
		}
		return iReward;
	}

	private void defaultData() {
		iCredits   = 0;
		iMapSelIdx = 0;
		iMapLevel[0]=-2;
		iMapLevel[1]=-2;
		iMapLevel[2]=-2;
	}

	public void loadData(DataInputStream data) throws IOException {
		try {
			iCredits = data.readInt();
			for (int i = 0; i < 3; i++) {
				iMapLevel[i] = data.readInt();
			}

			iMapSelIdx = data.readInt();
		} catch (Exception e) {
		}
	}

	public void saveData(DataOutputStream data) throws IOException {
		try {
			data.writeInt(iCredits);
			for (int i = 0; i < 3; i++) {
				data.writeInt(iMapLevel[i]);
			}
			data.writeInt(iMapSelIdx);
		} catch (Exception e) {
		}
	}

}
