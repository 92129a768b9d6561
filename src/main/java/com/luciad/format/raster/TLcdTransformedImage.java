package com.luciad.format.raster;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ImagingOpException;

/**
 * An image together with the affine transformation with which it is drawn.
 */
class TLcdTransformedImage {

  /**
   * The logger is registered under TLcdWarpRasterPainter, so these messages appear in that
   * category.
   */
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdWarpRasterPainter.class);
  private Image fImage;
  private int fWidth;
  private int fHeight;
  private int offsetXi;
  private int offsetYi;
  private double scaleX;
  private double scaleY;
  private double offsetX;
  private double offsetY;

  /**
   * Creates a new TLcdTransformedImage instance. This object contains an affine transformation that is applied to an image.
   * @param aImage the native Image object that will be drawn.
   * @param aWidth the image object total width
   * @param aHeight the image object total height
   * @param aOffsetXi x integer translation
   * @param aOffsetYi y integer translation
   * @param aScaleX the x-scale
   * @param aScaleY the y-scale
   * @param aOffsetX the x translation in floating point view coordinates
   * @param aOffsetY the y translation in floating point view coordinates
   */
  TLcdTransformedImage(Image aImage, int aWidth, int aHeight,
                       int aOffsetXi, int aOffsetYi,
                       double aScaleX, double aScaleY, double aOffsetX, double aOffsetY) {
    fImage = aImage;
    fWidth = aWidth;
    fHeight = aHeight;
    offsetXi = aOffsetXi;
    offsetYi = aOffsetYi;
    scaleX = aScaleX;
    scaleY = aScaleY;
    offsetX = aOffsetX;
    offsetY = aOffsetY;
  }

  /**
   * Returns the native image object.
   * @return the native Image object.
   */
  public Image getImage() {
    return fImage;
  }

  /**
   * Draws the image with its transformation.
   * @param aGraphics the Graphics onto which this object should be drawn.
   */
  public void draw(Graphics aGraphics) {

    // When all four values are 0, the image is drawn at the integer offset only and the Graphics
    // is never cast to Graphics2D.
    boolean transform = (offsetX != 0 || offsetY != 0 || scaleX != 0 || scaleY != 0);
    AffineTransform oldTransform = null;
    Graphics2D g2d = null;
    if (transform) {
      g2d = (Graphics2D) aGraphics;
      // The current transform is saved so that it can be restored after drawing, leaving later
      // drawing on aGraphics unaffected.
      oldTransform = g2d.getTransform();
      // Scale comes before translate, so a point p lands at scale * (p + offset). For example,
      // scale 2, offsetX 10 and offsetXi 5 give 2 * (5 + 10) = 30.
      g2d.scale(scaleX, scaleY);
      g2d.translate(offsetX, offsetY);
    }
    try {
      aGraphics.drawImage(fImage, offsetXi, offsetYi, null);
    }
    catch (ImagingOpException ex1) {
      try {
        // draw via an intermediate image
        Image temp_image = new BufferedImage(fWidth, fHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics graphics = temp_image.getGraphics();
        graphics.drawImage(fImage, 0, 0, null);
        graphics.dispose();
        aGraphics.drawImage(temp_image, offsetXi, offsetYi, null);
        // Frees the resources held by the temporary image right away.
        temp_image.flush();
      }
      catch (RuntimeException ex2) {
        // The failure is logged and not rethrown. Both stack traces are logged only when trace is
        // enabled.
        sLogger.error("ImagingOpException: Can't draw image [" + fImage + "] onto graphics [" + aGraphics + "]");
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Can't draw image", ex1);
          sLogger.trace("Can't draw image", ex2);
        }
      }
    }
    if (transform) {
      g2d.setTransform(oldTransform);
    }
  }

  /**
   * Flushes the image.
   */
  void flush() {
    // Releases the image's cached resources. Whether drawing it later re-renders the image depends
    // on the Image implementation.
    fImage.flush();
  }

}
