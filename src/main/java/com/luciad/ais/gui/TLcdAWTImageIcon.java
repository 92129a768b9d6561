/*
 * Paints a BufferedImage at the given position and reports that image's own width and height as
 * the icon size. It starts with a 1x1 ARGB image, so the size methods have a value before setImage
 * is first called.
 */
package com.luciad.ais.gui;

import com.luciad.gui.ILcdIcon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

/**
 * An icon that paints an AWT image at its size.
 */
public class TLcdAWTImageIcon implements ILcdIcon {

  private BufferedImage fImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);

  public void setImage(BufferedImage aImage) {
    fImage = aImage;
  }

  @Override
  public void paintIcon(Component aComponent, Graphics aGraphics, int aX, int aY) {
    aGraphics.drawImage(fImage, aX, aY, aComponent);
  }

  @Override
  public int getIconWidth() {
    return fImage.getWidth();
  }

  @Override
  public int getIconHeight() {
    return fImage.getHeight();
  }

  @Override
  public Object clone() {
    TLcdAWTImageIcon clone = new TLcdAWTImageIcon();
    // The clone shares the same image instance rather than a copy of its pixels.
    clone.setImage(fImage);
    return clone;
  }
}
