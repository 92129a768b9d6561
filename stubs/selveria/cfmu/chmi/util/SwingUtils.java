package selveria.cfmu.chmi.util;

import java.awt.Component;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * Stand-in for the air-traffic host's SwingUtils: only the members the map plug-in calls.
 */
public final class SwingUtils {

    private SwingUtils() {
    }

    /** Removes the tool tips of the menu and of all its items. */
    public static void clearTooltips(JPopupMenu aPopupMenu) {
        aPopupMenu.setToolTipText(null);
        for (Component component : aPopupMenu.getComponents()) {
            if (component instanceof JComponent) {
                ((JComponent) component).setToolTipText(null);
            }
        }
    }
}
