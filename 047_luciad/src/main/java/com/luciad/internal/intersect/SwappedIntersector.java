/*
 * Forwards both queries to a delegate tester with the first and second operands, together with
 * their reference ids and element indices, exchanged. This lets one tester handle a pair of types
 * in either order.
 */
package com.luciad.internal.intersect;

import com.luciad.internal.relate.curve.segment.SegmentSequence;
import com.luciad.shape.ILcdPoint;

/**
 * Intersector that delegates to another intersector with the two segments swapped.
 */
public class SwappedIntersector extends AbstractIntersectionTester {

  private AbstractIntersectionTester delegate;

  public SwappedIntersector(AbstractIntersectionTester delegate) {
    // Shares the delegate's inherited context, so pair filtering and caching use the same object
    // as the delegate.
    super(delegate.context);
    this.delegate = delegate;
  }

  @Override
  public boolean intersects(int spatialRefA, SegmentSequence firstSequence, int firstElementIndex,
                            int spatialRefB, SegmentSequence secondSequence, int secondElementIndex) {
    // Each operand keeps its own reference id and element index; only the two operand groups
    // change places.
    return delegate.intersects(
            spatialRefB, secondSequence, secondElementIndex,
            spatialRefA, firstSequence, firstElementIndex);
  }

  @Override
  public ILcdPoint[] getIntersections(int spatialRefA, SegmentSequence firstSequence, int firstElementIndex,
                                   int spatialRefB, SegmentSequence secondSequence, int secondElementIndex) {
    ILcdPoint[] temp = delegate.getIntersections(
            spatialRefB, secondSequence, secondElementIndex,
            spatialRefA, firstSequence, firstElementIndex);
    return temp;
  }
}
