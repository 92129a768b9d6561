/*
 * Intersects two elliptical segments with EllipticalSegmentIntersection, which here is constructed
 * without a model or tolerance. Each method first asks the inherited context whether the pair
 * should be tested and answers false or null when it should not. intersects returns the solver's
 * boolean. getIntersections collects the solver's points.
 */
package com.luciad.internal.intersect;

import com.luciad.internal.geometry.PointCollector;
import com.luciad.internal.geometry.elliptic.EllipticalSegmentIntersection;
import com.luciad.internal.relate.curve.segment.SegmentSequence;
import com.luciad.internal.relate.engine.IntersectionCache;
import com.luciad.internal.relate.engine.model.GeodesyModel;
import com.luciad.shape.ILcdPoint;

/**
 * Handles the intersection of two elliptical segments.
 */
public class GeodesicEllipticalIntersector extends AbstractIntersectionTester {

  GeodesyModel geodesyModel;

  public GeodesicEllipticalIntersector(GeodesyModel aGeodesyModel, IntersectionCache intersectionCache) {
    super(intersectionCache);
    this.geodesyModel = aGeodesyModel;
  }

  @Override
  public boolean intersects(int spatialRefA, SegmentSequence firstSequence, int firstElementIndex,
                            int spatialRefB, SegmentSequence secondSequence, int secondElementIndex) {
    // Index 0 and 1 tag the first and second operand for the pair filter.
    if (!context.shouldTest(0, spatialRefA, firstElementIndex, 1, spatialRefB, secondElementIndex)) {
      return false;
    }

    // A fresh collector and solver are created per call, so no state carries over between pairs.
    PointCollector pointCache = new PointCollector();
    EllipticalSegmentIntersection dh = new EllipticalSegmentIntersection();

    // The trailing true is passed here and false in getIntersections; this boolean is the only
    // value intersects reports.
    boolean result = dh.intersect(firstSequence.getSegment(firstElementIndex),
            secondSequence.getSegment(secondElementIndex), pointCache, true);

    return result;
  }

  @Override
  public ILcdPoint[] getIntersections(int spatialRefA, SegmentSequence firstSequence, int firstElementIndex,
                                   int spatialRefB, SegmentSequence secondSequence, int secondElementIndex) {
    if (!context.shouldTest(0, spatialRefA, firstElementIndex, 1, spatialRefB, secondElementIndex)) {
      return null;
    }

    PointCollector ptList = new PointCollector();
    EllipticalSegmentIntersection dh = new EllipticalSegmentIntersection();

    dh.intersect(firstSequence.getSegment(firstElementIndex),
            secondSequence.getSegment(secondElementIndex), ptList, false);

    // No collected points gives null rather than an empty array.
    return ptList.getPointCount() > 0 ? ptList.toPointArray() : null;
  }

}
