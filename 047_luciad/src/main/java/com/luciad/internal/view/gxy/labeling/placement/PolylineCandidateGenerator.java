package com.luciad.internal.view.gxy.labeling.placement;


import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.contour.isoline.AngleUtil;
import com.luciad.internal.view.clip.LineClipper;
import com.luciad.internal.view.clip.PathLabel;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.view.graphics.LabelGeometry;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * CandidateGenerator for polyline geometry objects. For polyline objects, the label candidates
 * contain the original (or a subsection of the) polyline. For parts that are entirely within
 * the clipping rectangle, the original (and corresponding) points are added to a path label
 * candidate. For subsections, the respective start and/or end points are adjusted so that
 * they coincide with the clipping rectangle, but intermediate vertices of the original
 * geometry are preserved.
 *
 */
public class PolylineCandidateGenerator implements CandidateGenerator {

  /**
   * Returns a list of label paths extracted from the specified polyline, clipped to the
   * specified clippingOrigin rectangle.
   *
   * @param aGeometry      the polyline to extract label paths from
   * @param aClippingOrigin the clipping area used to clip the polyline
   * @return a list of label paths
   */
  public List<PathLabel<LabelGeometry>> generateCandidates(LabelGeometry aGeometry, Rectangle aClippingOrigin) {
    List<PathLabel<LabelGeometry>> candidates = new ArrayList<PathLabel<LabelGeometry>>();

    // Consecutive entries of bounds are used as sides of the clip box in the crossing test below,
    // with entry 3 joining back to entry 0.
    ILcd2DEditableBounds clipBox = new TLcdXYBounds(aClippingOrigin.getX(), aClippingOrigin.getY(), aClippingOrigin.getWidth(), aClippingOrigin.getHeight());
    MutablePoint2D[] bounds = new MutablePoint2D[4];
    for (int i = 0; i < 4; i++) {
      bounds[i] = new MutablePoint2D();
    }
    AngleUtil.cornerPoints(clipBox, bounds);

    for (int part = 0; part < aGeometry.getStateCount(); part++) {
      int partSize = aGeometry.getStateAt(part);
      // A part needs at least two points to form a segment.
      if (partSize < 2) {
        continue;
      }

      // Calculate parametrization and normalize
      // to determine parameters on clipped vertices
      double[] parameters = new double[partSize];
      parameters[0] = 0;
      for (int i = 0; i < partSize - 1; i++) {
        double dx = aGeometry.getRowPosition(part, i + 1) - aGeometry.getRowPosition(part, i);
        double dy = aGeometry.getColumnPosition(part, i + 1) - aGeometry.getColumnPosition(part, i);
        double distance = Math.sqrt(dx * dx + dy * dy);
        parameters[i + 1] = parameters[i] + distance;
      }

      // Normalize the parameters
      double d = parameters[parameters.length - 1];
      // A zero-length part keeps all parameters at 0. parameterAt then returns early because the
      // two ends are equal.
      if (d > 0) {
        d = 1 / d;
        for (int i = 0; i < parameters.length; i++) {
          parameters[i] *= d;
        }
      }

      // These track whether the polyline starts and ends inside the box, so the two end pieces can
      // be joined afterwards.
      boolean hasFirstPart = false;
      boolean hasLastPart = false;
      PathLabel<LabelGeometry> firstCandidate = null;
      PathLabel<LabelGeometry> lastCandidate = null;

      ILcdPoint beginPoint = new MutablePoint2D(aGeometry.getRowPosition(part, 0), aGeometry.getColumnPosition(part, 0));
      boolean beginIsInside = AngleUtil.pointInRectangle(beginPoint.getX(), beginPoint
          .getY(), aClippingOrigin.getX(), aClippingOrigin.getY(), aClippingOrigin.getWidth(), aClippingOrigin.getHeight());
      PathLabel<LabelGeometry> polylineCandidate = null;
      for (int i = 0; i < partSize - 1; i++) {
        ILcdPoint endPoint = new MutablePoint2D(aGeometry.getRowPosition(part, (i + 1) % partSize), aGeometry
            .getColumnPosition(part, (i + 1) % partSize));
        boolean endIsInside = AngleUtil.pointInRectangle(endPoint
            .getX(), endPoint.getY(), aClippingOrigin.getX(), aClippingOrigin.getY(), aClippingOrigin.getWidth(), aClippingOrigin.getHeight());

        // Detect the first label path, that may be used later to prepend
        // missing portions once the last candidate is found (if in the same polyline).
        if (i == 0 && beginIsInside) {
          polylineCandidate = new PathLabel<LabelGeometry>(aGeometry, part);
          polylineCandidate.addPoint(beginPoint, parameterAt(aGeometry, part, i, beginPoint, parameters), LineClipper
              .perimeterFraction(beginPoint, aClippingOrigin));
          hasFirstPart = true;
          firstCandidate = polylineCandidate;
        }

        // Entering the box starts a new candidate at the crossing point on the boundary.
        if (!beginIsInside && endIsInside) {
          ILcdPoint actualBeginPoint = LineClipper.nearestIntersection(bounds, beginPoint, endPoint);
          polylineCandidate = new PathLabel<LabelGeometry>(aGeometry, part);
          polylineCandidate.addPoint(actualBeginPoint, parameterAt(aGeometry, part, i, actualBeginPoint, parameters), LineClipper
              .perimeterFraction(actualBeginPoint, aClippingOrigin));
        }
        // A candidate is always open here: a begin point inside the box is either the first point,
        // handled above, or the inside end of the previous segment.
        if (beginIsInside && !endIsInside) {
          ILcdPoint actualEndPoint = LineClipper.nearestIntersection(bounds, endPoint, beginPoint);
          polylineCandidate.addPoint(actualEndPoint, parameterAt(aGeometry, part, i, actualEndPoint, parameters), LineClipper
              .perimeterFraction(actualEndPoint, aClippingOrigin));
          candidates.add(polylineCandidate);
          polylineCandidate = null;
        }

        if (endIsInside) {
          // end is inside
          if (i == partSize - 2) {
            hasLastPart = true;
            lastCandidate = polylineCandidate;
            polylineCandidate.addPoint(endPoint, parameterAt(aGeometry, part, i, endPoint, parameters), LineClipper
                .perimeterFraction(endPoint, aClippingOrigin));
            candidates.add(polylineCandidate);
            polylineCandidate = null;
          } else {
            // Intermediate vertices get a perimeter fraction of -1. Only the end points of a
            // candidate get a computed fraction.
            polylineCandidate.addPoint(endPoint, parameterAt(aGeometry, part, i, endPoint, parameters), -1);
          }
        }

        // If beginPoint and endPoint are both outside, the line segment may still cross the
        // clipping area. The entering and leaving intersection points are then found by
        // intersecting the segment with the four sides of the clipping area.
        if (!beginIsInside && !endIsInside && LineClipper.segmentCrossesRectangle(aClippingOrigin, beginPoint, endPoint)) {
          // probably a line segment that needs to be clipped twice
          MutablePoint2D enter = null;
          MutablePoint2D leave = null;
          MutablePoint2D currentPoint = new MutablePoint2D();
          // The first side hit becomes enter and the second becomes leave, whatever the travel
          // direction. A new point object is created after the first hit so that enter is not
          // overwritten.
          for (int j = 0; j < 4; j++) {
            int hit = AngleUtil.segmentIntersection(bounds[j], bounds[(j + 1) % 4], beginPoint, endPoint, currentPoint, null);
            if (hit > 0) {
              if (enter != null) {
                leave = currentPoint;
                break;
              } else {
                enter = currentPoint;
                currentPoint = new MutablePoint2D();
              }
            }
          }
          // With fewer than two hits, no candidate is made for this segment.
          if (enter != null && leave != null) {
            PathLabel<LabelGeometry> segmentCandidate = new PathLabel<LabelGeometry>(aGeometry, part);
            double enterParam = parameterAt(aGeometry, part, i, enter, parameters);
            double enterPerimeter = LineClipper.perimeterFraction(enter, aClippingOrigin);
            double leaveParam = parameterAt(aGeometry, part, i, leave, parameters);
            double leavePerimeter = LineClipper.perimeterFraction(leave, aClippingOrigin);
            // Points are ordered by parameter so the path runs in the direction of the polyline.
            if (enterParam < leaveParam) {
              segmentCandidate.addPoint(enter, enterParam, enterPerimeter);
              segmentCandidate.addPoint(leave, leaveParam, leavePerimeter);
            } else {
              segmentCandidate.addPoint(leave, leaveParam, leavePerimeter);
              segmentCandidate.addPoint(enter, enterParam, enterPerimeter);
            }
            candidates.add(segmentCandidate);
            polylineCandidate = null;
          }
        }
        beginPoint = endPoint;
        beginIsInside = endIsInside;
      }
      // When both ends lie inside and the last point equals the first, the last candidate is
      // joined onto the first. If the whole polyline stays inside, both refer to the same
      // candidate and no merge is needed.
      if (hasFirstPart && hasLastPart && firstCandidate != lastCandidate) {
        // merge the last candidate into the first one, if they connect
        ILcdPoint beginningPoint = Objects.requireNonNull(firstCandidate).getPoint(0);
        ILcdPoint endingPoint = Objects.requireNonNull(lastCandidate)
                                  .getPoint(Objects.requireNonNull(lastCandidate).getPointCount() - 1);
        // Double.compare requires exact equality, and it treats 0.0 and -0.0 as different.
        if (Double.compare(beginningPoint.getX(), endingPoint.getX()) == 0 &&
            Double.compare(beginningPoint.getY(), endingPoint.getY()) == 0) {
          firstCandidate.prependAll(lastCandidate);
          // lastCandidate was added on the final iteration, so it is always the last entry in the
          // list.
          candidates.remove(candidates.size() - 1);
        }
      }
    }

    return candidates;
  }

  /**
   * Interpolates the parameter along segment aIndex to aIndex+1. For example, on (0,0)-(4,1) with
   * parameters .2 and .6, a vertex at x=2 gives factor .5 and a parameter of .4.
   */
  private double parameterAt(LabelGeometry aGeometry, int aPart, int aIndex, ILcdPoint vertex, double[] parameters) {
    double parameter0 = parameters[aIndex];
    double parameter1 = parameters[aIndex + 1];

    // A zero-length segment would make the interpolation below divide 0 by 0.
    if (parameter0 == parameter1) {
      return parameter0;
    }

    double x0, y0, x1, y1;
    double factor;
    x0 = aGeometry.getRowPosition(aPart, aIndex);
    y0 = aGeometry.getColumnPosition(aPart, aIndex);
    x1 = aGeometry.getRowPosition(aPart, aIndex + 1);
    y1 = aGeometry.getColumnPosition(aPart, aIndex + 1);

    // Check the ratio and use a stable divisor.
    if (Math.abs(x1 - x0) >= Math.abs(y1 - y0)) {
      factor = (vertex.getX() - x0) / (x1 - x0);
    } else {
      factor = (vertex.getY() - y0) / (y1 - y0);
    }
    return parameter0 + factor * (parameter1 - parameter0);
  }

}
