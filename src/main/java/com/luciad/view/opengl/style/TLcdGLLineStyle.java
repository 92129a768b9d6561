/*
 * Sets line width, smoothing and stippling from plain fields that the setters change. A change
 * takes effect at the next setUp. setUp pushes the line, enable and color-buffer groups, then
 * applies the width and switches smoothing and stippling explicitly on or off. cleanUp's single
 * pop undoes all of it. Other styles reuse it: the outline style runs its setUp and cleanUp inside
 * its own push and pop.
 */
package com.luciad.view.opengl.style;

import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;

/**
 * Sets how lines are drawn: their width, whether they are smoothed (anti-aliased) and whether they
 * are stippled with a 16-bit pattern. {@link #setUp} applies these, {@link #cleanUp} restores the
 * previous line state.
 */
public class TLcdGLLineStyle extends ALcdGLObjectStyle implements ILcdGLObjectStyleProvider<TLcdGLLineStyle> {

  private static final int GL_LINE_STIPPLE = 0xb24;
  private static final int GL_COLOR_BUFFER_BIT = 0x4000;

  private float width = 1f;
  private boolean smooth = false;
  private boolean stipple = false;
  /**
   * All 16 bits are set, so with stippling on and this default pattern the line still looks solid.
   */
  private short stipplePattern = (short) 0xffff;
  /**
   * Passed to glLineStipple as the repeat count, so each pattern bit covers that many pixels along
   * the line.
   */
  private int stippleFactor = 1;

  public TLcdGLLineStyle() {
  }

  public float getWidth() {
    return width;
  }

  public void setWidth(float aWidth) {
    width = aWidth;
  }

  public boolean isSmooth() {
    return smooth;
  }

  public void setSmooth(boolean aSmooth) {
    smooth = aSmooth;
  }

  public boolean isStipple() {
    return stipple;
  }

  public void setStipple(boolean aStipple) {
    stipple = aStipple;
  }

  public short getStipplePattern() {
    return stipplePattern;
  }

  public void setStipplePattern(short aStipplePattern) {
    stipplePattern = aStipplePattern;
  }

  public int getStippleFactor() {
    return stippleFactor;
  }

  public void setStippleFactor(int aStippleFactor) {
    stippleFactor = aStippleFactor;
  }

  @Override
  protected void setUp(ILcdGLDrawable aGLDrawable, ILcdGLContext aContext) {
    ILcdGL gl = aGLDrawable.getGL();
    // The color-buffer group is saved because the smooth branch changes the blend enable flag and
    // the blend function, and the pop must restore them.
    gl.glPushAttrib(ILcdGL.GL_LINE_BIT | ILcdGL.GL_ENABLE_BIT | GL_COLOR_BUFFER_BIT);
    gl.glLineWidth(width);
    if (smooth) {
      // Smoothed lines are blended with what lies below them.
      gl.glEnable(ILcdGL.GL_LINE_SMOOTH);
      gl.glEnable(ILcdGL.GL_BLEND);
      gl.glBlendFunc(ILcdGL.GL_SRC_ALPHA, ILcdGL.GL_ONE_MINUS_SRC_ALPHA);
    } else {
      // Smoothing is turned off explicitly, so a smoothed line state set by an enclosing style
      // does not carry over. Blending is left as it was inherited.
      gl.glDisable(ILcdGL.GL_LINE_SMOOTH);
    }
    if (stipple) {
      gl.glEnable(GL_LINE_STIPPLE);
      // Example: factor 2 with pattern 0x00FF draws 16 pixels and then skips 16, because each of
      // the 8 set bits and each of the 8 clear bits is repeated twice.
      gl.glLineStipple(stippleFactor, stipplePattern);
    } else {
      // Like smoothing, stippling is switched off explicitly instead of being left as inherited.
      gl.glDisable(GL_LINE_STIPPLE);
    }
  }

  @Override
  protected void cleanUp(ILcdGLDrawable aGLDrawable, ILcdGLContext aContext) {
    aGLDrawable.getGL().glPopAttrib();
  }

  @Override
  public TLcdGLLineStyle getStyle(Object aObject, ILcdGLPaintMode aPaintMode, ILcdGLStyleMode aStyleMode, ILcdGLContext aContext) {
    return this;
  }
}
