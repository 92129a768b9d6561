/*
 * Fills polygons through a fixed OpenGL stipple mask. setUp saves polygon state, enables stippling
 * and loads the mask, and cleanUp restores the saved state, so each setUp must be paired with a
 * cleanUp. The mask is built lazily, once per class, by the constructor or the getter.
 */
package com.luciad.internal.lucy.addons.aixm51.opengl;

import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.style.ILcdGLStyle;
import com.luciad.view.opengl.style.ILcdGLStyleMode;

public class StipplePolygonStyle implements ILcdGLStyle {

  private static byte[] stipplePattern;

  public StipplePolygonStyle() {
    if (stipplePattern == null) {
      initStipplePattern();
    }
  }

  public static byte[] getStipplePattern() {
    if (stipplePattern == null) {
      initStipplePattern();
    }
    return stipplePattern;
  }

  private static void initStipplePattern() {
    // 128 bytes form the 32×32 bit mask that glPolygonStipple reads. Every four bytes form one row
    // and share one value, and the value pattern repeats every eight rows.
    stipplePattern = new byte[128];
    for (int i = 0; i < stipplePattern.length; i++) {
      int type = (i / 4) % 8;
      stipplePattern[i] = (byte) (1.5 * Math.pow(2, type));
      // Values above 127 wrap to negative bytes but keep their bit pattern. A value of 1 also gets
      // its top bit set.
      if (stipplePattern[i] == 1) {
        stipplePattern[i] += 128;
      }
    }
  }

  @Override
  public void setUp(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aGLPaintMode, final ILcdGLStyleMode aGLStyleMode, ILcdGLContext aGLContext) {
    ILcdGL gl = aGLDrawable.getGL();
    gl.glPushAttrib(8); // GL_POLYGON_BIT
    gl.glEnable(2882); // GL_POLYGON_STIPPLE
    gl.glPolygonStipple(stipplePattern);
  }

  @Override
  public void cleanUp(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aGLPaintMode, final ILcdGLStyleMode aGLStyleMode, ILcdGLContext aGLContext) {
    ILcdGL gl = aGLDrawable.getGL();
    // Pops the attributes pushed in setUp, which turns stippling off again and restores the
    // previous mask.
    gl.glPopAttrib();
  }
}
