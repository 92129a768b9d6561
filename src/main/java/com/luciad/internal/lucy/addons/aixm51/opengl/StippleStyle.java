/*
 * OpenGL style that fills polygons with a fixed stipple pattern in a given color. setUp pushes two
 * attribute groups, saves the current color, enables stippling and sets the color; cleanUp pops
 * both groups and restores the saved color, so each setUp must be followed by its own cleanUp
 * before the next setUp.
 */
package com.luciad.internal.lucy.addons.aixm51.opengl;

import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.style.ILcdGLStyle;
import com.luciad.view.opengl.style.ILcdGLStyleMode;

import java.awt.Color;

class StippleStyle implements ILcdGLStyle {
  private byte[] stippleMask;

  private float[] color;

  public StippleStyle(Color aColor) {
    this(aColor, false);
  }

  public StippleStyle(Color stippleColor, boolean negative) {
    // 32 rows of 4 bytes, the 32 by 32 bit size glPolygonStipple reads; each row alternates filled
    // and empty bytes, and negative swaps which bytes are filled so the two patterns interleave.
    stippleMask = new byte[32 * 4];

    for (int i = 0; i < 32; i++) {
      stippleMask[i * 4 + 0] = (byte) (negative ? 0 : 0x7F);
      stippleMask[i * 4 + 1] = (byte) (negative ? 0x7F : 0);
      stippleMask[i * 4 + 2] = (byte) (negative ? 0 : 0x7F);
      stippleMask[i * 4 + 3] = (byte) (negative ? 0x7F : 0);
    }
    // RGBA components as floats in 0..1, as glColor4f takes them.
    color = stippleColor.getRGBComponents(null);
  }

  /**
   * The current color is not in the two pushed groups, so it is kept here between setUp and
   * cleanUp.
   */
  private float[] savedColor = new float[4];

  @Override
  public void setUp(ILcdGLDrawable aDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLStyleMode aStyleMode, ILcdGLContext aGLContext) {
    ILcdGL gl = aDrawable.getGL();
    gl.glPushAttrib(8192); // GL_ENABLE_BIT
    gl.glPushAttrib(8); // GL_POLYGON_BIT

    gl.glGetFloatv(2816, savedColor); // GL_CURRENT_COLOR
    gl.glEnable(2882); // GL_POLYGON_STIPPLE
    gl.glPolygonStipple(stippleMask);
    gl.glColor4f(color[0], color[1], color[2], color[3]);
  }

  @Override
  public void cleanUp(ILcdGLDrawable aDrawable, Object aObject, ILcdGLPaintMode aMode, ILcdGLStyleMode aStyleMode, ILcdGLContext aGLContext) {
    ILcdGL gl = aDrawable.getGL();
    gl.glPopAttrib();
    gl.glPopAttrib();
    gl.glColor4f(savedColor[0], savedColor[1], savedColor[2], savedColor[3]);
  }
}
