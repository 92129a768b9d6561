/*
 * Wraps a fixed bounds object as an ILcdBounded whose string form is always the label "XY grid",
 * whatever the bounds.
 */
package com.luciad.internal.view.map.xy;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;

public class XYGridBounds implements ILcdBounded {

  private final ILcdBounds fBounds;

  public XYGridBounds(ILcdBounds aBounds) {
    fBounds = aBounds;
  }

  public ILcdBounds getBounds() {
    return fBounds;
  }

  public String toString() {
    return "XY grid";
  }
}
