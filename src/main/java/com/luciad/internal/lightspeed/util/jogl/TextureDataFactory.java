/*
 * Converts a BufferedImage into a TLinTextureData holding tightly packed RGBA bytes, optionally
 * premultiplying color by alpha, and reports texel sizes for internal formats. createTextureData
 * forwards to createTextureDataWithAlpha with straight alpha. The result gets no Flusher, so its
 * flush does nothing.
 */
package com.luciad.internal.lightspeed.util.jogl;

import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Creates {@link TLinTextureData} from AWT images: the pixels are stored as RGBA bytes, rows from the
 * top of the image down (so the data must be flipped vertically for OpenGL).
 */
public final class TextureDataFactory {

  private static final int GL_ALPHA = 0x1906;
  private static final int GL_RGB = 0x1907;
  private static final int GL_RGBA = 0x1908;
  private static final int GL_LUMINANCE = 0x1909;
  private static final int GL_LUMINANCE_ALPHA = 0x190A;
  private static final int GL_RGB8 = 0x8051;
  private static final int GL_RGBA8 = 0x8058;
  private static final int GL_ALPHA8 = 0x803C;
  private static final int GL_LUMINANCE8 = 0x8040;
  private static final int GL_RGBA16F = 0x881A;
  private static final int GL_RGB16F = 0x881B;
  private static final int GL_RGBA32F = 0x8814;
  private static final int GL_RGB32F = 0x8815;

  private TextureDataFactory() {
  }

  /**
   * Creates texture data for the given image, with straight (not premultiplied) alpha.
   *
   * @param aImage  the image
   * @param aMipmap whether mipmaps are to be made for the texture
   * @return the texture data
   */
  public static TLinTextureData createTextureData(BufferedImage aImage, boolean aMipmap) {
    return createTextureDataWithAlpha(aImage, aMipmap, false);
  }

  /**
   * Creates texture data for the given image.
   *
   * @param aImage              the image
   * @param aMipmap             whether mipmaps are to be made for the texture
   * @param aAlphaPremultiplied whether the color components are multiplied by alpha
   * @return the texture data
   */
  public static TLinTextureData createTextureDataWithAlpha(BufferedImage aImage, boolean aMipmap, boolean aAlphaPremultiplied) {
    int width = aImage.getWidth();
    int height = aImage.getHeight();
    // Four bytes per pixel, with rows back to back and the top row first, filled by relative puts
    // in pixel order.
    ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
    int[] row = new int[width];
    for (int y = 0; y < height; y++) {
      // getRGB returns one row at a time as non-premultiplied default ARGB ints, which limits the
      // scratch array to a single row.
      aImage.getRGB(0, y, width, 1, row, 0, width);
      for (int x = 0; x < width; x++) {
        int argb = row[x];
        int a = (argb >>> 24) & 0xFF;
        int r = (argb >>> 16) & 0xFF;
        int g = (argb >>> 8) & 0xFF;
        int b = argb & 0xFF;
        if (aAlphaPremultiplied) {
          // Adds 127 before dividing so the result rounds to nearest: r=200, a=128 gives
          // (25600+127)/255 = 100, and a=255 leaves every value unchanged.
          r = (r * a + 127) / 255;
          g = (g * a + 127) / 255;
          b = (b * a + 127) / 255;
        }
        buffer.put((byte) r).put((byte) g).put((byte) b).put((byte) a);
      }
    }
    // The puts moved the position to the end; rewinding lets readers of getBuffer start at the
    // first pixel.
    buffer.rewind();
    TLinTextureData data = new TLinTextureData(GL_RGBA, width, height, 0, GL_RGBA, TLinTextureData.GL_UNSIGNED_BYTE,
                                               aMipmap, false, true, buffer, null);
    // Each row is width*4 bytes, always a multiple of 4, so four-byte alignment holds for every
    // width.
    data.setAlignment(4);
    return data;
  }

  /**
   * Returns the number of bytes a texel takes in the given internal format.
   */
  public static int getBytesPerPixel(int aInternalFormat) {
    // Float formats count components times 2 or 4 bytes, so RGB16F is 3 × 2 = 6; any format not
    // listed, including RGBA and RGBA8, counts as 4.
    switch (aInternalFormat) {
    case GL_ALPHA:
    case GL_LUMINANCE:
    case GL_ALPHA8:
    case GL_LUMINANCE8:
      return 1;
    case GL_LUMINANCE_ALPHA:
      return 2;
    case GL_RGB:
    case GL_RGB8:
      return 3;
    case GL_RGB16F:
      return 6;
    case GL_RGBA16F:
      return 8;
    case GL_RGB32F:
      return 12;
    case GL_RGBA32F:
      return 16;
    case GL_RGBA:
    case GL_RGBA8:
    default:
      return 4;
    }
  }
}
