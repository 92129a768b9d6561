/*
 * Saves the current OpenGL color into a field in setUp and writes it back in cleanUp, so painting
 * with this style leaves the drawable's color as it found it. getStyle hands out this one instance
 * for every object, so all objects share its color and its single saved-color slot.
 */
package com.luciad.view.opengl.style;

import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;

import java.awt.Color;

/**
 * Paints objects in one color (white by default), with its alpha scaled by a transparency alpha (1 by default):
 * {@link #setUp} makes it the current OpenGL color, {@link #cleanUp} restores the color that was current before. Calls are paired and do not
 * nest on one instance.
 */
public class TLcdGLColorStyle extends ALcdGLObjectStyle implements ILcdGLObjectStyleProvider<TLcdGLColorStyle> {

  private Color color;
  private float transparencyAlpha = 1f;
  /**
   * Four RGBA floats that glGetFloatv fills in setUp; the initial opaque white is what cleanUp
   * writes if it runs before any setUp.
   */
  private final float[] savedColor = new float[]{1f, 1f, 1f, 1f};

  public TLcdGLColorStyle() {
    this(Color.white);
  }

  public TLcdGLColorStyle(Color aColor) {
    color = aColor;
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

  /**
   * @param aTransparencyAlpha the opacity applied on top of the color's own alpha, from 0 (invisible) to 1
   */
  public void setTransparencyAlpha(float aTransparencyAlpha) {
    transparencyAlpha = aTransparencyAlpha;
  }

  @Override
  protected void setUp(ILcdGLDrawable aGLDrawable, ILcdGLContext aContext) {
    ILcdGL gl = aGLDrawable.getGL();
    gl.glGetFloatv(ILcdGL.GL_CURRENT_COLOR, savedColor);
    // Passing null makes getRGBComponents return a new four-element array of red, green, blue and
    // alpha, each in 0 to 1.
    float[] components = color.getRGBComponents(null);
    // Only alpha is scaled: a color with alpha 0.8 and transparencyAlpha 0.5 is set with alpha
    // 0.4, while red, green and blue pass through unchanged.
    gl.glColor4f(components[0], components[1], components[2], components[3] * transparencyAlpha);
  }

  @Override
  protected void cleanUp(ILcdGLDrawable aGLDrawable, ILcdGLContext aContext) {
    aGLDrawable.getGL().glColor4f(savedColor[0], savedColor[1], savedColor[2], savedColor[3]);
  }

  @Override
  public TLcdGLColorStyle getStyle(Object aObject, ILcdGLPaintMode aPaintMode, ILcdGLStyleMode aStyleMode, ILcdGLContext aContext) {
    return this;
  }
}
