package com.luciad.internal.shape.polyline;

import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPoint;

/**
 * Internal utility class that finds the location in a shape closest to a given point.
 * The coordinate values are evaluated using a given {@link ILcdModelReference}.
 */
public class ClosestLocator {

  /**
   * Finds the location in an arbitrary shape which is closest to the given 2D location.
   * This can be a shape vertex index or a segment index.
   *
   * @return a ShapeLocation instance.
   * @param aLocation The 2D location of the point of interest.
   * @param aShape   The shape that will be examined.
   * @param aModelRef The model reference used to evaluate the coordinate values.
   * @param aDistanceCalculator Used to compute distances between points.
   */
  public static ShapeLocation findClosest(ILcdPoint aLocation,
                                          ILcdPointList aShape,
                                          ILcdModelReference aModelRef,
                                          DistanceCalculator aDistanceCalculator) {
    // A single point has only vertex 0.
    if (aShape instanceof ILcdPoint) {
      return new ShapeLocation(ShapeLocation.TYPE_VERTEX, 0);
    } else if (aShape instanceof ILcdComplexPolygon) {
      ILcdComplexPolygon circle = (ILcdComplexPolygon) aShape;
      // Each arc part is searched on its own and the closest result is tagged with its part index
      // as sub index.
      double minimumDistance = Double.MAX_VALUE;
      ShapeLocation closestLocation = null;
      for (int i = 0; i < circle.getPolygonCount(); i++) {
        ILcdPolygon circlePart = circle.getPolygon(i);
        ShapeLocation partLocation = findClosestOnPart(aLocation, circlePart, aModelRef, aDistanceCalculator);
        double distanceToLocation;
        if (partLocation.getType() == ShapeLocation.TYPE_SEGMENT) {
          // Wraps with modulo because an arc part is closed: the last segment returns to point 0.
          distanceToLocation = aDistanceCalculator.getSegmentDistance(aLocation, circlePart.getPoint(partLocation.getIndex()), circlePart.getPoint((partLocation.getIndex() + 1) % circlePart.getPointCount()), aModelRef);
        } else {
          distanceToLocation = aDistanceCalculator.getPointDistance(aLocation, circlePart.getPoint(partLocation.getIndex()), aModelRef);
        }
        if (distanceToLocation < minimumDistance) {
          closestLocation = new ShapeLocation(partLocation.getType(), partLocation.getIndex(), i);
          minimumDistance = distanceToLocation;
        }
      }
      return closestLocation;
    }
    return findClosestOnPart(aLocation, aShape, aModelRef, aDistanceCalculator);
  }

  private static ShapeLocation findClosestOnPart(ILcdPoint aLocation,
                                                 ILcdPointList aShape,
                                                 ILcdModelReference aModelRef,
                                                 DistanceCalculator aDistanceCalculator) {
    // ArcShape parts are closed, so they get the extra closing segment; other shapes are open with
    // pointCount - 1 segments.
    boolean polygon = (aShape instanceof ILcdPolygon);
    // With no segments, such as an open shape of one point, type and index stay -1.
    int locationType = -1;
    int locationIndex = -1;
    double minimumDistance = Double.MAX_VALUE;
    int pointCount = polygon ? aShape.getPointCount() : (aShape.getPointCount() - 1);
    for (int i = 0; i < pointCount; i++) {
      double distance = aDistanceCalculator.getSegmentDistance(aLocation, aShape.getPoint(i), aShape.getPoint((i + 1) % aShape.getPointCount()), aModelRef);
      // The tolerance 10 is in distance units: metres for geographic references, model units
      // otherwise. Within it a later segment wins even if slightly farther.
      if (Math.abs(distance - minimumDistance) < 10) {
        // prefer the segment location if its distance is within 10 of the
        // current minimum distance
        locationType = ShapeLocation.TYPE_SEGMENT;
        locationIndex = i;
        minimumDistance = distance;
      } else if (distance < minimumDistance) {
        minimumDistance = distance;

        // On the first segment of an open shape, the start vertex wins when it is within 10 of the
        // segment distance.
        if ((i == 0 && !polygon && Math.abs(aDistanceCalculator.getPointDistance(aLocation, aShape.getPoint(0), aModelRef) - distance) < 10)) {
          locationType = ShapeLocation.TYPE_VERTEX;
          locationIndex = 0;
        } else if (i == aShape.getPointCount() - 2 && !polygon && Math.abs(aDistanceCalculator.getPointDistance(aLocation, aShape.getPoint(aShape.getPointCount() - 1), aModelRef) - distance) < 10) {
          // on the last segment of an open shape, prefer the last vertex
          // when it is about as close as the segment
          locationType = ShapeLocation.TYPE_VERTEX;
          locationIndex = aShape.getPointCount() - 1;
        } else {
          locationType = ShapeLocation.TYPE_SEGMENT;
          locationIndex = i;
        }
      }
    }
    return new ShapeLocation(locationType, locationIndex);
  }

}
