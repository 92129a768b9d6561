/*
 * Turns any Swing icon into a grayed-out ImageIcon by painting it onto an offscreen buffer and
 * running Swing's disabled-image filter over it.
 */
package selveria.cfmu.map.util;

import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public class TIconUtil {

  private TIconUtil() {
  }

  public static final ImageIcon createDisabledIcon(Icon aIcon) {
    // ARGB keeps the icon's transparent pixels transparent.
    BufferedImage im = new BufferedImage(aIcon.getIconWidth(), aIcon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
    aIcon.paintIcon(null, im.getGraphics(), 0, 0);
    Image grayIm = GrayFilter.createDisabledImage(im);
    ImageIcon icon = new ImageIcon(grayIm);
    return icon;
  }
}
