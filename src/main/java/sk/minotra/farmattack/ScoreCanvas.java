/*
 * Shows, edits and stores high-score tables for a game on a full-screen MIDP canvas, and can
 * exchange rows with a remote score service over HTTP. Each table's rows live in parallel arrays
 * indexed [table][row], and almost every method works only on the table picked by activeTable. The
 * mode field decides what paintX draws and how the key and pointer handlers react, and setMode
 * changes it and starts or stops the worker thread whose run loop animates the caret or the
 * progress bar. A new score goes through prepareForGetNewName, then name entry, then either
 * saveRMS for a local save or sendScore for the server. Network work (verify, send, synchronize)
 * runs on short-lived threads, which write the result into the shared arrays, set the next mode
 * and repaint.
 */
package sk.minotra.farmattack;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Row 0 of every table holds the highest score. The seven table arrays must always be shifted
 * together, because a row is the same index across all of them.
 */
public class ScoreCanvas extends GameCanvas implements Runnable {

   /**
    * Values for activeEdit: they pick which edit box receives typed characters and which one shows
    * the blinking caret.
    */
   private static final int EDIT_NAME = 0;
   private static final int EDIT_PASS = 1;

   /**
    * Prefix of the record store names: the table index is appended, so table 2 is stored under
    * "HS2".
    */
   private static final String HISCORE_STORE = "HS";
   public static final String RMS_SCORE = "S";

   /**
    * setMode has no case for MODE_NONE and paintX draws nothing for it, so it only passes through
    * setMode's default branch, which stops the worker thread.
    */
   public static final int MODE_NONE            = -1;
   public static final int MODE_GET_NAME        = 0;
   public static final int MODE_GET_NAME_PASS   = 1;
   public static final int MODE_SHOW_SCORES     = 2;
   public static final int MODE_VERIFY_ACCOUNT  = 3;
   public static final int MODE_ENTER_PASS_DLG  = 4;
   public static final int MODE_SENDING_SCORE   = 5;
   public static final int MODE_ERROR_CONNECT   = 6;
   public static final int MODE_WRONG_PASS      = 7;
   public static final int MODE_SYNCHRO         = 8;
   
   /**
    * setCharToComponent stops appending once activeCharIndex reaches this limit; after that, each
    * new character overwrites the last one.
    */
   public static final int EDIT_MAX_LENGTH     = 8;

   /**
    * Rows kept per table. TABLE_LOCAL_COUNT caps how many rows marked local insertScoreToTable
    * will keep room for.
    */
   public static final int TABLE_COUNT				= 9;
   public static final int TABLE_LOCAL_COUNT = 3;

   /**
    * Static, so it is shared by every instance. It is written into every table's store and is used
    * to prefill the name of the next new score.
    */
   private static String lastEditedName = "";

   private Graphics graphics = null;
   /**
    * run keeps looping only while this field equals its own thread, so setting it to null or to a
    * new thread ends the previous loop.
    */
   private Thread blinkThread = null;
   private Font font = null;
   private Vector dlgStrings = null;
   private ScoreCanvasRendererInterface renderer = null;

   private StringBuffer name = new StringBuffer();
   private StringBuffer pass = new StringBuffer();

   private boolean blink = false;

   /**
    * Characters offered by the current selection; setCharToComponent takes
    * chars.charAt(charOffsetIndex) from it.
    */
   private String chars = null;
   private String gameName = null;

   public int activeEdit = EDIT_NAME;
   private int activeTable = 0;
   /**
    * Caret position in the active edit box, which is always at the end of its text, so it equals
    * that text's length.
    */
   private int activeCharIndex = 0;
   private int activeItem = 0;
   private int charOffsetIndex = 0;
   private int countOfTables = 0;

   /**
    * Stored as absolute values, and every comparison uses Math.abs(keyCode), so negative soft-key
    * codes still match.
    */
   private int fnKeyLeft = 0;
   private int fnKeyRight = 0;

   public int editBoxHeight = 0;

   public int editNameTextY = 0;
   public int editNameTextX = 0;
   public int editNameColor = 0;
   public int editNameBoxY = 0;
   public int editNameBoxX = 0;
   public int editNameBoxWidth = 0;
   public int editNameMaxChar = 0;

   public int editPassTextY = 0;
   public int editPassTextX = 0;
   public int editPassColor = 0;
   public int editPassBoxY = 0;
   public int editPassBoxX = 0;
   public int editPassBoxWidth = 0;
   public int editPassMaxChar = 0;

   /**
    * The constructor overwrites this with MODE_SHOW_SCORES directly, without going through
    * setMode, so no worker thread starts at construction.
    */
   private int mode = MODE_GET_NAME;

   public int screenWidth = 0;
   public int screenHeight = 0;

   /**
    * Horizontal shift of the progress pattern. run advances it and wraps it to 0 at two box
    * widths, so the stripes repeat without a jump.
    */
   private int scrollOffset = 0;

   public int scrollBarX = 0;
   public int scrollBarY = 0;
   public int scrollBarWidth = 0;
   public int scrollBarColor = 0xffffff;
   /**
    * Set to getWidth() / 50 * 5 with integer division, so a width of 240 gives 240 / 50 = 4, times
    * 5 = 20 pixels.
    */
   private int sizeScrollBox = 0;
   private int stringPos = 0;

   private int tableOffsetY = 5;

   private int tableX = 0;
   private int tableY = 0;
   private int tableWidth = 0;
   private int tableHeight = 0;

   /**
    * STRING_OK while a new score is being entered, otherwise STRING_BACK; paintScoreTable checks
    * it.
    */
   private int stringIdLeftKey = 0;

   public static int STRING_OK = 0;
   public static int STRING_BACK = 1;

   /**
    * keyPressed runs its navigation and confirm branch only when more than 500 ms have passed
    * since this time. The time is updated after every key in the edit modes.
    */
   private long lastKeyPressTime = 0;

   /**
    * tableId holds the server id of a row, or -1 when it is not known. tablePos holds the rank
    * shown, or -1 when no rank is shown.
    */
   private int[][] tableId = null;
   private int[][] tablePos = null;
   /**
    * tableIsLocal marks rows entered on this device. tableIsSent marks rows that the server has
    * accepted or that came from it.
    */
   private boolean[][] tableIsLocal = null;
   private boolean[][] tableIsSent = null;
   private String[][] tableName = null;
   private String[][] tablePass = null;
   private int[][] tableScore = null;

   /**
    * Direction flags that run passes to VKey.updateKeyboard on every pass of its loop.
    */
   boolean bLeft = false, bRight = false;

   /**
    * Every request is this prefix followed by chars2Hex of the encodeString form of a
    * comma-separated command.
    */
   private static String SERVICE_URL = "http://scores.example/scoreservice.php?a=";

   /**
    * doComm keeps only the first five reply characters unless acceptAll is set, which is exactly
    * the length of these markers; that is what lets verify compare with equals.
    */
   private static String SERVICE_RESULT_OK = "ss:OK";
   private static String SERVICE_RESULT_NO = "ss:NO";
   private static String SERVICE_RESULT_ER = "ss:ER";

   /**
    * Record id of each table's single record, -1 until loadRMS finds one or saveRMS adds one.
    */
   private int[] RMSId = null;

	/**
	 * First fills every table with default rows: ranks 1 to 9, name "Player", and scores from (9 -
	 * 0) * 200 = 1800 down to (9 - 8) * 200 = 200. loadRMS then overwrites each table from its
	 * store. Because loadRMS reads activeTable, the loop sets it before each call and resets it to
	 * 0 afterwards.
	 */
	public ScoreCanvas( String gameName, ScoreCanvasRendererInterface renderer, Font font, int leftFnKeyCode, int rightFnKeyCode, int countOfTables, int tableX, int tableY, int tableWidth, int tableHeight, int screenWidth, int screenHeight ) {
    super( false );

    setFullScreenMode(true);
    this.gameName = gameName;

    this.renderer = renderer;
    this.font = font;
    this.mode = MODE_SHOW_SCORES;

    this.countOfTables = countOfTables;

    this.tableX = tableX;
    this.tableY = tableY;
    this.tableWidth = tableWidth;
    this.tableHeight = tableHeight;

    this.screenWidth = screenWidth;
    this.screenHeight = screenHeight;

    this.stringIdLeftKey = STRING_BACK;
    this.fnKeyLeft = Math.abs( leftFnKeyCode );
    this.fnKeyRight = Math.abs( rightFnKeyCode );

    this.chars = "";
    this.sizeScrollBox = getWidth() / 50 * 5;

    RMSId = new int[countOfTables];
    tableId = new int[countOfTables][TABLE_COUNT];
    tablePos = new int[countOfTables][TABLE_COUNT];
    tableIsLocal = new boolean[countOfTables][TABLE_COUNT];
    tableIsSent = new boolean[countOfTables][TABLE_COUNT];
    tableName = new String[countOfTables][TABLE_COUNT];
    tablePass = new String[countOfTables][TABLE_COUNT];
    tableScore = new int[countOfTables][TABLE_COUNT];

    for(int j=0; j<countOfTables; j++){
    	 RMSId[j] = -1;
	    for( int i = 0; i < TABLE_COUNT; i++ ) {
	    	tableId[j][i] = -1;
	    	tablePos[j][i] = i + 1;
	    	tableName[j][i] = "Player";
	    	tablePass[j][i] = "";
	    	tableScore[j][i] = ( TABLE_COUNT - i ) * 200;
	    	tableIsLocal[j][i] = false;
	    	tableIsSent[j][i] = true;
	    }
    }
    
    // activeTable is still 0 here, so this loads the first table's store.
    loadRMS();
    
    for(int j=1; j<countOfTables; j++){
    	activeTable = j;
    	loadRMS();
    }
    activeTable = 0;

    // Font height plus a border on each side: a 14-pixel font with a 2-pixel border gives 14 + 4 =
    // 18.
    editBoxHeight = font.getHeight() + ( renderer.getBorderEditSize() << 1 );

    // Default layout puts the name label at the top and the password label directly under the name
    // box; the block below may spread them out.
    setNameTextX(10);
    setNameTextY(0);

    setPassTextX( 10 );
    setPassTextY( editNameBoxY + editBoxHeight );

    // If the dialog ends above the table bottom, a third of the gap, i, becomes the top margin,
    // and the same gap separates the name box from the password label. For a bottom of 200 and a
    // dialog end of 110, i = 30, and the password label moves to 60 + box height + font height.
    int endDialogPix = editPassBoxY + editBoxHeight;
    if( endDialogPix < tableY + tableHeight ) {
      int i = ( ( tableY + tableHeight ) - endDialogPix ) / 3;
      setNameTextY(i);

      setPassTextY( i * 2 + editBoxHeight + font.getHeight() );
    }

    editNameColor = 0xffffff;

    // Leaves the same margin on both sides: the box's X offset is taken twice from tableWidth.
    editNameBoxWidth = tableWidth - ( editNameBoxX << 1 );

    editPassColor = 0xffffff;
    editPassBoxWidth = tableWidth - ( editPassBoxX << 1 );


    // The progress bar starts one box plus 2 pixels from the left and sits two boxes plus 2 pixels
    // above the bottom.
    this.scrollBarX =  sizeScrollBox + 2;
    this.scrollBarY = screenHeight - ( sizeScrollBox << 1 ) - 2;
    scrollBarWidth  = screenWidth - ( sizeScrollBox << 1 ) - 4;

    VKey.initVkey( tableWidth, font );
	}
	
	/**
	 * Counts the rows of the active table marked local, in any position.
	 */
	private int getLocalCount(){
		int localCount = 0;
		for( int cnt = TABLE_COUNT - 1; cnt >= 0; cnt-- ) {
      if(tableIsLocal[activeTable][cnt])
      	localCount++;
	  }
		return localCount;
	}	

	/**
	 * A score qualifies if it is positive and either beats the last row or fewer than
	 * TABLE_LOCAL_COUNT local rows exist. With 200 in the last row and two local rows, a score of
	 * 150 still qualifies.
	 */
	public boolean isScoreForTable(int sc){
    return ( tableScore[activeTable][TABLE_COUNT - 1] < sc || getLocalCount() < TABLE_LOCAL_COUNT ) && sc > 0;		
	}	
	
	/**
	 * Inserts the score as a local, unsent row under the last used name. insertScoreToTable moves
	 * activeItem to that row, and the row is then loaded into the edit buffers with the name box
	 * active.
	 */
	public void prepareForGetNewName( int sc ) {
    if( isScoreForTable(sc) ){
      setMode( MODE_GET_NAME );
      insertScoreToTable( -1, lastEditedName, "", sc, true, false );

      setEditComponents( tableName[activeTable][activeItem], tablePass[activeTable][activeItem], EDIT_NAME );
      stringIdLeftKey = STRING_OK;
    }
  }

	/**
	 * Draws straight into the canvas's off-screen buffer and flushes it. The UI thread and the
	 * worker threads both call this, so it always shows the current mode.
	 */
	public void repaintX() {
    graphics = getGraphics();
    paintX( graphics );
    flushGraphics();
  }

  /**
   * Each mode redraws the whole background first. Dialog modes need dlgStrings, which setMode has
   * already filled.
   */
  private void paintX( Graphics g ) {
   	switch( mode ) {
   		case MODE_GET_NAME:
   		case MODE_GET_NAME_PASS:
        renderer.paintScoreBackground( g, this );
        g.setFont( font );
        paintEnterNameComponent( g, activeEdit ==  EDIT_NAME );

        if( mode == MODE_GET_NAME_PASS ) {
          g.setFont( font );
          paintEnterPassComponent( g, activeEdit == EDIT_PASS );
        }

        VKey.setPosition( Defines.HEIGHT >> 1 );
        VKey.paint( g );

        // The clip is reset to the whole screen so the soft buttons can be drawn after the
        // keyboard.
        g.setClip( 0, 0, Defines.WIDTH, Defines.HEIGHT );
        Resources.paintLeftButton( Resources.ICON_OK, g );
        // While the box holds characters the right button shows the delete icon, and when the box
        // is empty it shows back, matching what the right key does in keyPressed.
        Resources.paintRightButton( activeCharIndex != 0 ? Resources.ICON_NO : Resources.ICON_BACK, g );
   		break;
   		case MODE_SHOW_SCORES:
   			renderer.paintScoreBackground( g, this );
        paintScoreTable( g );
   		break;
   		case MODE_ENTER_PASS_DLG:
      case MODE_ERROR_CONNECT:
      case MODE_WRONG_PASS:
        renderer.paintScoreBackground( g, this );
        paintDlgTextToCenter( g );
   		break;
      case MODE_SENDING_SCORE:
      case MODE_VERIFY_ACCOUNT:
      case MODE_SYNCHRO:
        renderer.paintScoreBackground( g, this );
        paintDlgTextToCenter( g );

        // Fills every other box-sized slot, shifted by scrollOffset, inside a clip limited to the
        // bar. With 20-pixel boxes and an offset of 7, slots start at 7, 47, 87, and so on.
        g.setClip(scrollBarX, scrollBarY, scrollBarWidth, sizeScrollBox);
        boolean yes = true;
        g.setColor(scrollBarColor);
        for( int i = 0; i <= screenWidth / sizeScrollBox; i++ ) {
          if( yes )
            g.fillRect( sizeScrollBox * i + scrollOffset, scrollBarY, sizeScrollBox, sizeScrollBox );
          if( yes )
            yes = false;
          else
            yes = true;
        }
      break;
   	}
  }

  /**
   * Draws the active table row by row, scrolled so the selected row stays visible, then resets the
   * translation and clip for the soft button.
   */
  private void paintScoreTable( Graphics g ) {
    int itemWidth = tableWidth;
    int itemHeight = ( renderer.getBorderScoreItemSize() << 1 ) + font.getHeight();

    // The name column starts after the width of "999", the border and 3 pixels, leaving room for
    // the rank, which is drawn right-aligned against it.
    int playerNamePosX = renderer.getBorderScoreItemSize() + font.stringWidth( "999" ) + 3;
    int scorePosX = 0;
    int translateY = 0;

    // When the selected row would end below the table, everything shifts up. With 20-pixel rows, a
    // 150-pixel table and activeItem 8, 9 * 20 = 180, so translateY = -30. The clip then starts at
    // y 30 in the shifted coordinates, which is the table's top on screen.
    if( ( activeItem + 1 ) * itemHeight > tableHeight ) {
      translateY += tableHeight - ( activeItem + 1 ) * itemHeight;
    }

    g.translate( tableX, tableY + translateY );
    g.setFont( font );
    g.setClip( 0, -translateY, tableWidth, tableHeight );

    boolean isDots = false;
    scorePosX = tableWidth - renderer.getBorderScoreItemSize() - 3;
    for( int i = 0; i < TABLE_COUNT; i++ ) {
      int y = itemHeight * i;
      // The first row whose next row has no rank, or a rank more than one higher, is drawn as
      // "..." instead of its own data, marking a gap. Later rows are drawn normally.
      if( !isDots && i < TABLE_COUNT - 1 && ( tablePos[activeTable][i + 1] == -1 || tablePos[activeTable][i + 1] > tablePos[activeTable][i] + 1 ) ) {
        renderer.paintBorderScoreItem( g, 0, y, itemWidth, itemHeight, i, false, i == activeItem, this );

        g.drawString( "...", playerNamePosX, renderer.getBorderScoreItemSize() + y, Graphics.TOP | Graphics.LEFT );
        isDots = true;
        if( i == activeItem ) {}
      } else {
        renderer.paintBorderScoreItem( g, 0, itemHeight * i, itemWidth, itemHeight, i, tableIsLocal[activeTable][i], i == activeItem, this );

        String scoreText = String.valueOf( tableScore[activeTable][i] );
        int scoreLength = font.stringWidth( scoreText );

        // Rows without a rank (-1) are drawn without a number.
        if(tablePos[activeTable][i] != -1)
          g.drawString( String.valueOf( tablePos[activeTable][i] ), playerNamePosX - 3, renderer.getBorderScoreItemSize() + y, Graphics.TOP | Graphics.RIGHT );
        // The name gets whatever space is left between the name column and the left edge of the
        // right-aligned score.
        g.drawString( getPlayerName( tableName[activeTable][i], scorePosX - scoreLength - playerNamePosX ), playerNamePosX, renderer.getBorderScoreItemSize() + y, Graphics.TOP | Graphics.LEFT );
        g.drawString( scoreText, scorePosX, renderer.getBorderScoreItemSize() + y, Graphics.TOP | Graphics.RIGHT );
      }
    }
    // Undoes the translation and clip exactly, since later drawing uses screen coordinates.
    g.translate( -tableX, -(tableY + translateY) );
    g.setClip( 0, 0, screenWidth, screenHeight );
    X.texts.getHashedString( "SC_BACK" );
    if (stringIdLeftKey == STRING_OK){
    	X.texts.getHashedString( "SC_OK" );
    }
    Resources.paintLeftButton(Resources.ICON_BACK, g);
  }

  /**
   * Tries the full name, then shorter and shorter prefixes with "..." appended, and returns the
   * first one narrower than maxWidth. If none fits, it returns at most the first three characters.
   * An empty name skips the loop and returns "".
   */
  public String getPlayerName( String name, int maxWidth ) {
    int length = name.length();
    String newName;
    for( int i = 0; i < length; i++ ) {
      newName = name.substring( 0, length - i );
      if( i > 0 ) newName = newName.concat( "..." );
      
      int scoreNameLength = font.stringWidth( newName );
      if( scoreNameLength < maxWidth )
        return newName;
    }

    if( length >= 3 )
      length = 3;
    newName = name.substring( 0, length );
    return newName;
  }

  /**
   * Centres the lines vertically: on a 320-pixel screen with three 14-pixel lines, the first line
   * starts at 160 - 21 = 139.
   */
  private void paintDlgTextToCenter( Graphics g ) {
    int y = ( screenHeight >> 1 ) - ( ( ( dlgStrings.size() * font.getHeight() ) >> 1 ) );
    g.setFont( font );
    for( int i = 0; i < dlgStrings.size(); i++ ) {
      g.drawString( (String)dlgStrings.elementAt(i), screenWidth >> 1, y, Graphics.TOP | Graphics.HCENTER );
      y += font.getHeight();
    }
  }

  /**
   * Draws the label, the bordered box, the text inside the border, and, when this box is active
   * and blink is on, a caret line right after the text.
   */
  private void paintEnterNameComponent( Graphics g, boolean active ) {
    g.setColor( editNameColor );
    g.drawString( X.texts.getHashedString( "SC_ENTER_NAME" ), editNameTextX, editNameTextY, Graphics.TOP | Graphics.LEFT );
    renderer.paintBorderEdit( g, editNameBoxX, editNameBoxY, editNameBoxWidth, editBoxHeight, this );
    
    g.drawString( name.toString(), editNameBoxX + renderer.getBorderEditSize(), editNameBoxY + renderer.getBorderEditSize(), Graphics.TOP | Graphics.LEFT );

    if( active && blink ) {
      int posX = editNameBoxX + renderer.getBorderEditSize() + font.stringWidth( name.toString() );
      g.drawLine( posX, editNameBoxY + renderer.getBorderEditSize(), posX, editNameBoxY + renderer.getBorderEditSize() + font.getHeight() );
    }
  }

  /**
   * Same layout as the name box, using the password fields and the pass buffer.
   */
  private void paintEnterPassComponent( Graphics g, boolean active ) {
    g.setColor( editPassColor );
    g.drawString( X.texts.getHashedString( "SC_ENTER_PASS" ), editPassTextX, editPassTextY, Graphics.TOP | Graphics.LEFT );
    renderer.paintBorderEdit( g, editPassBoxX, editPassBoxY, editPassBoxWidth, editBoxHeight, this );
    
    g.drawString( pass.toString(), editPassBoxX + renderer.getBorderEditSize(), editPassBoxY + renderer.getBorderEditSize(), Graphics.TOP | Graphics.LEFT );

    if( active && blink ) {
      int posX = editPassBoxX + renderer.getBorderEditSize() + font.stringWidth( pass.toString() );
      g.drawLine( posX, editPassBoxY + renderer.getBorderEditSize(), posX, editPassBoxY + renderer.getBorderEditSize() + font.getHeight() );
    }
  }

  /**
   * The setters keep each box exactly one font height below its label, and put each label one
   * border width to the right of its box.
   */
  public void setNameTextY(int y) {
    editNameTextY = y;
    editNameBoxY = editNameTextY + font.getHeight();
  }

  public void setNameTextX(int x) {
    editNameBoxX = x;
    editNameTextX = editNameBoxX + renderer.getBorderEditSize();
  }

  public void setPassTextY(int y) {
    editPassTextY = y;
    editPassBoxY = editPassTextY + font.getHeight();
  }

  public void setPassTextX(int x) {
    editPassBoxX = x;
    editPassTextX = editPassBoxX + renderer.getBorderEditSize();
  }

  /**
   * Taps on the soft buttons are forwarded as their key codes. In the score table, taps inside the
   * table area send 9 above y = (tableY + tableHeight) / 2 and 15 below it, which keyPressed
   * treats like up and down. With tableY 40 and height 200 the split is at 120, and a tap exactly
   * on it sends nothing.
   */
  @Override
  protected void pointerReleased(int x, int y) {
   	if( Resources.isLeftSoftButton( x, y ) )
      keyPressed( fnKeyLeft );
    else
    if( Resources.isRightSoftButton( x, y ) )
      keyPressed( fnKeyRight );
    else {
   			VKey.keyReleased(  );
   			switch( mode ) {
          case MODE_SHOW_SCORES:
            if (y > tableY && y < tableY + tableHeight){
                if (y < (tableY + tableHeight) >> 1)
                  keyPressed( 9 );
                if (y > (tableY + tableHeight) >> 1)
                  keyPressed( 15 );
            }
          break;
   			}
   		}
  }

	/**
	 * In the edit modes, a tap on the keyboard's left or right area sets a direction flag for the
	 * run loop, and a tap on its select area appends the first character of VKey's string to the
	 * active box. chars is cleared first, so it only holds the tapped selection.
	 */
	@Override
	protected void pointerPressed(int x, int y) {
    chars = null;
		switch( mode ) {
		case MODE_GET_NAME:
		case MODE_GET_NAME_PASS:
      bLeft = false;
      bRight = false;
      VKey.keyPressed();
      if(VKey.isVKeyLeft(x,y)){
        bLeft = true;
      }else
      if(VKey.isVKeyRight(x,y)){
        bRight = true;
      }else
      if(VKey.isVKeySelect(x,y)){
        chars = VKey.getString();
        charOffsetIndex = 0;
        setCharToComponent( activeEdit, true );
      }else{
        repaintX();
        repaint();
      }
       			
		break;
      default:
        repaint();
      break;
		}
	}

  @Override
  protected void keyReleased(int keyCode) {
    VKey.keyReleased(  );
  }

  /** MIDP's UP, DOWN, LEFT, RIGHT and FIRE as the codes 19 to 23 that keyPressed compares with. */
  @Override
  public int getGameAction( int keyCode ) {
    int gameAction = super.getGameAction( keyCode );
    switch( gameAction ) {
      case UP: return 19;
      case DOWN: return 20;
      case LEFT: return 21;
      case RIGHT: return 22;
      case FIRE: return 23;
    }
    // Other actions, including 0 for keys that have none, are returned unchanged.
    return gameAction;
  }

  /**
   * In the edit modes, direction keys feed the on-screen keyboard, FIRE adds a character, the
   * right soft key deletes, and the left soft key confirms. In the score table, the keys move the
   * selection, switch tables, send or synchronize. In dialog modes, any key moves on to the next
   * mode.
   */
  @Override
  protected void keyPressed (int keyCode) {
    switch( mode ) {
			case MODE_GET_NAME:
			case MODE_GET_NAME_PASS:
        // 9999 stands for no game action. Soft keys never get a real one, so they cannot be
        // mistaken for a direction or FIRE.
        int gameAction = 9999;

        if( Math.abs( keyCode ) != fnKeyLeft && Math.abs( keyCode ) != fnKeyRight ) {
          gameAction = getGameAction( keyCode );
        }

        if( gameAction == 22 || gameAction == 13 ) {
          bLeft = false;
          bRight = false;
          bRight = true;
        }
        if( gameAction == 21 || gameAction == 11 ) {
          bLeft = false;
          bRight = false;
          bLeft = true;
        }

        // FIRE only adds a character when VKey.canBeAdded allows it. charOffsetIndex is reset so
        // the first character of the selection is used.
        if( gameAction == 23 && VKey.canBeAdded() ) {
          bLeft = false;
          bRight = false;
          chars = VKey.getString();
          charOffsetIndex = 0;
          setCharToComponent( activeEdit, true );
        }

        // Deletes the character before the caret. Once name is empty, editing ends and the table
        // is shown without storing anything into the row.
        if( Math.abs( keyCode ) == fnKeyRight ) {
          if( name.length() != 0 )
            removeCharFromComponent( activeEdit );
            
          if( name.length() == 0 ) {
            setMode( MODE_SHOW_SCORES );
            repaintX();
          }
        }

        VKey.keyPressed();
  		  // Only keys that come more than 500 ms after the previous one reach navigation and
  		  // confirm. Faster keys still update the keyboard and repaint.
  		  if( lastKeyPressTime + 500 < System.currentTimeMillis() ) {
          {
            gameAction = 9999;
            if( Math.abs( keyCode ) != fnKeyLeft && Math.abs( keyCode ) != fnKeyRight )
              gameAction = getGameAction( keyCode );

            // The right key with an empty box only repaints here. Leaving was already handled
            // above.
            if( activeCharIndex == 0 && Math.abs( keyCode ) == fnKeyRight ) {
              repaintX();
            } else
              if( ( activeCharIndex != 0 || gameAction != 21 ) && Math.abs( keyCode ) != fnKeyRight ) {
                // DOWN moves from the name box to the password box and UP moves back, but only in
                // name-and-password mode. The buffers are reloaded from their current text, so the
                // caret lands at the end.
                if( gameAction == 20 ) {
                  if( mode == MODE_GET_NAME_PASS && activeEdit == EDIT_NAME ) {
                    setEditComponents( name.toString(), pass.toString(), EDIT_PASS );
                  }
                } else
                  if( gameAction == 19 ) {
                    if( mode == MODE_GET_NAME_PASS && activeEdit == EDIT_PASS ) {
                      setEditComponents( name.toString(), pass.toString(), EDIT_NAME );
                    }
                  } else
                    if( Math.abs( keyCode ) == fnKeyLeft ) {
                      if( mode == MODE_GET_NAME_PASS ) {
                        lastEditedName = tableName[activeTable][activeItem];
                        sendScore();
                      } else {
                        mode = MODE_NONE;
                        tableName[activeTable][activeItem] = name.toString();
                        lastEditedName = tableName[activeTable][activeItem];
                        saveRMS();
                        setMode( MODE_SHOW_SCORES );
                        repaintX();
                      }
                    }
              }
          }
  		  }
        repaintX();
  		  lastKeyPressTime = System.currentTimeMillis();
			break;

			case MODE_SHOW_SCORES:
        gameAction = 9999;
        if( Math.abs( keyCode ) != fnKeyLeft && Math.abs( keyCode ) != fnKeyRight ) {
          gameAction = getGameAction( keyCode );
        }

        if( Math.abs( keyCode ) == fnKeyRight ) {
          if( MainCanvas.bSendScore ) {
            boolean synchronize = false;
            // The selected row counts as the boundary when it is ranked and the next row is not;
            // that case synchronizes even if the row is unsent.
            if( activeItem < TABLE_COUNT - 1 && tablePos[activeTable][activeItem] != -1 && tablePos[activeTable][activeItem + 1] == -1 ) {
              synchronize = true;
            }
            // Rows already sent, and the boundary row, download the server table on a background
            // thread, save it, and return to the list.
            if( tableIsSent[activeTable][activeItem] || synchronize ) {
              setMode( MODE_SYNCHRO );
              final Thread t = new Thread() {
                public void run() {
                  synchronize();
                  saveRMS();
                  setMode( MODE_SHOW_SCORES );
                  repaintX();
                }
              };
              t.start();
            } else {
              // An unsent row without a password reuses one from a local row of the same name. If
              // none is found, the password dialog opens, and the key press that follows it opens
              // the editor.
              if( tablePass[activeTable][activeItem].equals("") ) {
                String p = getPasswordForUser( tableName[activeTable][activeItem] );
                if( p == null || p.equals( "" ) ) {
                  setMode( MODE_ENTER_PASS_DLG );
                  repaintX();
                  break;
                }
                tablePass[activeTable][activeItem] = p;
              }
              name = new StringBuffer( tableName[activeTable][activeItem] );
              pass = new StringBuffer( tablePass[activeTable][activeItem] );
              sendScore();
            }
          }
        }  else
        if( Math.abs( keyCode ) == fnKeyLeft ) {
          // The left soft key hands control back to the renderer.
          renderer.hideScoreCanvas();
        } else {
          // Up and down move the selection within 0 to TABLE_COUNT - 1, and left and right switch
          // tables within 0 to countOfTables - 1. Each moves only when the limit allows, and each
          // move repaints.
          if( gameAction == 20 || keyCode == 15 ) {
            if( activeItem < TABLE_COUNT - 1 ) {
              activeItem++;
              repaintX();
            }
          } else
          if( gameAction == 19 || keyCode == 9 ) {
            if( activeItem > 0 ) {
              activeItem--;
              repaintX();
            }
          } else
          if(gameAction == 21 ) {
            if( activeTable > 0 ){
              activeTable--;
              repaintX();
            }
          } else
          if(gameAction == 22 && activeTable < countOfTables - 1 ){
            activeTable++;
            repaintX();
          }
        }
			break;
		
			// Any key closes the password dialog and opens the editor with the selected row's name
			// and password, with the password box active.
			case MODE_ENTER_PASS_DLG:
        setMode( MODE_GET_NAME_PASS );
        setEditComponents( tableName[activeTable][activeItem], tablePass[activeTable][activeItem], EDIT_PASS );
        repaintX();
			break;
		
      // Any key after a connection error returns to the table, and any key after a wrong password
      // reopens the password dialog.
      case MODE_ERROR_CONNECT:
        setMode( MODE_SHOW_SCORES );
        repaintX();
      break;
      case MODE_WRONG_PASS:
        setMode( MODE_ENTER_PASS_DLG );
        repaintX();
      break;
		}
	}

  /**
   * Replaces both buffers with new copies and puts the caret at the end of the box being
   * activated.
   */
  private void setEditComponents ( String n, String p, int edit ) {
    name = new StringBuffer( n );
    pass = new StringBuffer( p );

    activeEdit = edit;
    charOffsetIndex = 0;
    if( activeEdit == EDIT_NAME )
      activeCharIndex = name.length();
    else
      activeCharIndex = pass.length();
  }

  /**
   * On a new thread, verify returns 0 for an accepted account, a positive value when refused, and
   * a negative value with no reply. Only on 0 are the typed name and password written into the
   * row, which send then reads. The row is marked sent only when send returns 0, but the table is
   * saved either way. The final res picks the mode: a send result of 1 (a reply that is neither OK
   * nor ER) also shows the wrong-password dialog.
   */
  private void sendScore() {
    final Thread t = new Thread()
    {
      public void run() {
        setMode( MODE_VERIFY_ACCOUNT );
        int res = verify( name.toString(), pass.toString() );
        if( res == 0 ) {
          setMode( MODE_SENDING_SCORE );
          tableName[activeTable][activeItem] = name.toString();
          tablePass[activeTable][activeItem] = pass.toString();
          res = send( activeItem );
          if( res == 0 )
            tableIsSent[activeTable][activeItem] = true;
          saveRMS();
          if( res == 0 ) {
            setMode( MODE_SHOW_SCORES );
          }
        }
        if( res > 0 ) {
          setMode(  MODE_WRONG_PASS );
        } else
        if( res < 0 ) {
          setMode( MODE_ERROR_CONNECT );
        }

        repaintX();
      }
    };
    t.start();    	
  }

  private boolean setChar( int keyCode ) {
    boolean result = true;
    String oldChars = chars;
    switch( keyCode ) {
      case 7: // 0
        chars = "0";
      break;
      case 8: // 1
        chars = "1";
      break;
      case 9: // 2
        chars = "ABC2";
      break;
      case 10: // 3
        chars = "DEF3";
      break;
      case 11: // 4
        chars = "GHI4";
      break;
      case 12: // 5
        chars = "JKL5";
      break;
      case 13: // 6
        chars = "MNO6";
      break;
      case 14: // 7
        chars = "PQRS7";
      break;
      case 15: // 8
        chars = "TUV8";
      break;
      case 16: // 9
        chars = "WXYZ9";
      break;
      default:
        result = false;
        lastKeyPressTime = 0;
      break;
    }
    if(!oldChars.equals( chars ))
      lastKeyPressTime = 0;
    return result;
  }

  /**
   * Appending advances the caret and adds chars.charAt(charOffsetIndex). When the box is full or
   * append is false, the character before the caret is replaced instead, so with eight characters
   * typed a new selection replaces the eighth.
   */
  private void setCharToComponent( int component, boolean append ) {
      if(  append && activeCharIndex < EDIT_MAX_LENGTH ) {
        activeCharIndex++;
        charOffsetIndex = 0;
      } else
        append = false;
      switch( component ) {
        case EDIT_NAME:
          if( append )
            name.append( chars.charAt( charOffsetIndex ) );
          else
          name.setCharAt( activeCharIndex - 1, chars.charAt( charOffsetIndex ) );
        break;
        case EDIT_PASS:
          if( append )
            pass.append( chars.charAt( charOffsetIndex ) );
          else
            pass.setCharAt( activeCharIndex - 1, chars.charAt( charOffsetIndex ) );
        break;
      }

  }

  /**
   * Removes the character before the caret; does nothing when the caret is at 0.
   */
  private void removeCharFromComponent( int component ) {
      switch( component ) {
        case EDIT_NAME:
          if( activeCharIndex > 0) {
            activeCharIndex--;
            name.deleteCharAt( activeCharIndex );
          }
        break;
        case EDIT_PASS:
          if( activeCharIndex > 0) {
            activeCharIndex--;
            pass.deleteCharAt( activeCharIndex );
          }
        break;
      }
  }

  /**
   * Looks only at local rows of the active table with the same name and a non-empty password. It
   * returns their password if they all agree, and null if two differ or none is found.
   */
  private String getPasswordForUser( String u ) {
    String foundPass = null;
    for( int i = 0; i < TABLE_COUNT; i++ ) {
      if( tableIsLocal[activeTable][i] ) {
        if( tableName[activeTable][i].equals( u ) && !tablePass[activeTable][i].equals( "" ) ) {
          if( foundPass != null ) {
            if( !foundPass.equals( tablePass[activeTable][i] ) ) {
              return null;
            }
          }
          foundPass = tablePass[activeTable][i];
        }
      }
    }
    return foundPass;
  }


  /**
   * Each pass updates the keyboard and repaints. Edit modes toggle the caret every 50 ms, and
   * progress modes advance scrollOffset every 100 ms, wrapping it at two box widths. The loop ends
   * as soon as setMode or hideNotify replaces blinkThread.
   */
  @Override
  public void run() {
    while( blinkThread == Thread.currentThread() ) {
      Thread.yield();
      VKey.updateKeyboard( bLeft, bRight );
      repaintX();
   		switch( mode ) {
   			case MODE_GET_NAME:
   			case MODE_GET_NAME_PASS:
   			  blink = !blink;
   			try
   			{
   				Thread.sleep( 50 );
   			} catch( Exception e ) {}
   		break;
   			
        case MODE_SENDING_SCORE:
            case MODE_VERIFY_ACCOUNT:
            case MODE_SYNCHRO:
           scrollOffset++;
           if(scrollOffset == sizeScrollBox*2)
            scrollOffset = 0;

           try {
        	   Thread.sleep( 100 );
           } catch( Exception e ) {}

        break;
      }
    }
  }

  /**
   * Hiding the canvas stops the animation thread, except while an account is being verified.
   */
  @Override
  protected void hideNotify() {
    if( mode != MODE_VERIFY_ACCOUNT )
      blinkThread = null;
  }

  /**
   * Calling setMode again with the current mode restarts its thread and reloads its dialog text
   * after the canvas was hidden.
   */
  @Override
  protected void showNotify() {
    if( mode != MODE_VERIFY_ACCOUNT )
      setMode( mode );
  }

  /**
   * Indices outside 0 to countOfTables - 1 are ignored.
   */
  public void setActiveTable( int tbl ) {
  	if(tbl >= 0 && tbl < countOfTables )
      activeTable = tbl;
  }

  public int getActiveTable() {
  	return activeTable;
  }

  public int getMode() {
    return mode;
  }

  /**
   * Dialog modes wrap their text to tableWidth - 20 pixels. Animated modes start a new thread,
   * which makes any running loop exit, because that loop only runs while blinkThread is its own
   * thread. Static modes set the field to null.
   */
  private void setMode( int newMode  ) {
   	mode = newMode;
   	switch( mode ) {
   		case MODE_GET_NAME:
   		case MODE_GET_NAME_PASS:
			    blinkThread = new Thread( this );
			    blinkThread.start();

   		break;
      case MODE_VERIFY_ACCOUNT:
        dlgStrings = separateText( X.texts.getHashedString( "SC_VERIFICATION" ).toCharArray(), font, tableWidth - 20 );

        blinkThread = new Thread( this );
        blinkThread.start();
      break;
      case MODE_ENTER_PASS_DLG:
        dlgStrings = separateText( X.texts.getHashedString( "SC_PASS_FOR_USER" ).toCharArray(), font, tableWidth - 20 );
        blinkThread = null;
      break;
      case MODE_SENDING_SCORE:
        dlgStrings = separateText( X.texts.getHashedString( "SC_SEND" ).toCharArray(), font, tableWidth - 20 );

        blinkThread = new Thread( this );
        blinkThread.start();
      break;
      case MODE_ERROR_CONNECT:
        dlgStrings = separateText( X.texts.getHashedString( "SC_CONNECTION_ERR" ).toCharArray(), font, tableWidth - 20 );
        blinkThread = null;
      break;
      case MODE_WRONG_PASS:
        dlgStrings = separateText( X.texts.getHashedString( "SC_WRONG_PASS" ).toCharArray(), font, tableWidth - 20 );
        blinkThread = null;
      break;
      case MODE_SYNCHRO:
        dlgStrings = new Vector();
        dlgStrings.addElement( X.texts.getHashedString( "SC_SYNCRONIZING" ) );

        blinkThread = new Thread( this );
        blinkThread.start();
      break;
      default:
        blinkThread = null;
   		break;
   	}
  }

	/**
	 * Word wraps at spaces and newlines: lastOkIndex is the last break whose line still fits, and
	 * a newline forces a break. When a line overflows, it ends at lastOkIndex and a newline is
	 * examined again through i--. If "aa bb" fits but "aa bb cc" does not, the tail step gives "aa
	 * bb" and "cc".
	 */
	public static final Vector separateText( char[] str, Font fnt, int width ) {
		Vector result = new Vector();
		int len = str.length, i;
		int startIndex = 0, lastOkIndex = 0;
		
    for( i = 0; i < len; i++ ) {
      if( str[i] == ' ' || str[i] == '\n' ) {
        if( fnt.charsWidth( str, startIndex, i - startIndex ) < width ) {
          if( str[i] == '\n' ) {
            result.addElement( new String( str, startIndex, i - startIndex ) );
            startIndex = i + 1;
            lastOkIndex = startIndex;
          } else
            lastOkIndex = i;
        } else {
          result.addElement( new String( str, startIndex, lastOkIndex - startIndex ) );
          startIndex = lastOkIndex + 1;
          lastOkIndex = i;
          if( str[i] == '\n' ) i--;
        }
      }
    }
		
		if( startIndex < len ) {
			if( fnt.charsWidth( str, startIndex, str.length - startIndex ) < width )
				result.addElement( new String( str, startIndex, len - startIndex ) );
			else {
				result.addElement( new String( str, startIndex, lastOkIndex - startIndex ) );
				result.addElement( new String( str, lastOkIndex + 1, str.length - lastOkIndex - 1  ) );
			}
		}
			
		return result;
	}

  /**
   * Sends "valid,user,pass". It returns -1 with no reply, 0 when the reply is exactly "ss:OK", and
   * 1 for any other reply; only the first five characters are kept.
   */
  private int verify( String u, String p ) {
    int i = 0;
    String url = SERVICE_URL + chars2Hex( encodeString( ( "valid," + u + "," + p ).toCharArray() ) );
    String res = doComm( url, false );
    if( res == null ) i = -1; else if( !res.equals( SERVICE_RESULT_OK ) ) i = 1;

    return i;
  }

  /**
   * Sends "add,name,pass,game,score" for the row. It returns -1 with no reply or an ER reply, 0 on
   * OK, and 1 otherwise. On OK, the text after the marker is parsed as the server id, and a parse
   * failure leaves the old id in place.
   */
  private int send( int item ) {
    int i = 1;
    String url = SERVICE_URL + chars2Hex( encodeString( ( "add," + tableName[activeTable][item] + "," + tablePass[activeTable][item] + "," + getGameName() + "," + String.valueOf( tableScore[activeTable][item] ) ).toCharArray() ) );
    String res = doComm( url, true );
    if( res == null || res.startsWith( SERVICE_RESULT_ER ) ) {
      i = -1;
    } else
    if( res.startsWith( SERVICE_RESULT_OK ) ){
      try {
        tableId[activeTable][activeItem] = Integer.parseInt( res.substring( SERVICE_RESULT_OK.length() ) );
      } catch( Exception e ) {}
      i = 0;
    }

    return i;
  }

  /**
   * After the OK marker the reply holds rows separated by '|', each "id,name,score". It keeps only
   * as many rows as fit beside the local ones and inserts those whose id is not present as sent,
   * non-local rows. It then asks "getpos" for rows that have an id but no rank, listed from the
   * bottom up, and stores each positive answer in that same order. It returns -1 with no reply,
   * and 1 otherwise.
   */
  private int synchronize() {
    int i = 0;
    String table = null;
    String url = SERVICE_URL + chars2Hex( encodeString( ( "synchronize" + ",,," + getGameName() ).toCharArray() ) );
    String res = doComm( url, true );
    if( res == null ) {
      i = -1;
    } else {
      if( res.startsWith( SERVICE_RESULT_OK ) ) {
        table = res.substring( SERVICE_RESULT_OK.length() );
        Vector strings = parse( table, '|' );
        if( strings.size() == 0 )
          return 1;

        int localCount = getLocalCount();
        while( strings.size() > TABLE_COUNT - localCount ) {
          strings.removeElementAt( strings.size() - 1 );
        }

        for( int i1 = 0; i1 < strings.size(); i1++ ) {
          Vector v = parse( (String)strings.elementAt( i1 ), ',' );
          int downId = Integer.parseInt( (String)v.elementAt( 0 ) );
          String downName = (String)v.elementAt( 1 );
          int downScore = Integer.parseInt( (String)v.elementAt( 2 ) );
          int pos = checkItemById( downId );
          if( pos == -1 ) {
            insertScoreToTable( downId, downName, "", downScore, false, true );
          }
        }
        boolean needGetpos = false;
        url = SERVICE_URL;
        String getposUrl = "getpos";
        Vector ids = new Vector();
        for( int i1 = TABLE_COUNT - 1; i1 >= 0; i1-- ) {
          if( tablePos[activeTable][i1] == -1 && tableId[activeTable][i1] != -1 ) {
            getposUrl += "," + tableId[activeTable][i1];
            ids.addElement( new Integer(i1) );
            needGetpos = true;
          }
        }


        if( needGetpos ) {
          res = doComm( url + chars2Hex( encodeString( getposUrl.toCharArray() ) ), true );
          if( res != null && res.startsWith( SERVICE_RESULT_OK ) ) {
            String positions = res.substring( SERVICE_RESULT_OK.length() );
            strings = parse( positions, ',' );
            for( int i1 = 0; i1 < strings.size(); i1++ ) {
              if( i1 < ids.size() ) {
                int newId = Integer.parseInt( (String)strings.elementAt( i1 ) );
                if( newId > 0 ) {
                  tablePos[activeTable][ ( (Integer)ids.elementAt( i1 ) ).intValue() ] = newId;
                }
              }
            }
          }
        }
      }
      i = 1;
    }
    return i;    
  }

  /**
   * Returns the index of the first row in the active table with this id, or -1 if none has it.
   */
  private int checkItemById( int itemId ) {
    int i;
    for(i = 0; i< TABLE_COUNT; i++ ) {
      if( tableId[activeTable][i] == itemId )
        return i;
    }
    return -1;
  }

  /**
   * When there is room for a local row, or a non-local row arrives with at most TABLE_LOCAL_COUNT
   * local rows present, the lowest non-local row is dropped first. The rows below it move up, and
   * the last score becomes 0, so any positive score finds a slot. The new row then goes at the
   * first lower score, pushing the last row out, and the selection moves to it.
   */
  private void insertScoreToTable( int i, String user, String pass, int sc, boolean local, boolean sent ) {
    int pos = getPositionForScore( sc );
    int k,localCount = getLocalCount();
    if((local && localCount < TABLE_LOCAL_COUNT)||(!local && localCount <= TABLE_LOCAL_COUNT)) {
    	int cnt;
    	// The scan skips local rows from the bottom. The condition above allows at most three of
    	// nine rows to be local, so it always stops on a non-local row.
    	for( cnt = TABLE_COUNT - 1; tableIsLocal[activeTable][cnt]; cnt--);
    	for( k = cnt; k < TABLE_COUNT - 1; k++ ) {
        tableId[activeTable][k] = tableId[activeTable][k + 1];
        tablePos[activeTable][k] = -1;
        tableName[activeTable][k] = tableName[activeTable][k + 1];
        tablePass[activeTable][k] = tablePass[activeTable][k + 1];
        tableScore[activeTable][k] = tableScore[activeTable][k + 1];
        tableIsLocal[activeTable][k] = tableIsLocal[activeTable][k + 1];
        tableIsSent[activeTable][k] = tableIsSent[activeTable][k + 1];
      }
    	tableScore[activeTable][TABLE_COUNT - 1] = 0;
      pos = getPositionForScore( sc );
    } 
    
    if( pos != -1 ) {
			for( k = TABLE_COUNT - 2; k >= pos; k-- ) {
        tableId[activeTable][k + 1] = tableId[activeTable][k];
        tablePos[activeTable][k + 1] = tablePos[activeTable][k];
        tableName[activeTable][k + 1] = tableName[activeTable][k];
        tablePass[activeTable][k + 1] = tablePass[activeTable][k];
        tableScore[activeTable][k + 1] = tableScore[activeTable][k];
        tableIsLocal[activeTable][k + 1] = tableIsLocal[activeTable][k];
        tableIsSent[activeTable][k + 1] = tableIsSent[activeTable][k];
      }

      tableId[activeTable][pos] = i;
      tablePos[activeTable][pos] = pos + 1;
      tableName[activeTable][pos] = user;
      tablePass[activeTable][pos] = pass;
      tableScore[activeTable][pos] = sc;
      tableIsLocal[activeTable][pos] = local;
      tableIsSent[activeTable][pos] = sent;

      activeItem = pos;
      // trailing local rows in the last slots get no position number
      boolean flg= false;
      // If rows 8 and 7 are local and row 6 is not, rows 8 and 7 get -1, row 6 gets rank 7, and
      // every row above it gets its index plus one.
      for( int cnt = TABLE_COUNT - 1; cnt >= 0; cnt--) {
        if(cnt >= TABLE_COUNT - TABLE_LOCAL_COUNT && !flg && tableIsLocal[activeTable][cnt])
      	  tablePos[activeTable][cnt] = -1;
        else
      	  tablePos[activeTable][cnt] = cnt + 1;
        if( !tableIsLocal[activeTable][cnt]) {
          flg = true;
        }
      }
    }
  }

  // XORs each char with the previous plain char, starting with the length
  static final char[] encodeString( char[] string )
  {
    // Works in place on the given array and returns that same array. The key for the first char is
    // the array length, so a three-char command starts with key 3.
    char key = (char)string.length;
    for( int i = 0 ; i < string.length ; i++ )
    {
      char current = string[i];
      string[i] = (char)(current ^ key);
      key = current;
    }
    return string;
  }

  /**
   * Writes "0x", then two uppercase hex digits per char, taken from bits 4 to 7 and bits 0 to 3
   * only. 'A' (0x41) becomes "41".
   */
  static final String chars2Hex(char[] chars) {
    byte half;
    String result = "0x";
    for (int i = 0; i < chars.length; i++) {
      half = (byte) ((chars[i] >> 4) & 0x0f);
      if (half < 10) {
        result += (char) (half + (byte) '0');
      } else {
        result += (char) (half - 10 + (byte) 'A');
      }
      half = (byte) (chars[i] & 0x0f);
      if (half < 10) {
        result += (char) (half + (byte) '0');
      } else {
        result += (char) (half - 10 + (byte) 'A');
      }
    }
    return result;
  }

  /**
   * Table 0 uses the plain game name, and table j above 0 appends j + 1, so table 1 is sent as the
   * name followed by "2".
   */
  private String getGameName() {
  	return gameName + (activeTable>0?String.valueOf(activeTable+1):"");
  }

	/**
	 * Returns the first row with a strictly lower score, so a tied score goes below the existing
	 * rows. Returns -1 when no row is lower.
	 */
	private int getPositionForScore( int s ) {
    for( int i = 0; i < TABLE_COUNT; i++ ) {
      if( s > tableScore[activeTable][i] )
      	return i;
    }
    return -1;
  }

  /**
   * Empty fields between delimiters are kept, but a trailing empty field is not: "a,,b," gives
   * "a", "", "b".
   */
  public static Vector parse( String str, char delim ) {
    Vector result = new Vector();
    char[] a = str.toCharArray();
    
    int lastIndex = 0;
    
    for( int i = 0; i < a.length; i++ ) {
      if( a[i] == delim ) {
        String s = new String( a, lastIndex, i - lastIndex );
        lastIndex = i + 1;
        
        result.addElement( s );
      }
    }
    
    if( lastIndex < a.length ) {
      String s = new String( a, lastIndex, a.length - lastIndex);
      result.addElement( s);
    }

    return result;
    
  }

	/**
	 * Makes a GET request and reads the body one byte at a time, each byte becoming one char. Only
	 * the first five are kept unless acceptAll is set. Any exception gives null, an empty body
	 * gives "", and the stream and connection are closed in every case.
	 */
	private String doComm( String url, boolean acceptAll ) {
    HttpConnection conn = null;
    InputStream input = null;
    
    StringBuffer result = new StringBuffer();
    
    try {
      conn = (HttpConnection)Connector.open( url );
      if( conn == null ) new Exception();
      
      conn.setRequestMethod( "GET" );
      input = conn.openInputStream();
      int ch;
      
      do {
      	ch = input.read();
       	if( ch != -1) {
       		if( result.length() < 5 || acceptAll )
   	      	result.append( (char)ch );
       	} else {
       		Thread.yield();
       		break;
       	}
      } while( true );
    } catch( Exception e ) {
    	return null;
    } finally {
      try {
  	    if( input != null ) input.close();
  	    if( conn != null ) conn.close();
      } catch( IOException e ) {}
    }
    
    return result.toString();
  }

 	/**
 	 * Opens the active table's store without creating it and reads its first record. Per row the
 	 * record holds an int id, int rank, UTF name, UTF password, int score, and the local and sent
 	 * flags, followed by the last edited name. A missing store or any read error falls back to
 	 * saveRMS, which creates the store from the rows in memory.
 	 */
 	private void loadRMS() {
    RecordStore state = null;
    try {
      state = RecordStore.openRecordStore( HISCORE_STORE + activeTable, false );
      RecordEnumeration en = state.enumerateRecords( null, null, false );

      RMSId[activeTable] = en.nextRecordId();

      byte[] record = state.getRecord( RMSId[activeTable] );
      DataInputStream data = new DataInputStream( new ByteArrayInputStream( record ) );
      
      for( int i = 0; i < TABLE_COUNT; i++ ) {
        tableId[activeTable][i] = data.readInt();
        tablePos[activeTable][i] = data.readInt();
        tableName[activeTable][i] = data.readUTF();
        tablePass[activeTable][i] = data.readUTF();
        tableScore[activeTable][i] = data.readInt();
        tableIsLocal[activeTable][i] = data.readBoolean();
        tableIsSent[activeTable][i] = data.readBoolean();
      }
      lastEditedName = data.readUTF();
      state.closeRecordStore();
    } catch( Exception e ) {
      saveRMS();
    } finally {
      try {
        if(state != null)
          state.closeRecordStore();
      } catch( Throwable e ) {}
    }
 	}

 	/**
 	 * Writes in exactly the order loadRMS reads. The first save adds a record and remembers its id
 	 * in RMSId, and later saves overwrite that record. Errors are ignored, so a failed save leaves
 	 * only the in-memory table.
 	 */
 	public void saveRMS() {
    RecordStore state = null;
    try {
 	    state = RecordStore.openRecordStore( HISCORE_STORE + activeTable, true );

 	    ByteArrayOutputStream array = new ByteArrayOutputStream();
 	    DataOutputStream data = new DataOutputStream( array );

      for( int i = 0; i < TABLE_COUNT; i++ ) {
        data.writeInt( tableId[activeTable][i] );
        data.writeInt( tablePos[activeTable][i] );
        data.writeUTF( tableName[activeTable][i] );
        data.writeUTF( tablePass[activeTable][i] );
        data.writeInt( tableScore[activeTable][i] );
        data.writeBoolean( tableIsLocal[activeTable][i] );
        data.writeBoolean( tableIsSent[activeTable][i] );
      }

      data.writeUTF( lastEditedName );

 	    if( RMSId[activeTable] == -1 ) RMSId[activeTable] = state.addRecord( array.toByteArray(), 0, array.toByteArray().length );
 	    else state.setRecord( RMSId[activeTable], array.toByteArray(), 0, array.toByteArray().length );
      state.closeRecordStore();
    } catch( Exception e ) {
 	    
    } finally {
      try {
        if(state != null)
          state.closeRecordStore();
      } catch( Throwable e ) {}
    }
 	}
}
