package com.luciad.internal.intersect;

import com.luciad.internal.relate.geometry.model.Geometry;
import com.luciad.shape.ILcdPoint;

/**
 * Tests one element of geometry1 against one element of geometry0, so callers can skip shapes
 * whose bounds or points do not interact.
 */
public interface IntersectionTester {

  /**
   * @return true if the element of geometry1 at pos0 intersects the element of geometry0 at start, false otherwise.
   */
  boolean intersects( int group0, Geometry geometry0, int start, int end, Geometry geometry1, int pos0 );

  /**
   * @return the intersection points; null or empty if there are none.
   */
  ILcdPoint[] getIntersections ( int group0, Geometry geometry0, int start, int end, Geometry geometry1, int pos0 );

}
