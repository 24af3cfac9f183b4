/*
 * Reads the lines of cfg.cfg to get the config version, fill the config store and pick the active
 * rule key. The lines are cached in one static array shared by every caller, with a counter that
 * each load raises and each release lowers, so every load must be paired with a release.
 * refreshKeys reads the version and the first line's values, checks the saved key index against
 * the number of keys, and hands it to selectKey, which looks the key up and records the result in
 * SelectedKeyHolder.
 */
package sk.minotra.farmattack;

import android.content.Context;

public final class SmsKeys {
    private static String   currentVersion = "0";
    public static SmsConfigStore configStore = new SmsConfigStore();
    public static SmsRuleStore keyStore = new SmsRuleStore();
    private static Context appContext = null;
    private static String[] cfgLines;
    private static int loadCount = 0;

    /**
     * Sets the static context that loadConfigLines reads from, so an instance must exist before
     * any load.
     */
    public SmsKeys(Context context) {
        appContext = context;
        configStore.setContext(appContext);
        keyStore.setContext(appContext);
    }

    public static String getVersion() {
        return currentVersion;
    }

    public static boolean isVersion(String version) {
        return version.compareTo(currentVersion) == 0;
    }

    public static int getVersionInt() {
        // Throws NumberFormatException if the version field of the first line is not a plain
        // integer.
        return Integer.parseInt(currentVersion);
    }

    public static String getSmsKeyVersion() {
        return configStore.getValue("SmsKeyVersion");
    }

    // loaded lines are shared and counted until released
    private static String[] loadConfigLines() {
        if (cfgLines == null) {
            cfgLines = StringUtils.readLines(appContext, "cfg.cfg");
            loadCount = 0;
        }
        loadCount++;
        return cfgLines;
    }

    private static void releaseConfigLines() {
        if (cfgLines != null) {
            loadCount--;
        }
        // When the count reaches zero the cached lines are dropped, so the next load reads the
        // file again.
        if (loadCount == 0) {
            cfgLines = null;
            loadCount = 0;
        }
    }

    public final boolean selectKey(int newKey) {
        boolean found = false;
        if (newKey >= 0) {
            SmsRuleStore newKeyStore = keyStore.findKey(loadConfigLines(), SmsRuleStore.toKeyString(newKey));
            releaseConfigLines();
            // A key that is not found is recorded as -1; otherwise the recorded key is parsed back
            // from the store that was found.
            SelectedKeyHolder.setSelectedKey(newKeyStore == null ? -1 : SmsRuleStore.parseKey(newKeyStore.getKey()));
            if (newKeyStore != null) {
                keyStore = newKeyStore;
            }
            else {
                keyStore.setKey("-1");
            }
            if (SelectedKeyHolder.getSelectedKey() != -1) {
                found = true;
            }

        }
        return found;
    }

    public final boolean refreshKeys() {
        int keyNum = SelectedKeyHolder.getSelectedKey();
        String[] cfgLines = loadConfigLines();
        currentVersion = (StringUtils.split(";", loadConfigLines()[0]))[0];
        releaseConfigLines();
        for (int cfgIndex = 0; cfgIndex <= 0 && cfgLines.length > 0; cfgIndex++) {
            String[] data = StringUtils.split(";", cfgLines[0]);
            if (data.length > 1) {
                // Names for the first line's fields come from the key array stored under CFG_ plus
                // the version.
                configStore.putAllValues((String[])configStore.values.get("CFG_" + currentVersion), data);
            }
        }
        // An index at or past the key count becomes -1. For example, with 3 keys a saved index of
        // 3 gives -1, so selectKey skips the lookup and returns false.
        if (keyStore.countKeys(cfgLines) <= keyNum) {
            keyNum = -1;
        }
        releaseConfigLines();
        return selectKey(keyNum);
    }
}
