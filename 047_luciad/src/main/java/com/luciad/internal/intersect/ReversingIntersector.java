/*
 * Adapts the planar tester to calls whose segments come in the opposite order. It creates its own
 * PlanarSegmentIntersector and forwards each call with the first and second operands swapped. Its
 * results are therefore those of the planar test with the roles exchanged.
 */
package com.luciad.internal.intersect;

import com.luciad.internal.relate.curve.segment.SegmentSequence;
import com.luciad.internal.relate.engine.IntersectionCache;
import com.luciad.internal.relate.engine.model.EllipsoidGeodesyModel;
import com.luciad.shape.ILcdPoint;

public class ReversingIntersector implements IntersectionTester {

  /**
   * Owned exclusively and built in the constructor; it expects the constant-latitude segment as
   * its first operand.
   */
  private PlanarSegmentIntersector delegate;

  public ReversingIntersector(EllipsoidGeodesyModel aContext, IntersectionCache intersectionCache) {
    this.delegate = new PlanarSegmentIntersector(aContext, intersectionCache);
  }

  @Override
  public boolean intersects(int GMLF, SegmentSequence firstSequence, int firstElementIndex,
                            int aGMLF2, SegmentSequence secondSequence, int secondElementIndex) {
    // The swap means this object's second segment plays the parallel and its first segment plays
    // the meridian.
    return delegate.intersects(
            aGMLF2, secondSequence, secondElementIndex,
            GMLF, firstSequence, firstElementIndex);
  }

  @Override
  public ILcdPoint[] getIntersections(int GMLF, SegmentSequence firstSubshape, int elementIndex1, int aGMLF2, SegmentSequence aSecondSubshape, int elementIndex2) {
    // The returned point holds absolute coordinates, so swapping the operands does not require
    // reordering it.
    ILcdPoint[] temp = delegate.getIntersections(
            aGMLF2, aSecondSubshape, elementIndex2,
            GMLF, firstSubshape, elementIndex1);
    return temp;
  }
}
