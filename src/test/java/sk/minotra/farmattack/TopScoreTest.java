/*
 * Tests the top-score flow through ScoreCanvas. A saved quick game that ends at once gives 1500, a
 * three-letter name is typed by touch, and a new canvas reads the score back from the record
 * store. The score is then sent, synchronised and checked against ScoreService and a one-off HTTP
 * server, reached through the JVM's http proxy properties. ScoreCanvas's private tables are read
 * by reflection, and softKey spaces the keys of name entry. A second test paints a window while
 * another thread reloads the menu resources.
 */
package sk.minotra.farmattack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import scoreservice.ScoreService;

public class TopScoreTest {

    /**
     * tableName, tableScore, tableId and tableIsSent are indexed first by table, then by row, and
     * these tests use table 0.
     */
    static Object field(ScoreCanvas canvas, String name) {
        return Game.field(ScoreCanvas.class, canvas, name);
    }

    static void waitForMode(int mode) {
        // Also waits for X.scoreCanvas to exist, since it is null while the menu shows.
        Game.waitFor("score canvas mode " + mode, () -> X.scoreCanvas != null && X.scoreCanvas.getMode() == mode);
    }

    /** Types the letter under the on-screen keyboard's selector, by touch. */
    static void typeLetter() {
        // The tap goes to the screen's centre only once the keyboard sits at mid-height, so it
        // lands on the selector.
        Game.waitFor("the keyboard placed", () -> VKey.getPosKeyboard() == Defines.HEIGHT / 2);
        Game.tap(Defines.WIDTH / 2, Defines.HEIGHT / 2);
    }

    static void softKey(int code) {
        // The sleep comes before the key, so each key lands at least 600 ms after the previous
        // step.
        Game.sleep(600); // the name entry takes one key each half second
        Game.key(code);
    }

    /**
     * The right soft key on an unsent row: the password dialog; UP and DOWN go to the name field and
     * back, RIGHT and FIRE type the next letter as the password, sent with the left soft key.
     */
    static void sendWithPassword() {
        // RIGHT_SOFT on the selected row opens the password dialog, and FIRE in it opens the
        // combined name and password entry.
        Game.key(Game.RIGHT_SOFT);
        waitForMode(ScoreCanvas.MODE_ENTER_PASS_DLG);
        Game.key(Game.FIRE);
        waitForMode(ScoreCanvas.MODE_GET_NAME_PASS);
        ScoreCanvas canvas = X.scoreCanvas;
        // The gap from the name box's bottom to the password label must be smaller than the gap
        // from that label to the password box.
        assertTrue("the password field follows the name field", canvas.editPassTextY
                - (canvas.editNameBoxY + (int) field(canvas, "editBoxHeight")) < canvas.editPassBoxY - canvas.editPassTextY);
        // activeEdit 0 is the name field and 1 the password field; UP then DOWN ends on the
        // password.
        softKey(Game.UP);
        assertEquals("the name field", 0, canvas.activeEdit);
        softKey(Game.DOWN);
        assertEquals("the password field", 1, canvas.activeEdit);

        Game.waitFor("the keyboard placed", () -> VKey.getPosKeyboard() == Defines.HEIGHT / 2);
        // The selector's letter is noted so the wait can tell that RIGHT moved it; the new letter
        // becomes the whole password.
        String before = VKey.getString();
        Game.key(Game.RIGHT);
        Game.waitFor("the next letter selected", () -> VKey.canBeAdded() && !VKey.getString().equals(before));
        String letter = VKey.getString();
        Game.key(Game.FIRE);
        // The private pass field must hold exactly that one letter before the dialog is sent.
        Game.waitFor("the letter typed", () -> field(canvas, "pass").toString().equals(letter));
        softKey(Game.LEFT_SOFT);
    }

    /** A request to the stand-in, encoded as ScoreCanvas sends it. */
    static void ask(String request) throws Exception {
        // Encoded as ScoreCanvas encodes, so the server reads it like a request from the game. The
        // request goes through the proxy the test sets, and opening the stream is enough to send
        // it.
        new URL("http://scores.example/scoreservice.php?a="
                + ScoreCanvas.chars2Hex(ScoreCanvas.encodeString(request.toCharArray()))).openStream().close();
    }

    /** Game over paints the name entry's window on the event thread while the game loop loads the menu's. */
    @Test
    public void theWindowPaintsWhileTheMenuResourcesLoad() throws Exception {
        Game.toMenu();
        // The loader reloads the menu resources 30 times while this thread paints window 0 in a
        // loop. An exception from paintWindow fails the test.
        Thread loader = new Thread(() -> {
            for (int i = 0; i < 30; i++) {
                Resources.loadMenuResources();
            }
        });
        Graphics g = Image.createImage(Defines.WIDTH, Defines.HEIGHT).getGraphics();
        loader.start();
        while (loader.isAlive()) {
            Resources.paintWindow(0, g);
        }
    }

    @Test
    public void aQualifyingScoreIsNamedKeptSentAndSynchronised() throws Exception {
        Game.toMenu();
        // A saved quick game with a full column, so continuing it ends it at once.
        GameStateCommon saved = new GameStateCommon();
        // initData gives a fresh state; the quota of 100 keeps a level done from ending the game
        // before the full column does.
        saved.initData();
        saved.iScore = 1500;
        saved.iBlocksToNextLev = 100;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        saved.saveData(new DataOutputStream(bytes));
        // The state data comes first and the blocks after it, in one record.
        bytes.write(new Board().col(0, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1).blocksData());
        RecordStore rs = RecordStore.openRecordStore(Level.RS_QUICK, true);
        rs.addRecord(bytes.toByteArray(), 0, bytes.size());
        rs.closeRecordStore();

        // FIRE on the first item, then FIRE on continue, as in SaveContinueTest.
        Game.key(Game.FIRE);
        Game.key(Game.FIRE);
        Game.waitFor("game over", () -> MainCanvas.scrGame != null
                && MainCanvas.scrGame.getActualMode() == ScreenGame.MODE_GAME_OVER);
        // FIRE at game over leads to name entry, which the test expects for a score of 1500.
        Game.key(Game.FIRE);
        waitForMode(ScoreCanvas.MODE_GET_NAME);

        // The letter under the selector before typing; three taps type it three times, so the name
        // is that letter repeated.
        String letter = VKey.getString();
        typeLetter();
        typeLetter();
        typeLetter();
        softKey(Game.LEFT_SOFT);
        waitForMode(ScoreCanvas.MODE_SHOW_SCORES);

        // Back to the menu, and TOP SCORE builds a new canvas from the record store.
        Game.key(Game.LEFT_SOFT);
        Game.waitFor("the menu", () -> X.scoreCanvas == null && MainCanvas.scrMenu.mode == 1);
        // Four DOWN from the first menu item, then FIRE, opens the score table.
        for (int i = 0; i < 4; i++) {
            Game.key(Game.DOWN);
        }
        Game.key(Game.FIRE);
        waitForMode(ScoreCanvas.MODE_SHOW_SCORES);
        ScoreCanvas canvas = X.scoreCanvas;
        String[] names = ((String[][]) field(canvas, "tableName"))[0];
        // The row is found by name, since other rows may stand above it.
        final int row = Arrays.asList(names).indexOf(letter + letter + letter);
        assertEquals(1500, ((int[][]) field(canvas, "tableScore"))[0][row]);

        // Port 0 lets the system pick a free port. The proxy properties then route the game's http
        // requests to it.
        HttpServer server = ScoreService.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        try {
            // Send: the stand-in registers the name with the password typed.
            for (int i = 0; i < row; i++) {
                Game.key(Game.DOWN);
            }
            sendWithPassword();
            Game.waitFor("sent", () -> ((boolean[][]) field(canvas, "tableIsSent"))[0][row]);
            waitForMode(ScoreCanvas.MODE_SHOW_SCORES);
            // A positive tableId is the id the server returned for the sent row.
            assertTrue(((int[][]) field(canvas, "tableId"))[0][row] > 0);

            // Synchronise: another player's score comes into the table.
            ask("add,BOB,pw," + X.POW_GAME_NAME + ",5000");
            Game.key(Game.RIGHT_SOFT);
            Game.waitFor("synchronised", () -> Arrays.asList(((String[][]) field(canvas, "tableName"))[0]).contains("BOB"));
            waitForMode(ScoreCanvas.MODE_SHOW_SCORES);

            // A server whose table pushes the sent row down to the local rows, then gives a short
            // answer to the positions asked for it: the table still comes back.
            HttpServer shortPositions = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            AtomicInteger requests = new AtomicInteger();
            shortPositions.createContext("/", exchange -> {
                StringBuilder rows = new StringBuilder("ss:OK");
                for (int i = 0; i < 9 && requests.get() == 0; i++) {
                    rows.append(i > 0 ? "|" : "").append(100 + i).append(",EVE,").append(9000 + i);
                }
                // The counter is read before it is incremented, so only the first request gets the
                // rows.
                byte[] answer = (requests.getAndIncrement() == 0 ? rows.toString() : "ss:").getBytes();
                exchange.sendResponseHeaders(200, answer.length);
                exchange.getResponseBody().write(answer);
                exchange.close();
            });
            shortPositions.start();
            // Only the port changes; the proxy host stays 127.0.0.1.
            System.setProperty("http.proxyPort", "" + shortPositions.getAddress().getPort());
            Game.key(Game.RIGHT_SOFT);
            Game.waitFor("both asked", () -> requests.get() == 2);
            waitForMode(ScoreCanvas.MODE_SHOW_SCORES);
            assertTrue(Arrays.asList(((String[][]) field(canvas, "tableName"))[0]).contains("EVE"));
            shortPositions.stop(0);
            // The first server is put back for the password checks that follow.
            System.setProperty("http.proxyPort", "" + server.getAddress().getPort());

            // A wrong password for a known name.
            ask("valid," + letter + letter + ",secret");
            // A new score of 1300 opens name entry directly, without playing a game.
            canvas.prepareForGetNewName(1300);
            waitForMode(ScoreCanvas.MODE_GET_NAME);
            softKey(Game.RIGHT_SOFT); // the last name comes back; take one letter off it
            softKey(Game.LEFT_SOFT);
            waitForMode(ScoreCanvas.MODE_SHOW_SCORES);
            sendWithPassword();
            waitForMode(ScoreCanvas.MODE_WRONG_PASS);
        } finally {
            // Stopped even when a check fails, but the proxy properties still point at its port
            // afterwards.
            server.stop(0);
        }

        // With the stand-in gone the connection error shows.
        Game.key(Game.FIRE);
        Game.key(Game.FIRE);
        waitForMode(ScoreCanvas.MODE_GET_NAME_PASS);
        softKey(Game.LEFT_SOFT);
        waitForMode(ScoreCanvas.MODE_ERROR_CONNECT);
    }
}
