/*
 * Helpers for overlay components. They convert a mouse event's point into another component's
 * coordinates and test whether an image pixel is non-transparent. They also load an image from an
 * input stream factory into a translucent image compatible with the default screen.
 */
package com.luciad.internal.gui.swing;

import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Transparency;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

/**
 * Static utility methods for overlay components.
 */

public class TLinOverlayComponentsUtil {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLinOverlayComponentsUtil.class.getName());

  public static Point getMousePositionInComponent(MouseEvent e, Component aDestination) {
    return SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), aDestination);
  }

  public static boolean inImage(int aX, int aY, Image aImage) {
    // Grabs only the single pixel at (aX, aY), converted to the default ARGB model because of the
    // true flag.
    PixelGrabber aPixelGrabber = new PixelGrabber(aImage, aX, aY, 1, 1, true);
    try {
      // Waits at most 1 ms for the grab. Its result is not checked, and a null pixel array counts
      // as outside the image.
      aPixelGrabber.grabPixels(1);
      int[] pixel = (int[]) aPixelGrabber.getPixels();
      if (pixel == null) {
        return false;
      }
      // A point is inside the image only when its pixel's alpha is above 0, so fully transparent
      // pixels miss.
      int alpha = (pixel[0] >> 24) & 0xff;
      return alpha > 0;
    } catch (InterruptedException e) {
      sLogger.error("PixelGrabber interupted");
      return false;
    } catch (ClassCastException e) {
      sLogger.error("Unfamiliar image format, check the pixelGrabber code.");
      return false;
    }
  }

  public static Image loadImage(TLcdInputStreamFactory aInputStreamFactory, String aPath) throws IOException {
    InputStream s = null;
    try {
      s = aInputStreamFactory.createInputStream(aPath);
      return readImage(s);
    } finally {
      if (s != null) {
        s.close();
      }
    }
  }

  private static BufferedImage readImage(InputStream aS) throws IOException {
    // One exception covers both failures: no stream at all, and ImageIO finding no reader for the
    // data, in which case read returns null.
    IOException ioe = new IOException("Could not read image.");
    if (aS == null) {
      throw ioe;
    }

    BufferedImage image = ImageIO.read(aS);
    if (image == null) {
      throw ioe;
    }
    // The image is redrawn into a translucent image that matches the default screen's pixel
    // layout.
    BufferedImage compatibleImage = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().createCompatibleImage(image.getWidth(), image.getHeight(),
                                                                                                                                                             Transparency.TRANSLUCENT);
    Graphics2D g = compatibleImage.createGraphics();
    g.drawImage(image, 0, 0, null);
    g.dispose();
    return compatibleImage;
  }
}
