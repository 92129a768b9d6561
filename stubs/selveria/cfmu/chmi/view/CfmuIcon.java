package selveria.cfmu.chmi.view;

import java.awt.Color;
import java.awt.Image;
import java.awt.Paint;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the air-traffic host's air-traffic symbol set (symbol art is a blank placeholder): only the members the map plug-in calls.
 */
public final class CfmuIcon {

    private CfmuIcon() {
    }

    /** The symbol aIcon at aSize pixels in aColor; a blank image (placeholder art). */
    public static Image getCFMUIcon(int aIcon, int aSize, Color aColor) {
        return getCFMUIcon(aIcon, aSize, aColor, null);
    }

    public static Image getCFMUIcon(int aIcon, int aSize, Color aColor, Paint aFill) {
        int size = Math.max(1, aSize);
        return new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
    }
}
