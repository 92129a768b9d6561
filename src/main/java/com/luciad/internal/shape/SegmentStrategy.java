package com.luciad.internal.shape;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * parts of {@link InterpolatedPath} that depend on interpolation type.
 */
interface SegmentStrategy {
  /**
   * angle from start to end, in radians
   */
  double bearing(ILcdPoint start, ILcdPoint end);

  /**
   * Distance along the segment. The units depend on the implementation.
   */
  double distance(ILcdPoint start, ILcdPoint end);

  void interpolate(ILcdPoint start, ILcdPoint end, double ratio, ILcd3DEditablePoint result);

  boolean intersects(ILcdPoint start1, ILcdPoint end1, ILcdPoint start2, ILcdPoint end2);
}
