/*
 * The one-argument screenshot first sizes a new image with createScreenshotImage and then fills it
 * with the three-argument screenshot. Filling reads the read buffer from the lower left corner and
 * repacks the bytes into ARGB ints. It can flip the rows into AWT order while writing them, so no
 * separate flip is needed. flipImageVertically works apart from this, on any image.
 */
package com.luciad.internal.view.opengl.binding;

import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;

/**
 * Internal class. Not to be used by clients.
 * <p>
 * Reads the pixels of a GL drawable's current read buffer into AWT images. GL rows start at the
 * bottom of the drawable, AWT rows at the top: the images are flipped unless asked otherwise.
 */
public final class TLinGLScreenshotUtil {

  // GL_PACK_ALIGNMENT, GL_RGBA, GL_UNSIGNED_BYTE
  private static final int GL_PACK_ALIGNMENT = 3333;
  private static final int GL_RGBA = 6408;
  private static final int GL_UNSIGNED_BYTE = 5121;

  /**
   * No instances: the class offers only static methods.
   */
  private TLinGLScreenshotUtil() {
  }

  /**
   * Returns a new image with the current content of the drawable, top row first as in AWT.
   *
   * @param aGLDrawable the drawable, whose context is current
   * @return a screenshot of the drawable
   */
  public static BufferedImage screenshot(ILcdGLDrawable aGLDrawable) {
    // The image matches the drawable's size, so the whole drawable is read.
    BufferedImage image = createScreenshotImage(aGLDrawable);
    screenshot(aGLDrawable, image, true);
    return image;
  }

  /**
   * Returns a new image with the current size of the drawable, to hold a screenshot of it.
   *
   * @param aGLDrawable the drawable
   * @return an empty image of the drawable's size
   */
  public static BufferedImage createScreenshotImage(ILcdGLDrawable aGLDrawable) {
    Dimension size = aGLDrawable.getSize();
    // Each side is at least 1, because BufferedImage rejects zero sizes; a 0 by 0 drawable gives a
    // 1 by 1 image.
    return new BufferedImage(Math.max(1, size.width), Math.max(1, size.height), BufferedImage.TYPE_INT_ARGB);
  }

  /**
   * Reads the current content of the drawable into the given image, top row first as in AWT.
   *
   * @param aGLDrawable the drawable, whose context is current
   * @param aImageSFCT  the image to fill; its size decides the region that is read
   */
  public static void screenshot(ILcdGLDrawable aGLDrawable, BufferedImage aImageSFCT) {
    screenshot(aGLDrawable, aImageSFCT, true);
  }

  /**
   * Reads the current content of the drawable into the given image.
   *
   * @param aGLDrawable            the drawable, whose context is current
   * @param aImageSFCT             the image to fill; its size decides the region that is read, from
   *                               the lower left corner of the drawable
   * @param aFlipVerticallyLikeAwt true for the AWT row order (top row first), false for the GL row
   *                               order (bottom row first)
   */
  public static void screenshot(ILcdGLDrawable aGLDrawable, BufferedImage aImageSFCT, boolean aFlipVerticallyLikeAwt) {
    int width = aImageSFCT.getWidth();
    int height = aImageSFCT.getHeight();
    ILcdGL gl = aGLDrawable.getGL();
    // Four bytes per pixel (RGBA); for example, a 100 by 50 image needs 20000 bytes.
    ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4);
    // With an alignment of 1, rows in the buffer follow each other with no padding, which the
    // offset computation below relies on; this setting stays in the GL state after the call.
    gl.glPixelStorei(GL_PACK_ALIGNMENT, 1);
    // The size of the image, not of the drawable, sets the region that is read, so a smaller image
    // captures only the lower left part.
    gl.glReadPixels(0, 0, width, height, GL_RGBA, GL_UNSIGNED_BYTE, pixels);
    int[] argb = new int[width * height];
    for (int glRow = 0; glRow < height; glRow++) {
      // When flipping, GL row 0, the bottom row, goes to the last image row; with height 3, GL
      // rows 0, 1 and 2 go to image rows 2, 1 and 0.
      int imageRow = aFlipVerticallyLikeAwt ? height - 1 - glRow : glRow;
      for (int x = 0; x < width; x++) {
        int offset = (glRow * width + x) * 4;
        int r = pixels.get(offset) & 0xFF;
        int g = pixels.get(offset + 1) & 0xFF;
        int b = pixels.get(offset + 2) & 0xFF;
        int a = pixels.get(offset + 3) & 0xFF;
        // Packs the bytes as ARGB; for example, r=255, g=0, b=0, a=255 gives 0xFFFF0000.
        argb[imageRow * width + x] = (a << 24) | (r << 16) | (g << 8) | b;
      }
    }
    // Writes all pixels in one call, with a scan size of width, the same row layout as the argb
    // array.
    aImageSFCT.setRGB(0, 0, width, height, argb, 0, width);
  }

  /**
   * Flips the given image vertically, in place: the top row becomes the bottom row.
   *
   * @param aImage the image to flip
   */
  public static void flipImageVertically(BufferedImage aImage) {
    int width = aImage.getWidth();
    int height = aImage.getHeight();
    int[] top = new int[width];
    int[] bottom = new int[width];
    // Only height/2 pairs are swapped; with height 5, rows 0↔4 and 1↔3 are swapped and the middle
    // row 2 stays where it is.
    for (int y = 0; y < height / 2; y++) {
      int other = height - 1 - y;
      aImage.getRGB(0, y, width, 1, top, 0, width);
      aImage.getRGB(0, other, width, 1, bottom, 0, width);
      aImage.setRGB(0, y, width, 1, bottom, 0, width);
      aImage.setRGB(0, other, width, 1, top, 0, width);
    }
  }
}
