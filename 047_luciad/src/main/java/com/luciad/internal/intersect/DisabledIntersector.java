/*
 * Implements the intersection-tester contract by never reporting a hit. intersects always answers
 * false and getIntersections always answers null, whatever segments are passed. The model given to
 * the constructor is stored in a field.
 */
package com.luciad.internal.intersect;

import com.luciad.internal.relate.curve.segment.SegmentSequence;
import com.luciad.internal.relate.engine.IntersectionCache;
import com.luciad.internal.relate.engine.model.EllipsoidGeodesyModel;
import com.luciad.shape.ILcdPoint;

public class DisabledIntersector extends AbstractIntersectionTester {
  EllipsoidGeodesyModel context5;

  public DisabledIntersector(EllipsoidGeodesyModel aContext, IntersectionCache intersectionCache) {
    super(intersectionCache);
    this.context5 = aContext;
  }

  @Override
  public boolean intersects(int GMLF, SegmentSequence firstSequence, int firstElementIndex,
                            int aGMLF2, SegmentSequence secondSequence, int secondElementIndex) {
    // Always return false
    return false;
  }

  /**
   * Returns null rather than an empty array, so callers must treat null as "no intersections".
   */
  @Override
  public ILcdPoint[] getIntersections(int GMLF, SegmentSequence firstSequence, int firstElementIndex,
                                   int aGMLF2, SegmentSequence secondSequence, int secondElementIndex) {
    // Always return no intersections
    return null;
  }
}
