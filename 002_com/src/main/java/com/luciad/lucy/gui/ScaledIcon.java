/*
 * Draws a wrapped icon at a size that can be changed after construction, starting from the wrapped
 * icon's own width and height. On the first paint after a size change, it renders the wrapped icon
 * once into an ARGB image with bilinear interpolation. That image is then cached as an icon, and
 * later paints reuse it until setIconWidth or setIconHeight sets a different value.
 */
package com.luciad.lucy.gui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ResizableIcon;

/**
 * A scaled icon based on an existing icon from {@link Icon2}.
 */
class ScaledIcon
    implements ResizableIcon {

  private ILcdIcon fDelegate;
  private int iconWidth;
  private int iconHeight;

  /**
   * Null until the first paint, and reset to null whenever the width or height actually changes.
   */
  private Icon cachedIcon;


  public ScaledIcon(ILcdIcon aDelegate) {
    fDelegate = aDelegate;
    iconWidth = aDelegate.getIconWidth();
    iconHeight = aDelegate.getIconHeight();
  }


  public int getIconWidth() {
    return iconWidth;
  }

  @Override
  public void setIconWidth(int aWidth) {
    if (iconWidth != aWidth) {
      iconWidth = aWidth;
      cachedIcon = null;
    }
  }

  public int getIconHeight() {
    return iconHeight;
  }

  @Override
  public void setIconHeight(int aHeight) {
    if (iconHeight != aHeight) {
      iconHeight = aHeight;
      cachedIcon = null;
    }
  }

  public void paintIcon(Component c, Graphics g, int x, int y) {

    if (cachedIcon == null) {
      BufferedImage scaledImage = new BufferedImage(getIconWidth(), getIconHeight(), BufferedImage.TYPE_INT_ARGB);
      Graphics2D g2d = scaledImage.createGraphics();
      g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
      // The factors map the delegate's own size onto the target size; for example, a 16x16
      // delegate drawn at 32x24 is scaled by 2.0 and 1.5.
      g2d.scale((double) getIconWidth() / fDelegate.getIconWidth(), (double) getIconHeight() / fDelegate.getIconHeight());
      fDelegate.paintIcon(c, g2d, 0, 0);
      g2d.dispose();
      cachedIcon = new ImageIcon(scaledImage);
    }
    cachedIcon.paintIcon(c, g, x, y);
  }

  public Object clone() {
    try {
      // Object.clone gives a shallow copy, so the clone shares the delegate and the current cached
      // image.
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }
}
