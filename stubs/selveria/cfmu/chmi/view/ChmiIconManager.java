package selveria.cfmu.chmi.view;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import javax.swing.ImageIcon;

/**
 * Stand-in for the air-traffic host's ChmiIconManager: only the members the map plug-in calls.
 */
public final class ChmiIconManager {

    private static final Map<String, ImageIcon> ICONS = new HashMap<>();

    private ChmiIconManager() {
    }

    /** The icon at the class path location aPath; a blank 16x16 icon where there is none. */
    public static synchronized ImageIcon getIcon(String aPath) {
        ImageIcon icon = ICONS.get(aPath);
        if (icon == null) {
            URL url = ChmiIconManager.class.getResource(aPath);
            icon = url != null ? new ImageIcon(url) : new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
            ICONS.put(aPath, icon);
        }
        return icon;
    }
}
