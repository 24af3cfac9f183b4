package sk.minotra.farmattack;

import android.content.Context;

import java.util.Hashtable;

/**
 * Config store that loads properties from string array and store as hash table.
 */
public class PropertyStore {

    // parsed property fields
    private Hashtable values = new Hashtable(12);

    // application context
    protected Context context = null;


    // value setter
    public final String putValue(String key, String value) {
        // Returns the value so a call can be used inline.
        values.put(key, value);
        return value;
    }

    // application context setter
    public final void setContext(Context context) {
        this.context = context;
    }

    // put all string values from values array utilizing keys array
    public final void putAllValues(String[] keys, String[] values) {
        // Pairs up to the shorter array; values under an empty key are dropped.
        for (int i = 0; i < values.length && i < keys.length; i++)
            if (keys[i].compareTo("") != 0)
                this.putValue(keys[i], values[i]);
    }

    // value getter
    public final String getValue(String key) {
        return (String) values.get(key);
    }

    // throw-free parseInt for error tolerant number parsing
    public final int getInt(String key) {
        int n = 0;
        String val = getValue(key);
        try {
            if (val != "") n = Integer.parseInt(val);
        } catch (Exception e) { }
        return n;
    }
}
