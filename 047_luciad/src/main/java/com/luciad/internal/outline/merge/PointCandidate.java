package com.luciad.internal.outline.merge;

import com.luciad.shape.Point2;

/**
 * A crossing point, paired with the edge of the other list it lies on.
 */
class PointCandidate {
  public Edge vertex;
  public Point2 fPoint;
}
