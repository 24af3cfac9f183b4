package sk.minotra.farmattack;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Up to five floating labels in parallel arrays. iActiveScoreLabels must equal the number of used
 * slots.
 */
class ScoreLabels {
    public static ScoreLabels sInstance = null;

    // An X position of Arrays.EMPTY marks a free slot
    private int[] scoreLabelX = null;
    /**
     * Stored times four: paint shifts right by 2, so DSPY_SPEED 6 lifts a label 1.5 pixels per
     * frame.
     */
    private int[] scoreLabelY = null;
    private int[] scoreLabelTim = null;
    private String[] scoreLabelStr = null;

    /**
     * A character's index here is its font frame: '/' 0, 'x' 2, '1' 3, '0' 12.
     */
    static final String NUMBERS = "/:x1234567890";
    
    public int iActiveScoreLabels;

    private StringBuffer stringBuffer = null;

    /**
     * Static so the static drawNumbers can use it; it is null after release.
     */
    private static Sprite sprCombo = null;

    static final int TIME_SCORE_LABEL = 20;
    static final int MAX_SCORE_LABELS = 5;
    static final int DSPY_SPEED       = 6;

    ScoreLabels() {
        Debug.traceIn("> ScoreLabels.ScoreLabels()");
        
        this.scoreLabelX = new int[MAX_SCORE_LABELS];
        this.scoreLabelY = new int[MAX_SCORE_LABELS];
        this.scoreLabelTim = new int[MAX_SCORE_LABELS];
        this.scoreLabelStr = new String[MAX_SCORE_LABELS];
        
        this.stringBuffer = new StringBuffer();
        
        sprCombo = Common.createSprite(MainCanvas.strPrefix + "cmb.png", 1, 1);
        
        this.resetScoreLabels();
        
        Debug.traceOut("< ScoreLabels.ScoreLabels()");
    }

    /**
     * Get singleton instance
     * @return
     */
    public static ScoreLabels CreateInstance() {
        if (ScoreLabels.sInstance != null) {
            return ScoreLabels.sInstance;
        }
        
        ScoreLabels.sInstance = new ScoreLabels();             
        return ScoreLabels.sInstance;
    }
    
    /**
     * Release instance
     */
    public static void ReleaseInstance() {
        if (ScoreLabels.sInstance != null) {
            ScoreLabels.sInstance.release();
            ScoreLabels.sInstance = null;
            System.gc();
        }
    }
    

    //------
    // D
    //     Release label arrays and the combo sprite
    //------------
    void release() {
        this.scoreLabelX = null;
        this.scoreLabelY = null;
        this.scoreLabelTim = null;
        this.scoreLabelStr = null;
        
        this.stringBuffer = null;
        sprCombo = null;
        
        System.gc();
    }

    //------
    // D
    //     Reset score label array
    //------------
    public void resetScoreLabels() {
        Debug.traceIn("> ScoreLabels.resetScoreLabels()");
        // The create methods only take slots whose X is Arrays.EMPTY, so this reset must leave
        // that value in every slot.
        Arrays.resetIntsArray(scoreLabelX);
        iActiveScoreLabels = 0;
        
        Debug.traceOut("< ScoreLabels.resetScoreLabels()");
    }

    //------------
    // D
    //      Add new score label to the array to be displayed
    //
    // I
    // @param    xpos - X position
    // @param    ypos - Y position
    // @param    mul - multiplier
    // @param    scorebase - base score
    //------------
    public void createScoreLabel(final int xpos, final int ypos, final int mul, final int scorebase) {
        // Scans from the last slot, and when all five are busy the label is dropped. Example: mul
        // 3 and base 50 give "3x50".
        for(int i = scoreLabelX.length - 1; i >= 0; i--) {
            if(this.scoreLabelX[i] == Arrays.EMPTY) {
                this.scoreLabelX[i] = xpos;
                this.scoreLabelY[i] = (ypos << 2);
                this.scoreLabelTim[i] = TIME_SCORE_LABEL;
                
                this.stringBuffer.setLength(0);
                this.stringBuffer.append(mul);
                this.stringBuffer.append('x');
                this.stringBuffer.append(scorebase);
                
                this.scoreLabelStr[i] = this.stringBuffer.toString();
                // Measures stringBuffer, so it must run while the buffer still holds this label's
                // text.
                this.correctScoreLabelPos(i);
                
                this.iActiveScoreLabels++;
                break;
            }
        }
    }

    //------------
    // D
    //      Add new score label to the array to be displayed
    //
    // I
    // @param    xpos - X position
    // @param    ypos - Y position
    // @param    score - score value
    //------------
    public void createScoreLabel(final int xpos, final int ypos, final int score) {
        Debug.traceIn("> ScoreLabels.createScoreLabel(int xpos, int ypos, int score)");
        for (int i = scoreLabelX.length - 1; i >= 0; i--) {
            if (this.scoreLabelX[i] == Arrays.EMPTY) {
                this.scoreLabelX[i] = xpos;
                this.scoreLabelY[i] = (ypos << 2);
                this.scoreLabelTim[i] = TIME_SCORE_LABEL;
                
                this.stringBuffer.setLength(0);
                this.stringBuffer.append(score);
                
                this.scoreLabelStr[i] = this.stringBuffer.toString();
                this.correctScoreLabelPos(i);
                
                this.iActiveScoreLabels++;
                Debug.traceOut("< ScoreLabels.createScoreLabel() - from loop");
                return;
            }
        }
        Debug.traceOut("< ScoreLabels.createScoreLabel()");
    }

    //------
    //    D
    // Add/replace the combo label "cxN", shown in the middle of the screen
    // @param    mul - combo multiplier
    //---------
    public void createScoreLabelCombo(final int mul) {
        int i;
        for(i = scoreLabelX.length - 1; i >= 0; i--) {
            // Keeps a single combo label by removing any existing one first.
            if(this.scoreLabelX[i] != Arrays.EMPTY && this.scoreLabelStr[i].charAt(0) == 'c') {
                this.iActiveScoreLabels--;
                this.scoreLabelX[i] = Arrays.EMPTY;
            }
        }
        
        for(i = scoreLabelX.length - 1; i >= 0; i--) {
            if(this.scoreLabelX[i] == Arrays.EMPTY) {
                this.scoreLabelY[i] = ((Defines.HEIGHT - sprCombo.getHeight()) / 2) << 2;
                // Lasts 40 frames, twice a normal label, and paint does not move it.
                this.scoreLabelTim[i] = 40;
                
                this.stringBuffer.setLength(0);
                this.stringBuffer.append('c');
                this.stringBuffer.append('x');
                this.stringBuffer.append(mul);
                
                this.scoreLabelStr[i] = this.stringBuffer.toString();
                
                //------
                //  D
                //    The 'c' character is drawn with the combo sprite, so its width
                // differs from the number width
                //---------
                int iWidth = (this.stringBuffer.length() - 1) * Resources.sprNumbersSmall.getWidth() + sprCombo.getWidth();
                
                //----
                //  D
                //    Center combo horizontally on the screen
                //----------
                this.scoreLabelX[i] = (Defines.WIDTH - iWidth) / 2;
                this.iActiveScoreLabels++;
                break;
            }
        }
    }

    //------
    //    D
    //   Correct position, so the label doesn't overflow the right side of the screen
    // @param    idx - score label index in array
    //----------
    public void correctScoreLabelPos(final int idx) {
        int iLetterW = Resources.sprNumbersSmall.getWidth();
        
        int iWidth = this.stringBuffer.length() * iLetterW;
        // Keeps the label end 3 pixels inside the right edge; the left edge is not checked.
        int iLeft = Defines.WIDTH - 3;
        
        if(this.stringBuffer.charAt(0) == 'c') {
            iWidth += sprCombo.getWidth() - iLetterW;
        }
        if(this.scoreLabelX[idx] + iWidth > iLeft) {
            this.scoreLabelX[idx] = iLeft - iWidth;
        }
    }

    //------
    //    D
    // Draw a label string on the screen
    //
    // I
    // sprFont - font sprite for the characters
    // string - text to be drawn
    // x - X position of the first character
    // y - Y position
    //--------
    public static void drawNumbers(final Graphics g, Sprite sprFont, final String string, int x, final int y) {
        int fntWidth = sprFont.getWidth();
        for(int loop = 0; loop < string.length(); loop++) {
            final char c = string.charAt(loop);
            if(c == 'c') {
                sprCombo.setPosition(x, y);
                sprCombo.paint(g);
                x += sprCombo.getWidth() + 1;
                sprFont = Resources.sprNumbersSmall;
            } else {
                // Characters other than 'c' must appear in NUMBERS; otherwise indexOf gives -1,
                // which setFrame rejects.
                int index = NUMBERS.indexOf(c);
                sprFont.setFrame(index);
                sprFont.setPosition(x, y);
                sprFont.paint(g);
                
                x += fntWidth + 1;
            }
        }
    }

    //------
    //    D
    //   Paint active labels, move non-combo labels up and expire old ones
    //---------
    public void paint(final Graphics g) {
        for(int i = this.scoreLabelX.length - 1; i >= 0; i--) {
            if(this.scoreLabelX[i] != Arrays.EMPTY) {
                final int xpos = this.scoreLabelX[i];
                final int ypos = this.scoreLabelY[i];
                
                // Labels that have risen past the top are not drawn but still count down.
                if (this.scoreLabelY[i] > 0) {
                    drawNumbers(g, Resources.sprNumbersSmall, this.scoreLabelStr[i], xpos, (ypos >> 2));
                }
                
                if(this.scoreLabelStr[i].charAt(0) != 'c') {
                    this.scoreLabelY[i] -= DSPY_SPEED;
                }
                
                // Expires after 20 paints, in which time a normal label rises 20*6/4 = 30 pixels.
                this.scoreLabelTim[i]--;
                if(this.scoreLabelTim[i] <= 0) {
                    this.scoreLabelX[i] = Arrays.EMPTY;
                    this.iActiveScoreLabels--;
                }
            }
        }
    }
}
