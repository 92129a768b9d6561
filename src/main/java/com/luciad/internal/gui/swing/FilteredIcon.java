package com.luciad.internal.gui.swing;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.view.TLinViewUtil;
import com.luciad.internal.view.gxy.painter.TLinGXYPainterUtil;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * An icon that applies a filter to a given base icon.
 *
 * @exclude
 */
public class FilteredIcon implements ILcdIcon, Cloneable {

  private ImageFilter filter;
  private Icon filteredIcon;
  private Icon normalIcon;

  /**
   * Density factor that the cached filteredIcon was last rendered at.
   */
  private double lastDensityFactor = 1.0;

  /**
   * Creates a new FilteredIcon with the given base icon and filter.
   * @param aNormalIcon the base icon
   * @param aFilter the filter to apply to the base icon
   */
  public FilteredIcon(Icon aNormalIcon, ImageFilter aFilter) {
    normalIcon = aNormalIcon;
    filter = aFilter;
  }

  @Override
  public void paintIcon(Component c, Graphics g, int x, int y) {
    double densityFactor = TLinViewUtil.graphicsDensityFactor(g);
    // Rebuilds the cached image only when none exists yet or the density changes by more than 0.1.
    if (filteredIcon == null || !TLinGXYPainterUtil.fastEquals(densityFactor, lastDensityFactor, 0.1)) {
      // For example, a 16x16 icon at density 1.5 gives a 24x24 buffer; the casts truncate.
      BufferedImage bufferedImage = new BufferedImage(
              (int) (normalIcon.getIconWidth() * densityFactor),
              (int) (normalIcon.getIconHeight() * densityFactor),
              BufferedImage.TYPE_INT_ARGB
      );

      Graphics imageGraphics = bufferedImage.getGraphics();

      // Since the normal icon does not know of the density factor, we need to scale using the Graphics2D object
      ((Graphics2D) imageGraphics).scale(densityFactor, densityFactor);

      // Painted with a null component, so the base icon must not depend on one.
      normalIcon.paintIcon(null, imageGraphics, 0, 0);
      imageGraphics.dispose();

      ImageProducer prod = new FilteredImageSource(bufferedImage.getSource(), filter);
      Image grey_image = Toolkit.getDefaultToolkit().createImage(prod);

      filteredIcon = new ImageIcon(grey_image);
      lastDensityFactor = densityFactor;
    }

    // Paint the scaled image: undo the density scaling of the graphics if HiDPI is enabled
    if (TLinViewUtil.isHiDPIEnabled(g)) {
      ((Graphics2D) g).scale(1 / densityFactor, 1 / densityFactor);
      filteredIcon.paintIcon(c, g, (int) (x * densityFactor), (int) (y * densityFactor));
      ((Graphics2D) g).scale(densityFactor, densityFactor);
    } else {
      filteredIcon.paintIcon(c, g, x, y);
    }
  }

  @Override
  public int getIconWidth() {
    // Size is reported in logical units, whatever the density.
    return normalIcon.getIconWidth();
  }

  @Override
  public int getIconHeight() {
    return normalIcon.getIconHeight();
  }

  @Override
  public Object clone() {
    try {
      // Shallow copy: the clone shares the filter, the base icon and the cached image.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new UnsupportedOperationException(e.getMessage(), e);
    }
  }
}
