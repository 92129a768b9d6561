/*
 * Renders the given icon once, in the constructor, into an ARGB image that the image icon base
 * class paints from then on. Later changes to the source icon do not show.
 */
package com.luciad.internal.lucy.addons.app6a_ms2525b;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdImageIcon;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Pixel-based copy of a (vector) symbol icon: the icon is painted once into an image of its size,
 * which is drawn from then on, so the symbol need not be rendered again on every paint.
 */
public class App6aIcon extends TLcdImageIcon {

  public App6aIcon(ILcdIcon aVectorIcon) {
    super(render(aVectorIcon));
  }

  private static BufferedImage render(ILcdIcon aIcon) {
    // Each side is clamped to at least one pixel because a BufferedImage cannot have a zero size.
    // For example, a 0 by 16 icon becomes a transparent 1 by 16 image.
    BufferedImage image = new BufferedImage(Math.max(1, aIcon.getIconWidth()), Math.max(1, aIcon.getIconHeight()), BufferedImage.TYPE_INT_ARGB);
    Graphics2D graphics = image.createGraphics();
    try {
      graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      aIcon.paintIcon(null, graphics, 0, 0);
    } finally {
      // Disposing in finally releases the graphics even if painting the icon throws.
      graphics.dispose();
    }
    return image;
  }
}
