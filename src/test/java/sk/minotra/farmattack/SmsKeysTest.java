/*
 * Runs SmsKeys with Robolectric's application, so the asserted values come from the config asset
 * the tests load. SmsKeys.keyStore and SelectedKeyHolder are static and carry over between tests,
 * so each test sets the selected key itself before checking.
 */
package sk.minotra.farmattack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SMS key configuration over the cfg.cfg asset, as the Android app calls it. */
@RunWith(RobolectricTestRunner.class)
public class SmsKeysTest {

    SmsKeys keys() {
        return new SmsKeys(RuntimeEnvironment.getApplication());
    }

    @Test
    public void refreshReadsTheVersionAndSelectsTheSavedKey() {
        SelectedKeyHolder.setSelectedKey(1);
        // The version fields and the Number entry asserted below come from the asset, for the
        // saved key 1.
        assertTrue(keys().refreshKeys());
        assertEquals("1", SmsKeys.getVersion());
        assertEquals(1, SmsKeys.getVersionInt());
        assertEquals("2", SmsKeys.getSmsKeyVersion());
        assertEquals("1", SmsKeys.keyStore.getKey());
        assertEquals("8877", SmsKeys.keyStore.getValue("Number"));
        assertEquals(1, SelectedKeyHolder.getSelectedKey());
    }

    @Test
    public void aKeyThatTheConfigLacksIsNotSelected() {
        SmsKeys keys = keys();
        assertTrue(keys.selectKey(2));
        // The config has a key 2 but no key 5. The failed selection sets both the store's key and
        // the saved key to -1.
        assertFalse(keys.selectKey(5));
        assertEquals("-1", SmsKeys.keyStore.getKey());
        assertEquals(-1, SelectedKeyHolder.getSelectedKey());
    }

    @Test
    public void aSavedKeyPastTheNumberOfKeysSelectsNothing() {
        SmsKeys keys = keys();
        keys.selectKey(0);
        SelectedKeyHolder.setSelectedKey(3);
        // A saved key of 3 is refused, and keyStore keeps the key selected before it, 0.
        assertFalse(keys.refreshKeys());
        assertEquals("0", SmsKeys.keyStore.getKey());
    }
}
