/*
 * Looks up, counts and converts keys for the rule lines of the configuration, each line split on
 * semicolons into Key, Number and Text. The first line is the configuration header, so the lookup
 * starts at index 1 and countKeys subtracts one.
 */
package sk.minotra.farmattack;

/**
 * One key's rule: a line of cfg.cfg after the first, "key;number;text".
 */
public class SmsRuleStore extends PropertyStore {

    static final String[] RULE_FIELDS = { "Key", "Number", "Text" };

    /**
     * A new store for the line of that key, or null when cfg.cfg has none.
     */
    public SmsRuleStore findKey(String[] lines, String keyString) {
        for (int i = 1; i < lines.length; i++) {
            String[] fields = StringUtils.split(";", lines[i]);
            // Returns the first line with that key, so a repeated key is hidden behind its earlier
            // line.
            if (fields[0].equals(keyString)) {
                SmsRuleStore store = new SmsRuleStore();
                store.setContext(context);
                store.putAllValues(RULE_FIELDS, fields);
                return store;
            }
        }
        return null;
    }

    public int countKeys(String[] lines) {
        // An empty file counts zero keys rather than -1.
        return lines.length > 0 ? lines.length - 1 : 0;
    }

    public static String toKeyString(int key) {
        return String.valueOf(key);
    }

    /**
     * -1 for text that is no key.
     */
    public static int parseKey(String keyString) {
        try {
            return Integer.parseInt(keyString);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public String getKey() {
        return getValue("Key");
    }

    public void setKey(String keyString) {
        putValue("Key", keyString);
    }
}
