/*
 * Contract for computing a convex hull and testing which shapes it accepts.
 */
package com.luciad.internal.g.hull;

import com.luciad.shape.ILcdShape;

public interface HullAlgorithm {
  ILcdShape convexHull(ILcdShape ... shapes);
  boolean isSupported(ILcdShape shape2);
}
