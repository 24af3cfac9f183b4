/*
 * Builds a save stream for Blocks.loadData from a test's description. The fluent methods col, hold
 * and incoming fill grids that start all E. blocksData writes them with DataOutputStream in a
 * fixed order, and loadInto feeds the bytes straight to a Blocks. The order and counts of the
 * writes must match what loadData reads, field for field, or later values shift into the wrong
 * places.
 */
package sk.minotra.farmattack;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A board written in the save format that Blocks.loadData reads: columns of animals from the
 * bottom up, what the UFO holds, and incoming blocks.
 */
final class Board {

    static final int E = -1979, ROWS = 10, COLS = 7;

    /**
     * Indexed row first, with row 0 at the bottom, the way col fills it.
     */
    final int[][] rows = new int[ROWS][COLS];
    final int[] picked = new int[ROWS];
    /**
     * Times and shifts stay 0 for columns with nothing incoming.
     */
    final int[] newBlocks = new int[COLS], newTime = new int[COLS], newShift = new int[COLS];

    Board() {
        for (int[] row : rows) {
            java.util.Arrays.fill(row, E);
        }
        java.util.Arrays.fill(picked, E);
        java.util.Arrays.fill(newBlocks, E);
    }

    /** Fills the column from the bottom. */
    Board col(int col, int... animals) {
        for (int row = 0; row < animals.length; row++) {
            rows[row][col] = animals[row];
        }
        return this;
    }

    Board hold(int... animals) {
        // Fills from slot 0; passing more than ROWS animals throws.
        System.arraycopy(animals, 0, picked, 0, animals.length);
        return this;
    }

    Board incoming(int col, int animal, int time, int shift) {
        newBlocks[col] = animal;
        newTime[col] = time;
        newShift[col] = shift;
        return this;
    }

    byte[] blocksData() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int[] row : rows) {
            for (int v : row) {
                out.writeInt(v);
            }
        }
        for (int i = 0; i < 3 * ROWS * COLS; i++) {
            out.writeInt(E); // stacked, tested and bounced blocks
        }
        for (int v : picked) {
            out.writeInt(v);
        }
        for (int[] a : new int[][] { newBlocks, newTime, newShift }) {
            for (int v : a) {
                out.writeInt(v);
            }
        }
        for (int i = 0; i < COLS; i++) {
            out.writeInt(E); // no return animation
        }
        // Two zero ints and three false flags close the stream in place of the rest of the saved
        // state.
        out.writeInt(0);
        out.writeInt(0);
        out.writeBoolean(false);
        out.writeBoolean(false);
        out.writeBoolean(false);
        return bytes.toByteArray();
    }

    void loadInto(Blocks blocks) throws IOException {
        blocks.loadData(new DataInputStream(new ByteArrayInputStream(blocksData())));
    }
}
