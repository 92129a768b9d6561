/*
 * Copies the pixels of a changed rectangle of an image into the matching rectangle of the
 * currently bound 2D texture, so the whole texture is not uploaded again. The single static method
 * widens the region to whole pixels and clips it to the image. It then packs the pixels row by row
 * as RGBA bytes and hands them to glTexSubImage2D. The texture must already be bound and sized to
 * the image.
 */
package com.luciad.internal.view.lightspeed.painter.label.vertexarray;

import com.luciad.shape.ILcdBounds;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Uploads a changed part of an image to the texture that holds the whole image.
 */
public final class TextureRegionUploader {

  /**
   * The OpenGL enum for RGBA pixel data, passed as the pixel format of the upload.
   */
  private static final int GL_RGBA = 0x1908;

  private TextureRegionUploader() {
  }

  /**
   * Replaces the texels of the given region of the bound 2D texture by the pixels of the same
   * region of the image. The texture holds the image row by row from its top row, as straight
   * (not premultiplied) RGBA bytes, the way the image texture objects upload whole images.
   *
   * @param aGLDrawable the drawable whose GL has the texture bound
   * @param aImage      the image that the texture holds
   * @param aRegion     the region of the image that changed, in pixels; it is widened to whole
   *                    pixels and cut to the image
   */
  public static void updateRegion(ILcdGLDrawable aGLDrawable, BufferedImage aImage, ILcdBounds aRegion) {
    // The start is floored and the end is ceiled, so a partly covered pixel is included. For
    // example, x 2.5 and width 3 give x0 2 and x1 ceil(5.5) = 6, four columns.
    int x0 = Math.max(0, (int) Math.floor(aRegion.getLocation().getX()));
    int y0 = Math.max(0, (int) Math.floor(aRegion.getLocation().getY()));
    int x1 = Math.min(aImage.getWidth(), (int) Math.ceil(aRegion.getLocation().getX() + aRegion.getWidth()));
    int y1 = Math.min(aImage.getHeight(), (int) Math.ceil(aRegion.getLocation().getY() + aRegion.getHeight()));
    int width = x1 - x0;
    int height = y1 - y0;
    // A region that is empty or lies wholly outside the image uploads nothing.
    if (width <= 0 || height <= 0) {
      return;
    }
    ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
    int[] row = new int[width];
    for (int y = y0; y < y1; y++) {
      // getRGB gives one row as non-premultiplied ARGB ints in the default sRGB model, reusing the
      // same row array for every row.
      aImage.getRGB(x0, y, width, 1, row, 0, width);
      for (int i = 0; i < width; i++) {
        int argb = row[i];
        // Each ARGB int is reordered to the R, G, B, A byte order that GL_RGBA with unsigned bytes
        // expects.
        buffer.put((byte) (argb >>> 16)).put((byte) (argb >>> 8)).put((byte) argb).put((byte) (argb >>> 24));
      }
    }
    // Rewinds so GL reads the buffer from its first byte, not from where the puts stopped.
    buffer.rewind();
    ILcdGL gl = aGLDrawable.getGL();
    // Rows are read as tightly packed. The unpack alignment is then set back to 4, the OpenGL
    // default, so later uploads are unaffected.
    gl.glPixelStorei(ILcdGL.GL_UNPACK_ALIGNMENT, 1);
    gl.glTexSubImage2D(ILcdGL.GL_TEXTURE_2D, 0, x0, y0, width, height, GL_RGBA, ILcdGL.GL_UNSIGNED_BYTE, buffer);
    gl.glPixelStorei(ILcdGL.GL_UNPACK_ALIGNMENT, 4);
  }
}
