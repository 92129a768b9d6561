package com.luciad.internal.util;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.util.collections.ILinCollections;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.util.collections.TLcdDoubleArrayList;

import java.util.Arrays;
import java.util.List;

/**
 * This class can be used to find an 'internal' point (2D cartesian) in a ILcdPointList. A point is
 * defined (rather arbitrarily) as internal when it resides inside a given list of points
 * forming a polygonal area.<br> In addition, when an area has holes or interior polygons taken into
 * consideration, points inside an interior polygon will not be coming into question.<br><p/>
 * This class maintains some internal state just so we don't have to allocate multiple buffers. You
 * may create a single instance of a class for repeated use.
 */
public class TLinInternalPointUtil {

  /**
   * Reused buffers shared by every call, so one instance must not be used from several threads at
   * once.
   */
  private final TLcdXYPoint intersectionPoint = new TLcdXYPoint();
  private final TLcdXYPoint candidateFirst = new TLcdXYPoint();
  private final TLcdXYPoint candidateSecond = new TLcdXYPoint();
  private final TLinComplexInterval intervals = new TLinComplexInterval();
  private final TLinComplexInterval interiorIntervals = new TLinComplexInterval();
  /**
   * Receives [begin, end] of the longest stretch found by findLargestIntervalOnLine.
   */
  private final double[] interval = new double[2];
  private final TLcdDoubleArrayList crossings = new TLcdDoubleArrayList();
  private final TLcdDoubleArrayList subtractions = new TLcdDoubleArrayList();


  /**
   * Tries to find an internal point in a area described by a given polygon.
   *
   * @param aPointList The point list that needs to visited by this method with
   *                   {@link ILcdPointList#getPointCount()},
   *                   {@link ILcdPointList#getX(int)} and
   *                   {@link ILcdPointList#getY(int)}.
   * @param aInternalPointSFCT an editable point that will be filled with the found internal
   *                           point.
   *
   * @return <code>true</code> if an internal point could be found, <code>false</code> if no
   *         internal point could be found. Typically, a result of <code>false</code> signals mis-formed
   *         data, in particular when the analyzed polygon is self intersecting.
   */
  public boolean findLocation(ILcdPointList aPointList,
                              ILcd2DEditablePoint aInternalPointSFCT) {
    return findLocation(aPointList, null, aInternalPointSFCT);
  }

  /**
   * Tries to find an internal point in a donut area, described by a single external polygon,
   * and a collection of internal polygons, where neither the internal polygons or the external
   * polygons are allowed to overlap.
   *
   * @param aExterior an ILcdPointList instance describing the exterior of the donut.
   * @param aInteriors a collection of ILcdPointList instances describing the internal holes. Should not
   *                   overlap with each other or with the exterior.
   * @param aInternalPointSFCT an editable point that will be filled with the found internal
   *                           point.
   *
   * @return <code>true</code> if an internal point could be found, <code>false</code> if no
   *         internal point could be found. Typically, a result of <code>false</code> signals mis-formed
   *         data, in particular when the analyzed polygon is self intersecting or the interiors are
   *         not properly contained within the exterior.
   */
  public boolean findLocation(ILcdPointList aExterior,
                              List<? extends ILcdPointList> aInteriors,
                              ILcd2DEditablePoint aInternalPointSFCT) {
    // Fewer than 3 points enclose no area; the output point is then left untouched.
    if (aExterior.getPointCount() < 3) {
      return false;
    }

    // Both scans start on a midline of this bounding box.
    double min_x = aExterior.getX(0), max_x = min_x, min_y = aExterior.getY(0), max_y = min_y;

    for (int i = 1; i < aExterior.getPointCount(); i++) {
      double x = aExterior.getX(i);
      double y = aExterior.getY(i);

      min_x = Math.min(min_x, x);
      max_x = Math.max(max_x, x);
      min_y = Math.min(min_y, y);
      max_y = Math.max(max_y, y);
    }

    // Each scan returns the product of its two stretch lengths, or -1 when a line yields no
    // interval.
    double score1 = scanXThenY(min_x, max_x, min_y, max_y, aExterior, aInteriors, candidateFirst);
    double score2 = scanYThenX(min_x, max_x, min_y, max_y, aExterior, aInteriors, candidateSecond);

    if (score1 < 0. && score2 < 0.) {
      // both were not successful ...
      return false;
    } else if (score1 < 0.) {
      aInternalPointSFCT.move2D(candidateSecond);
    } else if (score2 < 0.) {
      aInternalPointSFCT.move2D(candidateFirst);
    } else {
      // The larger product wins, and ties go to the second candidate. For example, scores 6 and 4
      // pick candidateFirst.
      aInternalPointSFCT.move2D(score1 > score2 ? candidateFirst : candidateSecond);
    }

    return true;
  }

  private double scanXThenY(double aMinX,
                            double aMaxX,
                            double aMinY,
                            double aMaxY,
                            ILcdPointList aExteriorPointList,
                            List<? extends ILcdPointList> aInteriorPointLists,
                            ILcd2DEditablePoint aInternalPointSFCT) {
    // initial find the mid line parallel to y
    double middleX = aMinX + (aMaxX - aMinX) * .5;
    // false means a vertical probe line at x = middleX.
    if (!findLargestIntervalOnLine(false,
                                   middleX,
                                   aMinY,
                                   aMaxY,
                                   aExteriorPointList,
                                   aInteriorPointLists,
                                   interval)) {
      // this is unexpected: so simply try the alternative loop order.
      return -1.;
    }
    // With interval [2, 8], score_y is 6 and best_y is 5, the middle of the longest inside
    // stretch.
    double score_y = interval[1] - interval[0];
    double best_y = .5 * (interval[0] + interval[1]);

    // now search in x.
    if (!findLargestIntervalOnLine(true,
                                   best_y,
                                   aMinX,
                                   aMaxX,
                                   aExteriorPointList,
                                   aInteriorPointLists,
                                   interval)) {
      // this is unexpected: so simply try the alternative loop order.
      return -1.;
    }

    double score_x = interval[1] - interval[0];
    double best_x = .5 * (interval[0] + interval[1]);

    aInternalPointSFCT.move2D(best_x, best_y);
    // The point is the middle of the longest horizontal stretch at best_y, so both directions keep
    // it away from the boundary.
    return score_x * score_y;
  }

  private double scanYThenX(double aMinX,
                            double aMaxX,
                            double aMinY,
                            double aMaxY,
                            ILcdPointList aExteriorPointList,
                            List<? extends ILcdPointList> aInteriorPointLists,
                            ILcd2DEditablePoint aInternalPointSFCT) {
    // initial find the mid line parallel to x
    double middleY = aMinY + (aMaxY - aMinY) * .5;
    if (!findLargestIntervalOnLine(true,
                                   middleY,
                                   aMinX,
                                   aMaxX,
                                   aExteriorPointList,
                                   aInteriorPointLists,
                                   interval)) {
      // this is unexpected: so simply try the alternative loop order.
      return -1.;
    }
    // Mirror of scanXThenY: horizontal line first, then a vertical line through the middle of the
    // best stretch.
    double score_x = interval[1] - interval[0];
    double best_x = .5 * (interval[0] + interval[1]);

    // now search in y.
    if (!findLargestIntervalOnLine(false,
                                   best_x,
                                   aMinY,
                                   aMaxY,
                                   aExteriorPointList,
                                   aInteriorPointLists,
                                   interval)) {
      // this is unexpected: so simply try the alternative loop order.
      return -1.;
    }

    double score_y = interval[1] - interval[0];
    double best_y = .5 * (interval[0] + interval[1]);

    aInternalPointSFCT.move2D(best_x, best_y);

    return score_x * score_y;
  }

  /**
   * Finds the largest stretch of a line (horizontal or vertical), which is inside the polygon
   * defined by aExteriorPointList and outside all of the interior point lists.
   *
   * @return true, if a stretch was found, false if the polygon was not well-formed.
   */
  private boolean findLargestIntervalOnLine(
      boolean aLineHorizontal,
      double aLineConstant,
      double aLineMin,
      double aLineMax,
      ILcdPointList aExteriorPointList,
      List<? extends ILcdPointList> aInteriorPointLists,
      double[] aIntervalSFCT) {
    // intervals is a shared field, so results from the previous line must be cleared.
    intervals.reset();
    // The probe runs 1 unit beyond the bounding box on both ends, so vertices exactly at the
    // extremes lie strictly inside it. The all-on-line case below takes this 1 back off.
    collectLineIntervals(aExteriorPointList, aLineHorizontal, aLineConstant, aLineMin - 1., aLineMax + 1., intervals);
    if (aInteriorPointLists != null) {
      for (ILcdPointList interior_point_list : aInteriorPointLists) {
        interiorIntervals.reset();
        collectLineIntervals(interior_point_list, aLineHorizontal, aLineConstant, aLineMin - 1., aLineMax + 1., interiorIntervals);
        // Holes are subtracted one by one from the exterior intervals on the same line.
        intervals.subtractComplexInterval(interiorIntervals);
      }
    }

    return intervals.findLargestInterval(aIntervalSFCT);
  }

  /**
   * Adds the intervals of the given line, which has constant x or y, that lie inside the polygon
   * defined by aPointList.
   */
  void collectLineIntervals(ILcdPointList aPointList,
                            boolean aHorizontal,
                            double aLineConstant,
                            double aLineMin,
                            double aLineMax,
                            TLinComplexInterval aIntervalsSFCT) {

    // p2-p3 is the probe segment, horizontal at y = aLineConstant or vertical at x =
    // aLineConstant.
    double p2x = aHorizontal ? aLineMin : aLineConstant;
    double p2y = aHorizontal ? aLineConstant : aLineMin;
    double p3x = aHorizontal ? aLineMax : aLineConstant;
    double p3y = aHorizontal ? aLineConstant : aLineMax;

    // first find a starting position at which we can start reliable crossing counting: the first
    // point that does not lie on the line.
    int start_index = -1;         // -1 = no non-equal segments found.
    // Records on which side of the line the last crossing left the polygon. Values equal to the
    // constant count as the positive side.
    boolean positive_or_equal = true;
    int point_count = aPointList.getPointCount();

    for (int i = 0; i < point_count; ++i) {
      double x = aPointList.getX(i);
      double y = aPointList.getY(i);
      double value = aHorizontal ? y : x;

      if (value != aLineConstant) {
        start_index = i;
        positive_or_equal = !(value < aLineConstant);
        break;
      }
    }

    // Every vertex lies on the line, so there is no side information; the whole unextended range
    // is taken.
    if (start_index == -1) {
      // all points lie on the line: return the interval between the original min and max.
      aIntervalsSFCT.addSubInterval(aLineMin + 1., aLineMax - 1.);
      return;
    }

    // reset the crossings array and the subtractions array.
    ILinCollections.clearDoubleList(crossings);
    ILinCollections.clearDoubleList(subtractions);

    int index = start_index % point_count;
    // Starting at an off-line vertex means the first segment's p0 is never on the line, so no
    // endpoint crossing depends on a segment not yet seen.
    double p0x, p1x = aPointList.getX(index), p1y = aPointList.getY(index);
    double p0y;

    boolean p1_added = false;
    boolean p1_positive_or_equal = true;
    for (int j = 0; j < point_count; j++) {
      // Wraps around, so the last iteration is the closing segment back to start_index. Each of
      // the point_count segments is visited once.
      index = (start_index + j + 1) % point_count;

      p0x = p1x;
      p0y = p1y;

      p1x = aPointList.getX(index);
      p1y = aPointList.getY(index);

      // Skip vanishingly small segments.
      if (Math.abs(p0x - p1x) < 1e-10 &&
          Math.abs(p0y - p1y) < 1e-10) {
        // Zero-length segments have no direction and would give unreliable intersection and
        // parallel tests.
        continue;
      }

      if (TLcdCartesian.intersects2DLS(p0x, p0y, p1x, p1y, p2x, p2y, p3x, p3y)) {
        // Find out whether it's a parallel intersection.
        if (TLcdCartesian.parallel2DLS(p0x, p0y, p1x, p1y, p2x, p2y, p3x, p3y)) {
          // an overlapping segment: rub out the part of the line it covers.
          double beginSubtractValue = Math.min(aHorizontal ? p0x : p0y, aHorizontal ? p1x : p1y);
          double endSubtractValue = Math.max(aHorizontal ? p0x : p0y, aHorizontal ? p1x : p1y);

          subtractions.addDouble(beginSubtractValue);
          subtractions.addDouble(endSubtractValue);
        } else {
          TLcdCartesian.intersection2DLSSFCT(p0x, p0y, p1x, p1y, p2x, p2y, p3x, p3y, intersectionPoint);

          // check whether the two lines intersect at the segment's end points. If that's the case,
          // we may have to perform a compensating count because an intersection in an end point is
          // shared by two segments.

          boolean equal_to_p0 = Math.abs(intersectionPoint.getX() - p0x) < 1e-10 &&
                                Math.abs(intersectionPoint.getY() - p0y) < 1e-10;
          boolean equal_to_p1 = Math.abs(intersectionPoint.getX() - p1x) < 1e-10 &&
                                Math.abs(intersectionPoint.getY() - p1y) < 1e-10;

          double intersection = aHorizontal ? intersectionPoint.getX() : intersectionPoint.getY();
          // The side of p1 decides whether the line is crossed or only touched at a shared vertex.
          boolean is_positive_or_equal = aHorizontal ? p1y >= aLineConstant : p1x >= aLineConstant;

          if (equal_to_p0 && equal_to_p1) {
            // this is probably a segment too small in size. Simply ignore it from the count.
          } else if (equal_to_p1) {
            // remember that the intersection at p1 was added, so the next segment, which starts
            // at p1, can take it into account.
            crossings.addDouble(intersection);
            // The next segment starts at this p1, so it needs the side and whether the crossing
            // was already counted.
            p1_positive_or_equal = is_positive_or_equal;
            p1_added = true;
          } else if (equal_to_p0) {
            // when the line is touched but not crossed at p0, subtract a single point interval.
            if (is_positive_or_equal != positive_or_equal || !p1_positive_or_equal) {
              // simply add a single point intersection, unless the previous segment already did.
              if (!p1_added) {
                crossings.addDouble(intersection);
              }
              // A real crossing through a vertex flips the side used for the next vertex test.
              positive_or_equal = is_positive_or_equal;
            } else {
              // subtract a single point interval at this intersection.
              subtractions.addDouble(intersection);
              // Two equal values form a zero-length interval, knocking out only the touch point.
              subtractions.addDouble(intersection);
              if (p1_added) {
                // undo the crossing added by the previous segment.
                crossings.remove(crossings.size() - 1);
              }
            }
          } else {
            // An ordinary crossing strictly inside the segment.
            crossings.addDouble(intersection);
            positive_or_equal = is_positive_or_equal;
          }
        }
      } else {
        // this segment doesn't touch the line, so the crossing added for the previous p1 no
        // longer matters for the next segment.
        if (p1_added) {
          // The next segment no longer shares an endpoint with a counted crossing.
          p1_added = false;
        }
      }
    }

    // sort the crossings and add each consecutive pair as an interval,
    // then run the subtractions.

    double[] intersections = crossings.toDoubleArray();
    // After sorting, consecutive pairs are inside stretches. For example, crossings 7, 1, 3, 5
    // give [1, 3] and [5, 7]. With an odd count, the last value has no partner and is dropped.
    Arrays.sort(intersections);

    for (int i = 0; i < intersections.length / 2; i++) {
      double begin = intersections[2 * i];
      double end = intersections[2 * i + 1];
      aIntervalsSFCT.addSubInterval(begin, end);
    }

    // and remove all the intervals we like to knock out.
    for (int i = 0; i < subtractions.size() / 2; i++) {
      double begin = subtractions.getDouble(2 * i);
      double end = subtractions.getDouble(2 * i + 1);
      aIntervalsSFCT.subtractSubInterval(begin, end);
    }
  }
}
