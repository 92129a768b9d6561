/*
 * Sets a line stipple pattern for drawing and scales its repeat factor by the view's combined
 * scale. setUp enables stippling with factor times scale. cleanUp disables stippling and writes
 * the default solid pattern back; it does not restore whatever was set before setUp. The setters
 * change fields used by equals and hashCode, so an instance should not be changed while it sits in
 * a hashed collection.
 */
package com.luciad.internal.view.state;

import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;

/**
 * <p>Line stipple state.</p>
 *
 */
public class LineStippleState implements ILspGLState {

  private int stippleFactor;
  private short stipplePattern;
  private static final int DEFAULT_FACTOR = 1;
  /**
   * All 16 bits set, so each pixel of the line is drawn.
   */
  private static final short DEFAULT_PATTERN = (short) 0xFFFF;
  /**
   * Used only for the scale in setUp; equals and hashCode ignore it.
   */
  private ILspView view;

  public LineStippleState(ILspView view) {
    this(DEFAULT_FACTOR, DEFAULT_PATTERN, view);
  }

  public LineStippleState(int stippleFactor, short stipplePattern, ILspView view) {
    this.stippleFactor = stippleFactor;
    this.stipplePattern = stipplePattern;
    this.view = view;
  }

  public int getStippleFactor() {
    return stippleFactor;
  }

  public void setStippleFactor(int stippleFactor) {
    this.stippleFactor = stippleFactor;
  }

  public short getStipplePattern() {
    return stipplePattern;
  }

  public void setStipplePattern(short stipplePattern) {
    this.stipplePattern = stipplePattern;
  }

  @Override
  public void setUp(ILcdGLDrawable paintContext) {
    ILcdGL g = paintContext.getGL();

    // The scale is truncated to int, so 1.5 becomes 1 and anything below 1 becomes 0. With factor
    // 3 and scale 2.0, the factor sent to GL is 6.
    int scale = (int) ViewScaleUtils.getCombinedScale(view);
    g.glEnable(2852); // GL_LINE_STIPPLE
    g.glLineStipple(stippleFactor * scale, stipplePattern);
  }

  @Override
  public void cleanUp(ILcdGLDrawable paintContext) {
    ILcdGL g = paintContext.getGL();

    g.glDisable(2852); // GL_LINE_STIPPLE
    g.glLineStipple(DEFAULT_FACTOR, DEFAULT_PATTERN);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    LineStippleState that = (LineStippleState) o;

    if (stippleFactor != that.stippleFactor) return false;
    if (stipplePattern != that.stipplePattern) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = stippleFactor;
    result = 31 * result + (int) stipplePattern;
    return result;
  }
}
