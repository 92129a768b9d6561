package com.luciad.internal.symbology.painter.icon.rotated;

import com.luciad.gui.BufferedImageIcon;
import com.luciad.gui.ScalableIcon;
import com.luciad.gui.swing.RotatedIcon;
import com.luciad.internal.symbology.mgcp.SymbologyScale;
import com.luciad.internal.symbology.mgcp.MgcpSymbolId;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

public class RotatedIconCache {

  /**
   * Static, so shared by all instances. All maps are cleared on a scale reset so that sizes
   * follow the new scale.
   */
  private static final Map<MgcpSymbolId, ScalableIcon> iconCache = Collections.synchronizedMap(new EnumMap<>(MgcpSymbolId.class));
  private static final Map<MgcpSymbolId, BufferedImage> rotatedImageCache = Collections.synchronizedMap(new EnumMap<>(MgcpSymbolId.class));
  private static final Map<MgcpSymbolId, double[]> rotatedImageParams = Collections.synchronizedMap(new EnumMap<>(MgcpSymbolId.class));

  static {
    SymbologyScale.addResetListener(() -> {
      iconCache.clear();
      rotatedImageCache.clear();
      rotatedImageParams.clear();
    });
  }

  public ScalableIcon getIcon(MgcpSymbolId symbol) {
    return iconCache.computeIfAbsent(symbol, this::createIcon);
  }

  private ScalableIcon createIcon(MgcpSymbolId symbol) {
    ScalableIcon icon = new ScalableIcon(symbol.getSource());
    // Pixel size is nominal size × 1000 × scale, rounded. Example: 0.004 × 1000 × 2 = 8.
    double w = icon.getNominalWidth() * 1000.0 * SymbologyScale.getScale();
    double h = icon.getNominalHeight() * 1000.0 * SymbologyScale.getScale();
    icon.setIconWidth((int) Math.round(w));
    icon.setIconHeight((int) Math.round(h));
    return icon;
  }

  /**
   * Rotates the icon of {@code symbol} by {@code rotationAngle}.
   *
   * @param symbol        symbol
   * @param rotationAngle The angle, in degrees, to rotate the image.
   * @param scale         The scale at which to paint.
   * @return The rotated image
   */
  public BufferedImage getRotatedImage(MgcpSymbolId symbol, double rotationAngle, double scale) {
    // Keyed by symbol: the cached image is reused only when it was made for the same angle and scale.
    synchronized (rotatedImageCache) {
      BufferedImage image = rotatedImageCache.get(symbol);
      double[] params = rotatedImageParams.get(symbol);
      if (image == null || params == null || params[0] != rotationAngle || params[1] != scale) {
        image = createRotatedImage(symbol, rotationAngle, scale);
        rotatedImageCache.put(symbol, image);
        rotatedImageParams.put(symbol, new double[]{rotationAngle, scale});
      }
      return image;
    }
  }

  private BufferedImage createRotatedImage(MgcpSymbolId symbol, double rotationAngle, double scale) {
    ScalableIcon icon = getIcon(symbol);
    // The cast truncates. Example: 15 × 1.3 = 19.5 gives 19.
    int scaledWidth = (int) (icon.getIconWidth() * scale);
    int scaledHeight = (int) (icon.getIconHeight() * scale);

    BufferedImage bufferedImage;
    // Without rotation the icon is painted straight into an image of the scaled size.
    if (rotationAngle == 0.0) {
      bufferedImage = new BufferedImage(scaledWidth, scaledHeight, BufferedImage.TYPE_INT_ARGB);
      Graphics2D graphics = bufferedImage.createGraphics();
      graphics.scale(scale, scale);
      icon.paintIcon(null, graphics, 0, 0);
      graphics.dispose();
    } else {
      // The canvas is three cells wide and high. The paint offsets below are in unscaled icon
      // units, because graphics.scale maps them onto the scaled cells.
      BufferedImage image = new BufferedImage(3 * scaledWidth, 3 * scaledHeight, BufferedImage.TYPE_INT_ARGB);
      Graphics2D graphics = image.createGraphics();
      graphics.scale(scale, scale);

      // paint the icon in the center cell of a 3x3 grid and in its four neighbours,
      // so that the center cell stays covered after rotation
      int iconWidth = icon.getIconWidth();
      int iconHeight = icon.getIconHeight();
      icon.paintIcon(null, graphics, iconWidth, 0);
      icon.paintIcon(null, graphics, 0, iconHeight);
      icon.paintIcon(null, graphics, iconWidth, iconHeight);
      icon.paintIcon(null, graphics, 2 * iconWidth, iconHeight);
      icon.paintIcon(null, graphics, iconWidth, 2 * iconHeight);
      graphics.dispose();

      BufferedImageIcon imageIcon = new BufferedImageIcon(image);
      RotatedIcon rotatingIcon = new RotatedIcon(imageIcon);
      rotatingIcon.rotate(Math.toRadians(rotationAngle));
      BufferedImage rotatedImage = new BufferedImage(3 * scaledWidth, 3 * scaledHeight, BufferedImage.TYPE_INT_ARGB);
      rotatingIcon.paintIcon(null, rotatedImage.createGraphics(), 0, 0);
      // Cuts out the center cell, so the result has the size of the unrotated icon. Example:
      // scaledWidth 15 gives a crop from 15 to 30.
      bufferedImage = rotatedImage.getSubimage(scaledWidth, scaledHeight, scaledWidth, scaledHeight);
    }

    return bufferedImage;
  }
}
