package com.luciad.earth.imagetile;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferInt;

/**
 * Abstract class that applies a pixel filter to each
 * pixel of an image.
 * filterPixels() is the method to be overriden.
 */
abstract class PixelFilter implements BufferedImageOp {

  /**
   * Does not return any hints.
   */
  public RenderingHints getRenderingHints() {
    return null;
  }

  /**
   * Returns the filtered image.
   */
  public BufferedImage filter(BufferedImage src, BufferedImage dest) {
    // A new destination has the source's color model and size.
    if (dest == null) {
      dest = createCompatibleDestImage(src, null);
    }

    int width = src.getWidth();
    int height = src.getHeight();

    int[] ia = null;
    // For int RGB and ARGB images the backing array is used directly, which avoids a copy. Other
    // image types are converted to default ARGB ints.
    if (src.getType() == BufferedImage.TYPE_INT_RGB ||
        src.getType() == BufferedImage.TYPE_INT_ARGB) {
      ia = ((DataBufferInt) src.getRaster().getDataBuffer()).getData();
    } else {
      ia = new int[width * height];
      src.getRGB(0, 0, width, height, ia, 0, width);
    }

    int[] oia = null;
    boolean manual = false;
    if (dest.getType() == BufferedImage.TYPE_INT_RGB ||
        dest.getType() == BufferedImage.TYPE_INT_ARGB) {
      oia = ((DataBufferInt) dest.getRaster().getDataBuffer()).getData();
    } else {
      // Writes go to this separate array, which has to be copied back into dest afterwards.
      oia = new int[width * height];
      // necessary - we need to write the result back into the image
      manual = true;
    }

    // Both arrays hold width * height pixels, so dest must be at least as large as src.
    filterPixels(width, height, ia, oia);

    if (manual) {
      dest.setRGB(0, 0, width, height, oia, 0, width);
    }

    return dest;
  }

  /**
   *  Filter image pixels - read from src_data, write to dst_data
   */
  protected abstract void filterPixels(int width, int height, int[] src_data, int[] dst_data);

  /**
   * Returns the rectangle defined by (0, 0, src.getWidth(), src.getHeight()).
   */
  public Rectangle2D getBounds2D(BufferedImage src) {
    return new Rectangle(0, 0, src.getWidth(), src.getHeight());
  }

  /**
   * Create a dest image Bufferedimage that is compatible with the src.
   * If colormodel is null, uses the src colormodel.
   */
  public BufferedImage createCompatibleDestImage(BufferedImage src,
                                                 ColorModel destCM) {
    if (destCM == null) {
      destCM = src.getColorModel();
    }
    return new BufferedImage(destCM,
                             destCM.createCompatibleWritableRaster(src.getWidth(), 
                                                                   src.getHeight()),
                             destCM.isAlphaPremultiplied(), null);
  }


  /**
   * Sets {@code dst}, or a clone of {@code src} if {@code dst} is null,
   * to the location of {@code src} and returns it.
   */
  public Point2D getPoint2D(Point2D src, Point2D dst) {
    if (dst == null) {
      dst = (Point2D) src.clone();
    }
    dst.setLocation(src);
    return dst;
  }

  /**
   * @param pixel the value of the pixel.
   * @return the alpha component of the pixel
   */
  protected final int getAlpha(int pixel) {
    // Masking after the shift keeps the result in 0..255 even though >> keeps the sign bit; for
    // example, 0xFF000000 gives 255.
    return ((pixel >> 24) & 0xFF);
  }

  /**
   * @param pixel the value of the pixel.
   * @return the red component of the pixel
   */
  protected final int getRed(int pixel) {
    return ((pixel >> 16) & 0xFF);
  }

  /**
   * @param pixel the value of the pixel.
   * @return the green component of the pixel
   */
  protected final int getGreen(int pixel) {
    return ((pixel >> 8) & 0xFF);
  }

  /**
   * @param pixel the value of the pixel.
   * @return the blue component of the pixel
   */
  protected final int getBlue(int pixel) {
    return (pixel & 0xFF);
  }

  /**
   * @param r the red color component
   * @param g the green color component
   * @param b the blue color component
   * @return the pixel
   */
  protected final int packRgb(int r, int g, int b) {
    // Components are not masked, so each must lie in 0..255. The alpha byte is left at zero.
    return (r << 16) | ((g) << 8) | (b);
  }

  /**
   * @param a the alpha component, must be in the range [0-255]
   * @param r the red color component
   * @param g the green color component
   * @param b the blue color component
   * @return the pixel
   */
  protected final int packArgb(int a, int r, int g, int b) {
    // An alpha of 128 or more makes the result negative, but the bit pattern stays correct.
    return (a << 24) | (r << 16) | ((g) << 8) | (b);
  }

}
