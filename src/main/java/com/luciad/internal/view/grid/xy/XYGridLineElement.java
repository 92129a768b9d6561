/*
 * Wraps a bounds object as a bounded grid item whose getBounds returns the exact instance given at
 * construction.
 */
package com.luciad.internal.view.grid.xy;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;

/**
 * XY grid geometry with fixed bounds.
 */
public class XYGridLineElement implements ILcdBounded {

  private final ILcdBounds bounds;

  public XYGridLineElement( ILcdBounds aBounds ) {
    bounds = aBounds;
  }

  @Override
  public ILcdBounds getBounds() {
    return bounds;
  }

  @Override
  public String toString() {
    return "XY grid";
  }
}
