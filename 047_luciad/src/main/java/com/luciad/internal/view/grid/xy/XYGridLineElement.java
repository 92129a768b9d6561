package com.luciad.internal.view.grid.xy;

import com.luciad.shape.Boundable;
import com.luciad.shape.Bounds;

/**
 * XY grid geometry with fixed bounds.
 */
public class XYGridLineElement implements Boundable {

  /**
   * Stored as given, without a copy.
   */
  private final Bounds bounds;

  public XYGridLineElement( Bounds aBounds ) {
    bounds = aBounds;
  }

  @Override
  public Bounds getBounds() {
    return bounds;
  }

  @Override
  public String toString() {
    return "XY grid";
  }
}
