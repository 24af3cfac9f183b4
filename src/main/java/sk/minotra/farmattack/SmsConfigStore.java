/*
 * Builds a table of field names for the first configuration line, one entry per configuration
 * version; only version 1 is registered.
 */
package sk.minotra.farmattack;

import java.util.Hashtable;

/**
 * The configuration of the first line of cfg.cfg: "version;SmsKeyVersion".
 */
public class SmsConfigStore extends PropertyStore {

    /**
     * Per "CFG_" + version, the names of the first line's fields. The version field itself is not
     * stored, so its name is empty.
     */
    Hashtable values = new Hashtable();

    public SmsConfigStore() {
        values.put("CFG_1", new String[] { "", "SmsKeyVersion" });
    }
}
