package inlogic.android.app;

import java.util.Vector;

/**
 * STAND-IN for the Android host activity of the port, which is not to be had. It is a plain class
 * with no Android type, since it loads under MicroEmulator. The game only declares the screen
 * sizes it has art for; this keeps them.
 */
public class InlogicMidletActivity {

    private static final Vector supportedResolutions = new Vector();

    public static void addSupportedResolution(int width, int height) {
        supportedResolutions.addElement(new int[] { width, height });
    }
}
