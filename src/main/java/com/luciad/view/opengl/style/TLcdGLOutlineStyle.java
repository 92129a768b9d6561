package com.luciad.view.opengl.style;

import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;

import java.awt.Color;

/**
 * Paints the outline of objects in one color, optionally partly transparent: {@link #setUp} switches the
 * polygon mode to lines, sets the color and blends when the color is transparent; {@link #cleanUp}
 * restores the OpenGL state that {@link #setUp} changed.
 */
public class TLcdGLOutlineStyle extends ALcdGLObjectStyle {

  private static final int GL_POLYGON_BIT = 0x8;
  private static final int GL_COLOR_BUFFER_BIT = 0x4000;
  private static final int GL_LINE = 0x1b01;

  private Color color;
  private float transparencyAlpha;

  public TLcdGLOutlineStyle(Color aColor) {
    this(aColor, 1f);
  }

  /**
   * @param aColor             the color
   * @param aTransparencyAlpha the opacity applied on top of the color's own alpha, from 0 (invisible) to 1
   */
  public TLcdGLOutlineStyle(Color aColor, float aTransparencyAlpha) {
    color = aColor;
    transparencyAlpha = aTransparencyAlpha;
  }

  public Color getColor() {
    return color;
  }

  public void setColor(Color aColor) {
    color = aColor;
  }

  public float getTransparencyAlpha() {
    return transparencyAlpha;
  }

  public void setTransparencyAlpha(float aTransparencyAlpha) {
    transparencyAlpha = aTransparencyAlpha;
  }

  @Override
  public void setUp(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aPaintMode, ILcdGLStyleMode aStyleMode,
                    ILcdGLContext aContext) {
    ILcdGL gl = aGLDrawable.getGL();
    gl.glPushAttrib(ILcdGL.GL_CURRENT_BIT | ILcdGL.GL_ENABLE_BIT | GL_COLOR_BUFFER_BIT | GL_POLYGON_BIT | ILcdGL.GL_LINE_BIT);
    gl.glPolygonMode(ILcdGL.GL_FRONT_AND_BACK, GL_LINE);
    float[] components = color.getRGBComponents(null);
    float alpha = components[3] * transparencyAlpha;
    if (alpha < 1f) {
      gl.glEnable(ILcdGL.GL_BLEND);
      gl.glBlendFunc(ILcdGL.GL_SRC_ALPHA, ILcdGL.GL_ONE_MINUS_SRC_ALPHA);
    }
    gl.glColor4f(components[0], components[1], components[2], alpha);
  }

  @Override
  public void cleanUp(ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aPaintMode, ILcdGLStyleMode aStyleMode,
                      ILcdGLContext aContext) {
    aGLDrawable.getGL().glPopAttrib();
  }
}
