package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.shape.ILcdShape;

/**
 * The pre-test that the ellipsoidal topologies run before any cast or segment work: two shapes
 * can only be related when their (lon/lat) bounds interact.
 */
class ShapeCompatibility {

  private ShapeCompatibility() {
  }

  /**
   * Returns whether the bounds of both shapes interact in 2D.
   */
  static boolean boundsInteract(ILcdShape aS1, ILcdShape aS2) {
    return aS1.getBounds().interacts2D(aS2.getBounds());
  }
}
