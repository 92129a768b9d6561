package com.luciad.internal.view.plot.layer;

import com.luciad.gui.ILcdIcon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Paints a padded icon to a given graphics.
 */
class PaddedIcon implements ILcdIcon {
  /**
   * the width of the padded icon
   */
  private int paddedWidth;

  /**
   * the height of the padded icon
   */
  private int paddedHeight;

  /**
   * the image into which the unpadded icon is drawn first
   */
  private BufferedImage paddedImage;

  /**
   * the unpadded icon
   */
  private ILcdIcon fDelegate;

  /**
   * Creates a new padded icon based on the unpadded icon.
   *
   * @param aDelegate the unpadded icon
   */
  PaddedIcon(ILcdIcon aDelegate) {
    fDelegate = aDelegate;
    int iconWidth = fDelegate.getIconWidth();
    int iconHeight = fDelegate.getIconHeight();
    // based on the icon dimensions, compute the circumbscribed circle and determine the dimensions of the outgoing
    // square icon
    double diagonal = Math.max(iconWidth, iconHeight);
    // The side is the diagonal of a square of side max(w, h), so the icon fits at any rotation
    // about its centre. For a 20x10 icon: ceil(sqrt(2 * 400)) = ceil(28.28) = 29.
    paddedWidth = (int) Math.ceil(Math.sqrt(2 * diagonal * diagonal));
    paddedHeight = paddedWidth;
    // This image is sized to the unpadded icon and is reused on every paint.
    paddedImage = new BufferedImage(fDelegate.getIconWidth(), fDelegate.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
  }

  @Override
  public void paintIcon(Component aComponent, Graphics aGraphics, int aX, int aY) {
    Graphics g = paddedImage.getGraphics();
    fDelegate.paintIcon(aComponent, g, 0, 0);
    int paddingX = getPaddingX();
    int paddingY = getPaddingY();
    Graphics2D g2 = (Graphics2D) aGraphics;
    // Centres the unpadded image in the padded square. For 20x10 in 29: x offset 4, y offset 9.
    g2.drawImage(paddedImage, null, aX + paddingX, aY + paddingY);
  }

  private int getPaddingY() {
    // The division truncates, so an odd remainder leaves the extra pixel on the bottom or right
    // side.
    return (int) ((paddedHeight - fDelegate.getIconHeight()) / 2f);
  }

  private int getPaddingX() {
    return (int) ((paddedWidth - fDelegate.getIconWidth()) / 2f);
  }

  @Override
  public int getIconWidth() {
    return paddedWidth;
  }

  @Override
  public int getIconHeight() {
    return paddedHeight;
  }

  /**
   * Get the underlying unpadded icon.
   */
  public ILcdIcon getDelegate() {
    return fDelegate;
  }

  @Override
  public Object clone() {
    // Any clone attempt throws, wrapping UnsupportedOperationException in a RuntimeException.
    throw new RuntimeException(new UnsupportedOperationException("Clone not supported for padded icon"));
  }
}
