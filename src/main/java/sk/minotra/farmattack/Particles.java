/*
 * Keeps a fixed pool of up to 100 particles in parallel static arrays indexed by slot.
 * createParticle fills the highest free slot. paintParticles both advances and draws every live
 * particle, and frees those whose life has run out. resetParticles empties the pool, and
 * activeParticles counts occupied slots through Arrays.
 */
package sk.minotra.farmattack;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

class Particles {
    static final int MAX_PARTICLES = 100;
    private static int[] partX = new int[MAX_PARTICLES];
    private static int[] partY = new int[MAX_PARTICLES];
    /**
     * Velocities are in tenths of a drawing unit per paint call, and the acceleration arrays
     * change them after each move.
     */
    private static int[] partVelX = new int[MAX_PARTICLES];
    private static int[] partVelY  = new int[MAX_PARTICLES];
    private static int[] partAccX  = new int[MAX_PARTICLES];
    private static int[] partAccY = new int[MAX_PARTICLES];
    private static int[] partCol = new int[MAX_PARTICLES];
    private static int[] partSize = new int[MAX_PARTICLES];
    private static int[] partLife = new int[MAX_PARTICLES];
    private static Sprite[] partSprite = new Sprite[MAX_PARTICLES];
    private static int[] partFrame = new int[MAX_PARTICLES];

    public static void resetParticles() {
	// Only the x array and the sprites are cleared; the other arrays keep stale values until
	// createParticle overwrites them.
	Arrays.resetIntsArray(partX);
	Arrays.resetObjectsArray(partSprite);
	System.gc();
    }

    // An x value of Arrays.EMPTY marks a free particle slot.
    public static int createParticle(int X, int Y, int VelX, int VelY, int AccX, int AccY, int Size, int Col, int Life) {
	// Scans from the last slot down and returns the first free index, or -1 when all 100 slots are
	// taken. The sprite and frame are cleared because the slot may be reused.
	int l = partX.length-1, ret = -1;

	for (int i=l; i>=0; i--) {
	    if (partX[i] != Arrays.EMPTY) continue;
	    partSprite[i] = null;
	    partFrame[i] = 0;
	    partX[i] = X;
	    partY[i] = Y;
	    partVelX[i] = VelX;
	    partVelY[i] = VelY;
	    partAccX[i] = AccX;
	    partAccY[i] = AccY;
	    partSize[i] = Size;
	    partCol[i] = Col;
	    partLife[i] = Life;	    
	    ret = i;
	    break;
	}

	return ret;
    }

    public static void paintParticles(Graphics g, boolean onlyAbs) {
	int l = partX.length-1, px=0, py=0, tmp=0;

	for (int i=l; i>=0; i--) {
	    if (partX[i] == Arrays.EMPTY) continue;
	    // Life counts paint calls: a particle created with Life 3 is drawn three times, and its
	    // slot is freed on the fourth call.
	    if (partLife[i] <= 0) {
		partX[i] = Arrays.EMPTY;
	    } else {
		partLife[i] -= 1;
		// The position moves before the velocity changes, using integer division. VelX 25 moves 2
		// units, and with AccX 5 the next call moves 3.
		partX[i] += partVelX[i]/10;
		partY[i] += partVelY[i]/10;
		partVelX[i] += partAccX[i];
		partVelY[i] += partAccY[i];
		// Half the size is used to centre the rectangle on the particle's position.
		tmp = partSize[i] / 2;
		px = partX[i];
		py = partY[i];
		if (partSprite[i] != null) {
		    partSprite[i].setPosition(px+tmp, py+tmp);
		    partSprite[i].setFrame(partFrame[i]);
		    partSprite[i].paint(g);
		} else {
		    g.setColor(partCol[i]);
		    g.fillRect(px-tmp, py-tmp, partSize[i], partSize[i]);
		}
	    }
	}
    }

    public static void paintParticles(Graphics g) {
	paintParticles(g, false);
    }

    public static int activeParticles() {
	return Arrays.intsInArray(partX);
    }
}
