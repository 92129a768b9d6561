/*
 * Tests two arbitrary segments on the model's ellipsoid for intersection with an ellipse-ellipse
 * solver. Each method first asks the inherited context whether the pair should be tested at all
 * and answers false or null when it should not. It then builds a fresh point accumulator and
 * solver. The solver's tolerance is half the model's, so a model tolerance of 0.2 gives 0.1.
 */
package com.luciad.internal.intersect;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.PointAccumulator;
import com.luciad.internal.arc.EllipseEllipseUtil;
import com.luciad.internal.relate.curve.segment.SegmentSequence;
import com.luciad.internal.relate.engine.IntersectionCache;
import com.luciad.internal.relate.engine.model.EllipsoidGeodesyModel;
import com.luciad.shape.ILcdPoint;

/**
 * Handles the intersection of two segments on the ellipsoid of the given model.
 */
public class EllipsoidEdgeIntersector extends AbstractIntersectionTester {

  EllipsoidGeodesyModel context2;
  Ellipsoid ellipsoid;

  public EllipsoidEdgeIntersector(EllipsoidGeodesyModel aContext, IntersectionCache intersectionCache) {
    super(intersectionCache);
    this.context2 = aContext;
    this.ellipsoid = context2.getEllipsoid();
  }

  @Override
  public boolean intersects(int segmentGMLF, SegmentSequence firstSequence, int firstElementIndex,
                            int segmentGMLF2, SegmentSequence secondSequence, int secondElementIndex) {
    // Pair filter from the inherited context; index 0 and 1 tag the first and second operand.
    if (!context.shouldTest(0, segmentGMLF, firstElementIndex, 1, segmentGMLF2, secondElementIndex)) {
      return false;
    }

    // The accumulator is created only to satisfy the solver's signature; its collected points are
    // ignored and only the boolean result is returned.
    PointAccumulator pointCache = new PointAccumulator();
    EllipseEllipseUtil dh = new EllipseEllipseUtil(ellipsoid, 0.0, context2.getTolerance() / 2.0);

    boolean result = dh.intersect(
            firstSequence.getSegment(firstElementIndex),
            secondSequence.getSegment(secondElementIndex),
            pointCache, true);

    return result;
  }

  @Override
  public ILcdPoint[] getIntersections(int segmentGMLF, SegmentSequence firstSequence, int firstElementIndex,
                                   int segmentGMLF2, SegmentSequence secondSequence, int secondElementIndex) {
    if (!context.shouldTest(0, segmentGMLF, firstElementIndex, 1, segmentGMLF2, secondElementIndex)) {
      return null;
    }

    PointAccumulator ptList = new PointAccumulator();
    EllipseEllipseUtil dh = new EllipseEllipseUtil(ellipsoid, 0.0, context2.getTolerance() / 2.0);

    dh.intersect(
            firstSequence.getSegment(firstElementIndex),
            secondSequence.getSegment(secondElementIndex), ptList, false);

    // An empty accumulator yields null, never a zero-length array.
    return ptList.getPointCount() > 0 ? ptList.toPointArray() : null;
  }
}
