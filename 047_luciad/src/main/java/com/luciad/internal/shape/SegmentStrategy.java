package com.luciad.internal.shape;

import com.luciad.shape.Point2;
import com.luciad.shape.geodesic.EditablePoint3D;

/**
 * parts of {@link InterpolatedPath} that depend on interpolation type.
 */
interface SegmentStrategy {
  /**
   * angle from start to end, in radians
   */
  double bearing(Point2 start, Point2 end);

  /**
   * Distance along the segment. The units depend on the implementation.
   */
  double distance(Point2 start, Point2 end);

  void interpolate(Point2 start, Point2 end, double ratio, EditablePoint3D result);

  boolean intersects(Point2 start1, Point2 end1, Point2 start2, Point2 end2);
}
