package com.luciad.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.geom.AffineTransform;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import com.luciad.internal.view.DeviceScale;

/**
 * Simple panel that stores and paints an image representing a page in a PreviewPanel.
 * It has a black border that has a 3d look-and-feel.
 *
 */
class PageImagePanel extends JPanel {

  protected int fWidth;
  protected int fHeight;
  protected Image image;

  /**
   * The matte border gives insets of 1 at top and left and 2 at bottom and right. computeScale
   * reads these from a fresh instance.
   */
  public PageImagePanel() {
    setBackground(Color.white);
    setBorder(BorderFactory.createMatteBorder(1, 1, 2, 2, Color.BLACK));
  }

  @SuppressWarnings("SuspiciousNameCombination")
  public void setImage(Image aImage){
    image=aImage;
    // The pixel size of the Image, divided by the device scale of this component.
    double scaleFactor = DeviceScale.getComponentScale(this);
    // Sizes are kept in logical pixels. A 1200-pixel-wide image at device scale 2 gives fWidth
    // 600; a null image gives 0 x 0.
    fWidth = image != null ? (int)(image.getWidth(null)/scaleFactor) : 0;
    fHeight = image != null ? (int)(image.getHeight(null)/scaleFactor) : 0;
  }

  @Override
  public Dimension getPreferredSize() {
    Insets insets = getInsets();
    return new Dimension(fWidth + insets.left + insets.right,
        fHeight + insets.top + insets.bottom);
  }

  @Override
  public Dimension getMaximumSize() {
    return getPreferredSize();
  }

  @Override
  public Dimension getMinimumSize() {
    return getPreferredSize();
  }

  /**
   * Fills the background of this <code>PageImagePanel</code> by painting over the panel area with the current background color
   * Then the <code>Image</code> of the page is drawn, and the border is drawn on top of that.
   * @param aGraphics the Graphics to draw to.
   */
  @Override
  public void paint(Graphics aGraphics) {

    aGraphics.setColor(getBackground());
    aGraphics.fillRect(0, 0, getWidth(), getHeight());

    if (image != null) {
      // Drawing at 1/scale maps each image pixel to one device pixel. The transform is restored
      // before the border is painted.
      double scale = DeviceScale.getScale(aGraphics);
      AffineTransform oldTransform = ((Graphics2D) aGraphics).getTransform();
      ((Graphics2D) aGraphics).scale(1.0/scale, 1.0/scale);
      aGraphics.drawImage(image, 0, 0, this);
      ((Graphics2D) aGraphics).setTransform(oldTransform);
    }
    paintBorder(aGraphics);
  }
}
