/*
 * Turns a 32x32 one-bit-per-pixel polygon stipple mask into an ARGB image and fills through a
 * cached image texture on texture unit GL_TEXTURE1. The constructor builds the texture state as
 * soon as a pattern is present, and setUp builds it if that has not happened yet. setUp and
 * cleanUp then pass straight through to it. Rendered images are kept in a static map keyed by the
 * pattern array, so repeated use of the same array skips the bit loop. equals and hashCode compare
 * the array contents.
 */
package com.luciad.internal.view.state;

import com.luciad.internal.view.paintable.TextureFactory;
import com.luciad.util.collections.CacheMap;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Map;

/**
 * <p>Converts an OpenGL polygon stipple bitmask (32x32, 1 bit per pixel) to a texture.</p>
 *
 */
public class PatternFillState implements ILspGLState {

  /**
   * Shared by all instances; the key is the byte array object itself.
   */
  private static Map<byte[], BufferedImage> PATTERN_CACHE = new CacheMap<byte[], BufferedImage>();

  private byte[] pattern;
  private ILspView view;
  private ILspGLState delegate;

  public PatternFillState(byte[] pattern, ILspView view) {
    this.pattern = pattern; // use stipple pattern of opengl
    this.view = view;
    // Builds the texture state now, so setUp seldom has work left to do.
    ensureDelegate();
  }

  private void ensureDelegate() {
    // Only a non-null pattern gets a texture state, and setUp and cleanUp call the delegate
    // directly, so both need a pattern.
    if (pattern != null && delegate == null) {
      // texture unit GL_TEXTURE1
      delegate = TextureFactory.createCachedImageTexture("Fill textures", renderPattern(pattern), true, false, view, 33985, false);
    }
  }

  /**
   * The pattern must hold at least 128 bytes: 32 rows of 4 bytes each. Set bits become opaque
   * white and clear bits become fully transparent black.
   */
  private static BufferedImage renderPattern(byte[] pattern) {
    BufferedImage image = PATTERN_CACHE.get(pattern);
    if (image == null) {
      // opengl pattern is 32x32 bits
      image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
      int on = Color.white.getRGB();
      int off = new Color(0, 0, 0, 0).getRGB();
      // Pattern row r lands on image row 31 - r, so the first pattern row ends up at the bottom of
      // the image. For example, byte 4 is row 1, column 0, and it fills x 0 to 7 at y 30.
      for (int row = image.getHeight() - 1; row >= 0; row--) {
        // each byte in the stipple pattern holds 8 pixels of a row, most significant bit first
        for (int col = 0; col < image.getWidth() / Byte.SIZE; col++) {
          byte b = pattern[col + row * (image.getWidth() / Byte.SIZE)];
          image.setRGB(col * Byte.SIZE + 0, image.getHeight() - row - 1, (((b >>> 7) & 1) != 0) ? on : off);
          image.setRGB(col * Byte.SIZE + 1, image.getHeight() - row - 1, (((b >>> 6) & 1) != 0) ? on : off);
          image.setRGB(col * Byte.SIZE + 2, image.getHeight() - row - 1, (((b >>> 5) & 1) != 0) ? on : off);
          image.setRGB(col * Byte.SIZE + 3, image.getHeight() - row - 1, (((b >>> 4) & 1) != 0) ? on : off);
          image.setRGB(col * Byte.SIZE + 4, image.getHeight() - row - 1, (((b >>> 3) & 1) != 0) ? on : off);
          image.setRGB(col * Byte.SIZE + 5, image.getHeight() - row - 1, (((b >>> 2) & 1) != 0) ? on : off);
          image.setRGB(col * Byte.SIZE + 6, image.getHeight() - row - 1, (((b >>> 1) & 1) != 0) ? on : off);
          image.setRGB(col * Byte.SIZE + 7, image.getHeight() - row - 1, (((b >>> 0) & 1) != 0) ? on : off);
        }
      }

      PATTERN_CACHE.put(pattern, image);
    }
    return image;
  }

  @Override
  public void setUp(ILcdGLDrawable paintContext) {
    ensureDelegate();
    delegate.setUp(paintContext);
  }

  @Override
  public void cleanUp(ILcdGLDrawable paintContext) {
    delegate.cleanUp(paintContext);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    PatternFillState that = (PatternFillState) o;

    if (!Arrays.equals(pattern, that.pattern)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    return pattern != null ? Arrays.hashCode(pattern) : 0;
  }
}
