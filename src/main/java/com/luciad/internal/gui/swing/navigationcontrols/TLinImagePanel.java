/*
 * Panel that paints one image centered in itself and reports the image's size, cached by setImage,
 * as both preferred and minimum size.
 */
package com.luciad.internal.gui.swing.navigationcontrols;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * Internal panel specialized on drawing an image.
 */
public class TLinImagePanel extends JPanel {

  private Image fImage;
  /**
   * Stays 0x0 while no image is set; getWidth(null) and getHeight(null) return -1 for an image
   * whose size is not yet known.
   */
  private Dimension imageSize = new Dimension(0, 0);

  public void setImage(Image aImage) {
    fImage = aImage;

    if (aImage == null) {
      imageSize = new Dimension(0, 0);
    } else {
      imageSize = new Dimension(aImage.getWidth(null),
                                aImage.getHeight(null));
    }
  }

  public Image getImage() {
    return fImage;
  }

  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (fImage == null) {
      return;
    }
    // paint it centered
    int x = (getWidth() - fImage.getWidth(null)) / 2;
    // Negative when the panel is smaller than the image, cropping both sides equally: a panel 100
    // high with an image 140 high gives y = -20.
    int y = (getHeight() - fImage.getHeight(null)) / 2;
    g.drawImage(fImage, x, y, null);
  }

  @Override
  public Dimension getPreferredSize() {
    return imageSize;
  }

  @Override
  public Dimension getMinimumSize() {
    return getPreferredSize();
  }
}
