/*
 * One static int with a getter and a setter; any value is accepted, and nothing here checks it
 * against the configured keys.
 */
package sk.minotra.farmattack;

/**
 * The selected SMS key index, kept for the app's lifetime; -1 means none.
 */
final class SelectedKeyHolder {

    private static int selectedKey = -1;

    static int getSelectedKey() {
        return selectedKey;
    }

    static void setSelectedKey(int key) {
        selectedKey = key;
    }
}
