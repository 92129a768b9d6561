/*
 * Fills polygons with one color. The colorStyle field only stores the color and the extra opacity.
 * setUp reads them and pushes the attribute groups it is about to change. It then fills polygons
 * on both faces, turns on alpha blending only when the resulting alpha is below 1, and sets the
 * current color. cleanUp pops those groups with one glPopAttrib, so the two calls must come in
 * pairs and keep the same order.
 */
package com.luciad.view.opengl.style;

import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;

import java.awt.Color;

/**
 * Paints the interior of polygons in one color, optionally partly transparent: {@link #setUp} switches the
 * polygon mode to filled, sets the color and blends when the color is transparent; {@link #cleanUp}
 * restores the OpenGL state that {@link #setUp} changed.
 */
public class TLcdGLFillStyle extends ALcdGLObjectStyle implements ILcdGLObjectStyleProvider<TLcdGLFillStyle> {

  private static final int GL_POLYGON_BIT = 0x8;
  private static final int GL_COLOR_BUFFER_BIT = 0x4000;

  /**
   * Only holds the color and transparency values for this class; setUp reads both from it when the
   * style is applied.
   */
  private final TLcdGLColorStyle colorStyle = new TLcdGLColorStyle();

  public TLcdGLFillStyle(Color aColor) {
    this(aColor, 1f);
  }

  /**
   * @param aColor             the color
   * @param aTransparencyAlpha the opacity applied on top of the color's own alpha, from 0 (invisible) to 1
   */
  public TLcdGLFillStyle(Color aColor, float aTransparencyAlpha) {
    colorStyle.setColor(aColor);
    colorStyle.setTransparencyAlpha(aTransparencyAlpha);
  }

  public Color getColor() {
    return colorStyle.getColor();
  }

  public void setColor(Color aColor) {
    colorStyle.setColor(aColor);
  }

  /**
   * The color part of this style; {@link #getColor()} and {@link #setColor(Color)} read and change it.
   */
  public TLcdGLColorStyle getColorStyle() {
    return colorStyle;
  }

  public float getTransparencyAlpha() {
    return colorStyle.getTransparencyAlpha();
  }

  public void setTransparencyAlpha(float aTransparencyAlpha) {
    colorStyle.setTransparencyAlpha(aTransparencyAlpha);
  }

  @Override
  protected void setUp(ILcdGLDrawable aGLDrawable, ILcdGLContext aContext) {
    ILcdGL gl = aGLDrawable.getGL();
    // Saving all four groups means the single glPopAttrib in cleanUp brings back the polygon mode,
    // the current color, the blend enable flag and the blend function.
    gl.glPushAttrib(ILcdGL.GL_CURRENT_BIT | ILcdGL.GL_ENABLE_BIT | GL_COLOR_BUFFER_BIT | GL_POLYGON_BIT);
    gl.glPolygonMode(ILcdGL.GL_FRONT_AND_BACK, ILcdGL.GL_FILL);
    // getRGBComponents(null) returns a new array of red, green, blue and alpha, each from 0 to 1.
    // setUp therefore needs a non-null color.
    float[] components = colorStyle.getColor().getRGBComponents(null);
    // Example: a color with alpha 128/255 (about 0.502) and a transparency of 0.5 gives about
    // 0.251, so blending is turned on. An opaque color with transparency 1 gives 1, and the blend
    // state inherited from the caller stays as it was.
    float alpha = components[3] * colorStyle.getTransparencyAlpha();
    if (alpha < 1f) {
      gl.glEnable(ILcdGL.GL_BLEND);
      gl.glBlendFunc(ILcdGL.GL_SRC_ALPHA, ILcdGL.GL_ONE_MINUS_SRC_ALPHA);
    }
    gl.glColor4f(components[0], components[1], components[2], alpha);
  }

  @Override
  protected void cleanUp(ILcdGLDrawable aGLDrawable, ILcdGLContext aContext) {
    aGLDrawable.getGL().glPopAttrib();
  }

  @Override
  public TLcdGLFillStyle getStyle(Object aObject, ILcdGLPaintMode aPaintMode, ILcdGLStyleMode aStyleMode, ILcdGLContext aContext) {
    return this;
  }
}
