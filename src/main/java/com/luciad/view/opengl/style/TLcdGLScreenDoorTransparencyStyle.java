/*
 * Makes polygons look partly transparent by masking out some of their pixels. The opacity is
 * clamped, and each time it is set the 128-byte stipple mask is rebuilt from the threshold table.
 * setUp only enables polygon stippling and uploads the stored mask, and cleanUp pops the two
 * attribute groups it pushed. Because the mask is precomputed, setUp does the same work whatever
 * the opacity.
 */
package com.luciad.view.opengl.style;

import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;

/**
 * Screen-door transparency: filled polygons are drawn through a 32 x 32 polygon stipple mask that
 * lets through a fraction of the pixels equal to the opacity (ordered 4 x 4 dither), so no blending
 * or depth sorting is needed. {@link #cleanUp} restores the previous state.
 */
public class TLcdGLScreenDoorTransparencyStyle extends ALcdGLObjectStyle implements ILcdGLObjectStyleProvider<TLcdGLScreenDoorTransparencyStyle> {

  private static final int GL_POLYGON_STIPPLE = 0xb42;
  private static final int GL_POLYGON_STIPPLE_BIT = 0x10;
  /**
   * Each value from 0 to 15 appears once. A pixel is kept when the threshold of its cell is below
   * the opacity, so any opacity keeps about that share of every 4 x 4 block.
   */
  private static final int[][] BAYER_4X4 = {
      {0, 8, 2, 10},
      {12, 4, 14, 6},
      {3, 11, 1, 9},
      {15, 7, 13, 5}
  };

  private float transparencyAlpha = 1f;
  /**
   * Starts as the full mask that matches an opacity of 1. setTransparencyAlpha keeps the mask and
   * the alpha in step.
   */
  private byte[] mask = createMask(1f);

  public TLcdGLScreenDoorTransparencyStyle() {
  }

  /**
   * @return the opacity, from 0 (invisible) to 1 (opaque)
   */
  public float getTransparencyAlpha() {
    return transparencyAlpha;
  }

  /**
   * Sets the opacity, from 0 (invisible) to 1 (opaque).
   */
  public void setTransparencyAlpha(float aTransparencyAlpha) {
    // Out-of-range values are clamped: -0.2 becomes 0 and 1.3 becomes 1.
    transparencyAlpha = Math.max(0f, Math.min(1f, aTransparencyAlpha));
    mask = createMask(transparencyAlpha);
  }

  private static byte[] createMask(float aAlpha) {
    // 32 rows of 32 bits, most significant bit first.
    byte[] result = new byte[128];
    for (int y = 0; y < 32; y++) {
      for (int x = 0; x < 32; x++) {
        // Example: at alpha 0.5 the test (v + 0.5) / 16 < 0.5 holds for v from 0 to 7, so 8 of
        // every 16 pixels are kept. At alpha 0 no pixel is kept, and at alpha 1 every pixel is
        // kept.
        if ((BAYER_4X4[y % 4][x % 4] + 0.5f) / 16f < aAlpha) {
          // Each row takes 4 bytes. For example, pixel x = 9, y = 2 sets bit 0x40 of byte 9.
          result[y * 4 + x / 8] |= (byte) (0x80 >>> (x % 8));
        }
      }
    }
    return result;
  }

  @Override
  protected void setUp(ILcdGLDrawable aGLDrawable, ILcdGLContext aContext) {
    ILcdGL gl = aGLDrawable.getGL();
    gl.glPushAttrib(GL_POLYGON_STIPPLE_BIT | ILcdGL.GL_ENABLE_BIT);
    gl.glEnable(GL_POLYGON_STIPPLE);
    // The polygon stipple only masks polygon rasterization, so lines and points drawn under this
    // style are not affected.
    gl.glPolygonStipple(mask);
  }

  @Override
  protected void cleanUp(ILcdGLDrawable aGLDrawable, ILcdGLContext aContext) {
    aGLDrawable.getGL().glPopAttrib();
  }

  @Override
  public TLcdGLScreenDoorTransparencyStyle getStyle(Object aObject, ILcdGLPaintMode aPaintMode, ILcdGLStyleMode aStyleMode, ILcdGLContext aContext) {
    return this;
  }
}
