/*
 * Reads a UTF-8 asset into lines and splits a line into fields; both collect into a Vector and
 * copy it out into an array of the exact size.
 */
package sk.minotra.farmattack;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

final class StringUtils {

    /**
     * The lines of the named asset; none when it cannot be read.
     */
    static String[] readLines(Context context, String name) {
        Vector lines = new Vector();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(name), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    lines.addElement(line);
                }
            } finally {
                // The finally block closes the reader even when readLine throws.
                reader.close();
            }
        } catch (IOException e) {
            System.out.println("ERROR StringUtils.readLines(" + name + "): " + e);
        }
        // An error partway through still returns the lines read so far, and a failed open gives an
        // empty array.
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /**
     * The fields between separators, an empty field kept: "1;;2" gives "1", "" and "2".
     */
    static String[] split(String separator, String text) {
        Vector fields = new Vector();
        int start = 0;
        int end;
        while ((end = text.indexOf(separator, start)) >= 0) {
            fields.addElement(text.substring(start, end));
            start = end + separator.length();
        }
        // The text after the last separator is always added, so text with no separator gives one
        // field and a trailing separator gives a final empty field.
        fields.addElement(text.substring(start));
        String[] result = new String[fields.size()];
        fields.copyInto(result);
        return result;
    }
}
