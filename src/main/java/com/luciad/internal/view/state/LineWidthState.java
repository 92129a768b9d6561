/*
 * Sets the GL line width and puts it back to 1 in cleanUp. of() hands out one shared instance for
 * each whole width from 0 to 10 and makes a new instance for any other width. The hash is computed
 * once in the constructor, and equals compares it before the width.
 */
package com.luciad.internal.view.state;

import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.lightspeed.util.opengl.glstate.ILspGLState;

/**
 * <p>Line width state. Caches the instances for whole widths from 0 to 10.
 */
public class LineWidthState implements ILspGLState {

  /**
   * Slots fill lazily on first request for that width.
   */
  private static LineWidthState[] CACHE = new LineWidthState[11];

  private final double width;
  private final int hash;

  public static LineWidthState of(double width) {
    LineWidthState lineWidthState;
    int intValue = (int) width;
    // Cached case: 3.0 passes and uses slot 3, while 3.5 fails the fraction test and 11.0 fails
    // the range test.
    if (width >= 0 && width <= 10 && width - intValue == 0) {
      // Standard case
      lineWidthState = CACHE[intValue];
      if (lineWidthState == null) {
        lineWidthState = new LineWidthState(width);
        CACHE[intValue] = lineWidthState;
      }
    }
    else {
      lineWidthState = new LineWidthState(width);
    }
    return lineWidthState;
  }

  private LineWidthState(double width) {
    this.width = width;
    this.hash = computeHash();
  }

  @Override
  public void setUp(ILcdGLDrawable paintContext) {
    ILcdGL g = paintContext.getGL();
    g.glLineWidth((float) width);
  }

  @Override
  public void cleanUp(ILcdGLDrawable paintContext) {
    ILcdGL g = paintContext.getGL();
    g.glLineWidth(1f);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    LineWidthState that = (LineWidthState) o;

    if (hash != that.hash) return false;
    if (Double.compare(that.width, width) != 0) return false;

    return true;
  }

  @Override
  public int hashCode() {
    return hash;
  }

  private int computeHash() {
    int result = 0;
    long temp;
    // +0.0 and -0.0 both hash to 0 here, because -0.0 != +0.0 is false.
    temp = width != +0.0d ? Double.doubleToLongBits(width) : 0L;
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    return result;
  }
}
