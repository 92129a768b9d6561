/*
 * Reports no intersection for any pair. intersects always returns false and getIntersections
 * always returns null. The model passed in is only stored.
 */
package com.luciad.internal.intersect;

import com.luciad.internal.relate.curve.segment.SegmentSequence;
import com.luciad.internal.relate.engine.IntersectionCache;
import com.luciad.internal.relate.engine.model.EllipsoidGeodesyModel;
import com.luciad.shape.ILcdPoint;

public class NullIntersector extends AbstractIntersectionTester {

  EllipsoidGeodesyModel context3;

  public NullIntersector(EllipsoidGeodesyModel aContext, IntersectionCache intersectionCache) {
    super(intersectionCache);
    this.context3 = aContext;
  }

  @Override
  public boolean intersects(int GMLF, SegmentSequence aFirstSubshape, int firstIndex, int aGMLF2, SegmentSequence aSecondSubshape, int secondIndex) {
    // Always return false
    return false;
  }

  /**
   * Null is the "no intersections" result, not an empty array.
   */
  @Override
  public ILcdPoint[] getIntersections(int GMLF, SegmentSequence aFirstSubshape, int elementIndex1, int aGMLF2, SegmentSequence aSecondSubshape, int elementIndex2) {
    // Always return no intersections
    return null;
  }
}
