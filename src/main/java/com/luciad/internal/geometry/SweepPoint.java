/*
 * A vertex built from an input point that records its edge and whether it is that edge's left
 * sweep end.
 */
package com.luciad.internal.geometry;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.MutablePoint2D;

class SweepPoint extends MutablePoint2D {
  Segment segment;
  boolean leftEnd;

  SweepPoint(ILcdPoint original) {
    super(original);
  }
}
