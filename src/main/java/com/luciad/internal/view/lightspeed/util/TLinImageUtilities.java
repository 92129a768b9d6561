package com.luciad.internal.view.lightspeed.util;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;

 public class TLinImageUtilities {

  /**
   * Returns the image as a BufferedImage.  If the source image is already a BufferedImage,
   * the source image will be reused, otherwise a new image will be created.
   * <p/>
   * Do not create new images unless it's needed. Just draw it when it needs to
   * be done.
   *
   * @param aImage The image to create a BufferedImage from.
   * @return the image as a BufferedImage.
   */
  public static BufferedImage toBufferedImage(RenderedImage aImage) {
    // A source that is already a BufferedImage is returned as is, so changes to the result also
    // change the source.
    if (aImage instanceof BufferedImage) {
      return (BufferedImage) aImage;
    }
    // An AWT Image that is not a BufferedImage is always copied into a new image, because forced
    // is false but the reuse check fails.
    if (aImage instanceof Image) {
      return toBufferedImage((Image) aImage, false);
    }
    // copyData(null) fills a new raster with the whole image, so the result keeps the source color
    // model but shares no pixels with the source.
    return new BufferedImage(aImage.getColorModel(), aImage.copyData(null), aImage.getColorModel().isAlphaPremultiplied(), null);
  }

  public static BufferedImage toBufferedImage(Image image, boolean forced) {
    return toBufferedImage(image, forced, 0);
  }

  public static BufferedImage toBufferedImage(Image image, boolean forced, int aBorder) {
    // Reuse is allowed only when no copy is forced and no border is asked for, since a border
    // needs a larger image.
    if (!forced && aBorder == 0 && image instanceof BufferedImage) {
      return (BufferedImage) image;
    } else {
      int type = BufferedImage.TYPE_INT_ARGB;
      // 16-bit grayscale images keep their own type
      if (image instanceof BufferedImage) {
        BufferedImage bufImage = (BufferedImage) image;
        if (bufImage.getType() == BufferedImage.TYPE_USHORT_GRAY) {
          type = bufImage.getType();
        }
      }
      // The border is added on each side; a 100x50 image with border 2 becomes 104x54.
      BufferedImage bufferedImage = new BufferedImage(image.getWidth(null) + 2 * aBorder, image.getHeight(null) + 2 * aBorder, type);
      Graphics g = bufferedImage.createGraphics();
      // Drawing at (border, border) leaves the border pixels at their initial zero value, which is
      // transparent for ARGB.
      g.drawImage(image, aBorder, aBorder, null);
      g.dispose();
      return bufferedImage;
    }
  }
}
