/*
 * Renders ILcdIcon instances into BufferedImages sized from millimetre dimensions, and caches one
 * image per icon in a concurrent map. The cache key is the icon alone, so the size and anchor
 * arguments only matter on the first request for a given icon. Later calls return the stored
 * image, whatever sizes they pass.
 */
package com.luciad.internal.format.s101.view.portrayal;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.format.s101.view.UnitConversion;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IconImageCache {
  private final Map<ILcdIcon, BufferedImage> iconCache = new ConcurrentHashMap<>();

  public BufferedImage getIcon(ILcdIcon baseIcon, float iconWidth, float iconHeight, float iconAnchorU, float iconAnchorV) {
    return iconCache.computeIfAbsent(
        baseIcon,
        icon -> renderIcon(icon, iconWidth, iconHeight, iconAnchorU, iconAnchorV));
  }

  private BufferedImage renderIcon(ILcdIcon baseIcon, float iconWidth, float iconHeight, float iconAnchorU, float iconAnchorV) {
    // Converted with UnitConversion.millimetresToPixels, then truncated to whole pixels.
    int width = (int) UnitConversion.millimetresToPixels(iconWidth);
    int height = (int) UnitConversion.millimetresToPixels(iconHeight);
    int locationU = (int) UnitConversion.millimetresToPixels(iconAnchorU);
    int locationV = (int) UnitConversion.millimetresToPixels(iconAnchorV);
    return paintIcon(baseIcon, width, height, locationU, locationV);
  }

  private BufferedImage paintIcon(ILcdIcon baseIcon, int width, int height, int locationU, int locationV) {
    // The image is at least wide enough for the second copy painted at locationU; for example,
    // width 10, locationU 4 and icon width 8 give 12.
    int imageWidth = Math.max(width, locationU + baseIcon.getIconWidth());
    // Without a horizontal offset only one copy is drawn. Otherwise the height must cover the copy
    // at locationV; for example, locationV 5 and icon height 8 give max(10, 13) = 13.
    int imageHeight = locationU == 0
                      ? Math.max(locationV, baseIcon.getIconHeight())
                      : Math.max(2 * locationV, locationV + baseIcon.getIconHeight());
    BufferedImage image = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_ARGB_PRE);
    Graphics2D graphics = image.createGraphics();

    baseIcon.paintIcon(null, graphics, 0, 0);
    // A second copy is painted only when locationU is nonzero.
    if (locationU != 0) {
      baseIcon.paintIcon(null, graphics, locationU, locationV);
    }

    graphics.dispose();
    return image;
  }
}
