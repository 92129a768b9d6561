/*
 * Icon that reports the size of another icon and paints a grayed copy of it by rendering that icon
 * off-screen and filtering the result.
 */
package com.luciad.internal.samples.common.gui.blacklime;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;

import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.plaf.UIResource;

/**
 * Grayed-out version of another icon.
 */
class DisabledIcon implements Icon, UIResource {
  private Icon delegate;

  public DisabledIcon(Icon original) {
    delegate = original;
  }

  public int getIconWidth() {
    return delegate.getIconWidth();
  }

  public int getIconHeight() {
    return delegate.getIconHeight();
  }

  public void paintIcon(Component c, Graphics g, int x, int y) {
    // The delegate is rendered at the origin into a new ARGB image on every paint. BufferedImage
    // throws IllegalArgumentException if the width or height is zero.
    BufferedImage img = new BufferedImage(delegate.getIconWidth(),
                                          delegate.getIconHeight(),
                                          BufferedImage.TYPE_INT_ARGB);
    Graphics graphics = img.getGraphics();
    delegate.paintIcon(c, graphics, 0, 0);
    graphics.dispose();
    // The true flag brightens the gray output, and 10 is the percentage of gray (0 to 100).
    GrayFilter filter = new GrayFilter(true, 10);
    FilteredImageSource src = new FilteredImageSource(img.getSource(), filter);
    g.drawImage(Toolkit.getDefaultToolkit().createImage(src), x, y, null);
  }
}
