/*
 * Draws a held AWT image at a fixed position onto a Graphics, optionally under a
 * scale-then-translate transform. drawTo saves the target's transform, applies the scale and then
 * the translation, draws the image at (x, y), and afterwards restores the saved transform. If the
 * direct draw throws ImagingOpException, the image is first copied into an ARGB buffer of fWidth
 * by fHeight and that copy is drawn instead. A failure there is logged, and both exceptions are
 * traced when trace logging is on.
 */
package com.luciad.format.raster;

import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ImagingOpException;

class ImageDrawer {

  private static final Logger logger = LoggerFactory.getLogger(RasterPainter.class);

  private Image image;
  private int fWidth;
  private int fHeight;
  private int x, y;
  private double scaleX, scaleY;
  private double translateX, translateY;

  ImageDrawer(Image aImage, int aWidth, int aHeight, int aX, int aY, double aScaleX, double aScaleY, double aTranslateX, double aTranslateY) {
    super();
    image = aImage;
    fWidth = aWidth;
    fHeight = aHeight;
    x = aX;
    y = aY;
    scaleX = aScaleX;
    scaleY = aScaleY;
    translateX = aTranslateX;
    translateY = aTranslateY;
  }

  public Image getImage() {
    return image;
  }

  public void drawTo(Graphics aGraphics) {
    // The transform path runs when any of the four values is nonzero. When all four are zero, the
    // Graphics is used as it is and need not be a Graphics2D.
    boolean isTransformed = translateX != 0 || translateY != 0 || scaleX != 0 || scaleY != 0;

    AffineTransform origTransform = null;
    Graphics2D g2 = null;
    if (isTransformed) {
      g2 = (Graphics2D)aGraphics;
      origTransform = g2.getTransform();
      // Scaling before translating puts the translation in scaled units: with scale 2 and
      // translate 5, the image shifts by 10 device units.
      g2.scale(scaleX, scaleY);
      g2.translate(translateX, translateY);
    }

    try {
      aGraphics.drawImage(image, x, y, null);

    } catch (ImagingOpException e) {
      // Fall back to drawing through an intermediate image.
      try {
        // The intermediate buffer is sized from fWidth and fHeight, so any part of the image
        // beyond that size is cut off.
        Image tempImage = new BufferedImage(fWidth, fHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics tempGraphics = tempImage.getGraphics();
        tempGraphics.drawImage(image, 0, 0, null);
        tempGraphics.dispose();

        // draw image
        aGraphics.drawImage(tempImage, x, y, null);

        // cleanup temp image
        tempImage.flush();

      } catch (RuntimeException e2) {
        logger.error("ImagingOpException: Can't draw image [" + image + "] onto graphics [" + aGraphics + "]");
        if (logger.isTraceEnabled()) {
          logger.trace("Can't draw image", e);
          logger.trace("Can't draw image", e2);
        }
      }
    }

    if (isTransformed) {
      g2.setTransform(origTransform);
    }
  }

  void flush() {
    image.flush();
  }
}
