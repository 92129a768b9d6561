package com.luciad.view.graphics;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;

/**
 * <code>ImageFactory</code> is an <i>ImageBuffer</i> utility class.  Use
 * it to create Image buffers. <p>
 */
class ImageFactory {
  /** Colormodel to use when creating image buffers outside
 * a Component environment. */
  private IndexColorModel colorModel = null;

  /** BufferedImage type to use when creating image buffers outside a Component environment.  */
  private int type = BufferedImage.TYPE_INT_RGB;

  public void rotate2(Graphics g, double rad, double x, double y) {
    if (g instanceof Graphics2D) {
      ((Graphics2D) g).rotate(rad,x,y);
    }
  }

  public void fillBackground(Graphics g, Rectangle r, Color bgc) {
    // A translucent background needs Src compositing so it replaces the pixels, not blends over
    // them. The previous composite is put back afterwards.
    if (bgc.getAlpha() < 255 && g instanceof Graphics2D) {
      Graphics2D g2d = (Graphics2D) g;
      Composite comp = g2d.getComposite();
      g2d.setComposite(AlphaComposite.Src);
      g2d.setColor(bgc);
      g2d.fillRect(r.x,r.y,r.width,r.height);
      g2d.setComposite(comp);
    } else {
      g.setColor(bgc);
      g.fillRect(r.x,r.y,r.width,r.height);
    }
  }

  /**
   * Draws the image at (0,0) with SrcOver, blending over what is already there, then restores the
   * caller's composite.
   */
  public void drawImageOver(Graphics g, Image image) {
    if (g instanceof Graphics2D) {
      Graphics2D g2d = (Graphics2D) g;
      Composite comp = g2d.getComposite();
      g2d.setComposite(AlphaComposite.SrcOver);
      g2d.drawImage(image,0,0,null);
      g2d.setComposite(comp);
    } else {
      g.drawImage(image,0,0,null);
    }
  }

  /**
   *  Get Colormodel used when creating image buffers outside
   *  a Component environment.
   */
  public IndexColorModel getColorModel() {
    return colorModel;
  }

  /**
   *  Set Colormodel used when creating image buffers outside
   *  a Component environment.
   */
  public void setColorModel(IndexColorModel colorModel) {
    this.colorModel = colorModel;
  }

  /**
   *  Get BufferedImage type used when creating image buffers outside
   *  a Component environment.
   */
  public int getType() {
    return type;
  }

  /**
   * Set BufferedImage type used when creating image buffers outside
   * a Component environment.
   */
  public void setType(int type) {
    this.type = type;
  }

  /** Creates an image buffer, using the component if possible. <p>
   * @param w width of requested image <p>
   * @param h height of requested image <p>
   */
  public Image createBuffer(Component c, int w, int h) {

    // Returns null when the width or height is 0 or negative.
    if (w > 0 && h > 0) {
      Image image = null;

      // Prefers an image compatible with the component. Any failure falls back to a BufferedImage
      // of the set type and colour model.
      try { if (c != null) image = c.createImage(w, h); } catch (Exception e) { image = null; }

      // Try to create an ImageBuffer, allowing to use client specified ColorModel.
      if (image == null) {
        image = (colorModel != null) ? new BufferedImage(w, h, type, colorModel)
                                          : new BufferedImage(w, h, type);
      }
      return image;
    }
    return null;
  }

}
