package selveria.cfmu.chmi.view;

import java.awt.Window;

/**
 * Stand-in for the air-traffic host's WindowUtil: only the members the map plug-in calls.
 */
public final class WindowUtil {

    private WindowUtil() {
    }

    public static void centerOnScreen(Window aWindow) {
        aWindow.setLocationRelativeTo(null);
    }
}
