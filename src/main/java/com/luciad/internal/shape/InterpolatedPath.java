/*
 * Presents a point list as an ILcdCurve whose segments come from a SegmentStrategy, so one set of
 * tangent, length, point and intersection logic serves geodesic, rhumb and linear paths. The
 * static factories choose the strategy and the interpolation label, and a closed path gains a
 * virtual last point that wraps back to the first. Positions along the curve are fractions of the
 * total strategy length: computePointAndNextIndexSFCT walks the segments to find one, and
 * getTangent2D builds on it. Area, bounds, focus and clone calls throw.
 */
package com.luciad.internal.shape;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

public class InterpolatedPath implements ILcdCurve {

  private final ILcdPointList shape;
  private final String interpolation;
  /**
   * When true and the list has at least two points, getPointCount adds one point that wraps to
   * index 0, which gives a closing segment.
   */
  private final boolean closed;
  private final boolean interpolateZ;
  private final SegmentStrategy strategy;

  InterpolatedPath(ILcdPointList aShape, SegmentStrategy aStrategy, String aInterpolation, boolean aClosed, boolean aInterpolateZ) {
    shape = aShape;
    strategy = aStrategy;
    interpolation = aInterpolation;
    closed = aClosed;
    interpolateZ = aInterpolateZ;
  }

  public static InterpolatedPath createGeodesic(ILcdPointList aShape, Ellipsoid aEllipsoid, boolean aClosed, boolean aInterpolateZ) {
    return new InterpolatedPath(aShape, new GeodesicSegmentStrategy(aEllipsoid), "geodesic", aClosed, aInterpolateZ);
  }

  public static InterpolatedPath createGeodesic(ILcdPointList aShape, boolean aClosed, boolean aInterpolateZ) {
    return new InterpolatedPath(aShape, new StaticGeodesicSegmentStrategy(), "geodesic", aClosed, aInterpolateZ);
  }

  public static InterpolatedPath createLinear(ILcdPointList aShape, Ellipsoid aEllipsoid, boolean aClosed, boolean aInterpolateZ) {
    // Returns a GeodesicLengthPath, so getLength2D is computed by that subclass rather than by
    // scaling the summed segment distances.
    return new GeodesicLengthPath(aShape, new DatelineSegmentStrategy(), "linear", aClosed, aInterpolateZ, aEllipsoid, aShape, aClosed);
  }

  public static InterpolatedPath createRhumb(ILcdPointList aShape, Ellipsoid aEllipsoid, boolean aClosed, boolean aInterpolateZ) {
    return new InterpolatedPath(aShape, new RhumbSegmentStrategy(aEllipsoid), "rhumb", aClosed, aInterpolateZ);
  }

  public static InterpolatedPath createRhumb(ILcdPointList aShape, boolean aClosed, boolean aInterpolateZ) {
    return new InterpolatedPath(aShape, new StaticRhumbSegmentStrategy(), "rhumb", aClosed, aInterpolateZ);
  }

  public static InterpolatedPath createLinear(ILcdPointList aShape, boolean aClosed, boolean aInterpolateZ) {
    return new InterpolatedPath(aShape, new PlanarSegmentStrategy(), "linear", aClosed, aInterpolateZ);
  }

  private int getPointCount() {
    // For a closed list of 4 points this yields 5, and index 4 maps back to point 0.
    return closed && shape.getPointCount() >= 2 ? shape.getPointCount() + 1 : shape.getPointCount();
  }

  private ILcdPoint getPoint(int aIndex) {
    return shape.getPoint(wrapIndex(aIndex));
  }

  private int wrapIndex(int aIndex) {
    // Adding the count first maps -1 to the last index. An empty list makes the modulo throw
    // ArithmeticException.
    return (aIndex + shape.getPointCount()) % shape.getPointCount();
  }

  private ILcdPoint findNextDistinct(int aIndex) {
    // On an open path the stop index wraps to 0, so the search runs forward to the last point. On
    // a closed path it may go all the way round, back to aIndex.
    return findDistinctFrom(aIndex, 1, closed ? aIndex : getPointCount());
  }

  private ILcdPoint findPreviousDistinct(int aIndex) {
    // On an open path the stop -1 wraps to the last index, so the search runs back to point 0. On
    // a closed path it circles back to aIndex.
    return findDistinctFrom(aIndex, -1, closed ? aIndex : -1);
  }

  /**
   * Returns the first point in aDirection whose position differs from that of aIndex, or null if
   * only equal points lie before the stop.
   */
  private ILcdPoint findDistinctFrom(int aIndex, int aDirection, int aStopIndex) {
    ILcdPoint p = getPoint(aIndex);
    int stop = wrapIndex(aStopIndex);
    int index = wrapIndex(aIndex + aDirection);
    while (index != stop) {
      ILcdPoint other = getPoint(index);
      if (!samePosition(p, other)) {
        return other;
      }
      index = wrapIndex(index + aDirection);
    }
    return null;
  }

  private static boolean samePosition(ILcdPoint d1, ILcdPoint d2) {
    // Coordinates within 1e-10 of each other, Z included, count as the same position.
    if (Math.abs(d1.getX() - d2.getX()) > 1e-10) {
      return false;
    }
    if (Math.abs(d1.getY() - d2.getY()) > 1e-10) {
      return false;
    }
    if (Math.abs(d1.getZ() - d2.getZ()) > 1e-10) {
      return false;
    }
    return true;
  }

  @Override
  public ILcdPoint getStartPoint() {
    return getPointCount() == 0 ? null : getPoint(0);
  }

  @Override
  public ILcdPoint getEndPoint() {
    int count = getPointCount();
    return count == 0 ? null : getPoint(count - 1);
  }

  @Override
  public double getStartTangent2D() {
    if (getPointCount() < 2) {
      return 0;
    }
    ILcdPoint p1 = getPoint(0);
    ILcdPoint p2 = findNextDistinct(0);
    if (p2 == null) {
      return 0;
    }
    // Turns the radian bearing into degrees subtracted from 90: a bearing of 0 gives 90, and a
    // bearing of pi/2 gives 0.
    return 90 - 180 / Math.PI * strategy.bearing(p1, p2);
  }

  @Override
  public double getEndTangent2D() {
    int count = getPointCount();
    if (count < 2) {
      return 0;
    }
    if (closed) {
      // The closing point equals the first, so the start tangent is reused.
      return getStartTangent2D();
    }
    ILcdPoint p1 = getPoint(count - 1);
    ILcdPoint p2 = findPreviousDistinct(count - 1);
    if (p2 == null) {
      return 0;
    }
    // The bearing points from the end back to the previous point, so 180 is subtracted to reverse
    // it: a back bearing of pi/2 gives 90 - (90 - 180) = 180.
    return 90 - (180 / Math.PI * strategy.bearing(p1, p2) - 180);
  }

  @Override
  public double getTangent2D(double aInterpolationFactor) {
    if (getPointCount() < 2) {
      return 0;
    } else if (aInterpolationFactor <= 0.0) {
      return getStartTangent2D();
    } else if (aInterpolationFactor >= 1.0) {
      return getEndTangent2D();
    } else {
      // First, find the point for which we want the tangent
      ILcd3DEditablePoint p = getPoint(0).cloneAs3DEditablePoint();
      // Returns the index of the end point of the segment that holds p.
      int index = computePointAndNextIndexSFCT(aInterpolationFactor, p);

      // Find previous and next points in the list which aren't equal to the actual interpolated point
      ILcdPoint previousPoint = findNextDistinct(index - 1);
      ILcdPoint nextPoint = findPreviousDistinct(index);

      // If p is equal to all other points, just return 0
      if (previousPoint == null && nextPoint == null) {
        return 0;
      }

      // Get the previous and next distances
      double prevDist = previousPoint == null ? 0 : TLcdCartesian.distance2D(p, previousPoint);
      double nextDist = nextPoint == null ? 0 : TLcdCartesian.distance2D(p, nextPoint);

      // Compute tangent by going to the previous point in case the distance from p to the previous point is larger
      if (nextDist > prevDist) {
        return 90 - (180 / Math.PI * strategy.bearing(p, nextPoint) - 180);
      } else {
        return 90 - 180 / Math.PI * strategy.bearing(p, previousPoint);
      }
    }
  }

  @Override
  public double getLength2D(double aSFCTStartPosition, double aSFCTEndPosition) {
    double totalLength = computeTotalLength();
    if (aSFCTStartPosition > aSFCTEndPosition) {
      // A start after the end wraps through the end of the path: start 0.8 and end 0.2 give 0.4 of
      // the total length.
      return (1.0 - aSFCTStartPosition + aSFCTEndPosition) * totalLength;
    } else if (aSFCTStartPosition == aSFCTEndPosition) {
      return 0.0;
    } else {
      return (aSFCTEndPosition - aSFCTStartPosition) * totalLength;
    }
  }

  private double computeTotalLength() {
    double length = 0;
    // On a closed path the last step runs from the final point back to the first.
    for (int i = 0; i < getPointCount() - 1; i++) {
      length += strategy.distance(getPoint(i), getPoint(i + 1));
    }
    return length;
  }

  @Override
  public String getInterpolation() {
    return interpolation;
  }

  @Override
  public void computePointSFCT(double aInterpolationFactor, ILcd3DEditablePoint aResult) {
    computePointAndNextIndexSFCT(aInterpolationFactor, aResult);
  }

  @Override
  public int getLineSegmentIntersectionCount(ILcdPoint aPoint1, ILcdPoint aPoint2) {
    int result = 0;
    // Each path segment, the closing one included, adds one to the count if the strategy says it
    // crosses the query segment.
    for (int i = 0; i < getPointCount() - 1; i++) {
      ILcdPoint p1 = getPoint(i);
      ILcdPoint p2 = getPoint(i + 1);
      if (strategy.intersects(aPoint1, aPoint2, p1, p2)) {
        result++;
      }
    }
    return result;
  }

  private int computePointAndNextIndexSFCT(double aInterpolationFactor, ILcd3DEditablePoint aResult) {
    // Holds the segment count. A value of 0 means a single point; a negative value means an empty
    // list, for which aResult is left untouched and -1 is returned.
    int pointCount = getPointCount() - 1;

    if (pointCount == 0) {
      aResult.move3D(getStartPoint());
      return 0;
    } else if (pointCount > 0) {

      //Catch special cases first:
      if (aInterpolationFactor == 0.0) {
        aResult.move3D(getStartPoint());
        return pointCount > 1 ? 1 : 0;
      } else if (aInterpolationFactor == 1.0) {
        aResult.move3D(getEndPoint());
        return closed ? 1 : 0;
      }

      double totalLength = computeTotalLength();

      double length = totalLength * aInterpolationFactor;
      double accumLength = 0.0;

      for (int i = 0; i < pointCount; i++) {
        ILcdPoint p1 = getPoint(i);
        ILcdPoint p2 = getPoint(i + 1);

        double segmentLength = strategy.distance(p1, p2);

        // Zero-length segments are skipped unless the whole path has zero length, in which case
        // the first segment is taken with ratio 0.
        if (((segmentLength > 0) || (totalLength <= 0)) && (accumLength + segmentLength >= length)) {

          // Example: segments of length 3 and 5 with factor 0.5 give a target of 4. The first
          // segment ends at 3 and the second reaches 8, so the ratio is (4 - 3) / 5 = 0.2 and 2 is
          // returned.
          double ratio = totalLength > 0 ? (length - accumLength) / segmentLength : 0;

          strategy.interpolate(p1, p2, ratio, aResult);

          // Special interpolation for z coordinate
          if (interpolateZ) {
            // Sets Z linearly from the ratio, or else from the segment start, overriding whatever
            // Z the strategy wrote.
            aResult.move3D(aResult.getX(), aResult.getY(), p1.getZ() + ratio * (p2.getZ() - p1.getZ()));
          } else {
            aResult.move3D(aResult.getX(), aResult.getY(), p1.getZ());
          }

          return i + 1;
        }
        accumLength += segmentLength;
      }
      // Reached when no segment reaches the target length, as with a factor above 1.
      return closed ? 1 : 0;
    }

    return -1;
  }

  @Override
  public boolean contains2D(ILcdPoint aPoint) {
    // None of the ILcdShape containment, bounds, focus or clone calls are supported, and each of
    // these methods throws IllegalStateException.
    throw new IllegalStateException("This support does not handle ILcdShape calls");
  }

  @Override
  public boolean contains2D(double aX, double aY) {
    throw new IllegalStateException("This support does not handle ILcdShape calls");
  }

  @Override
  public ILcdPoint getFocusPoint() {
    throw new IllegalStateException("This support does not handle ILcdShape calls");
  }

  @Override
  public ILcdBounds getBounds() {
    throw new IllegalStateException("This support does not handle ILcdShape calls");
  }

  @Override
  public boolean contains3D(ILcdPoint aPoint) {
    throw new IllegalStateException("This support does not handle ILcdShape calls");
  }

  @Override
  public boolean contains3D(double aX, double aY, double aZ) {
    throw new IllegalStateException("This support does not handle ILcdShape calls");
  }

  @Override
  public Object clone() {
    throw new IllegalStateException("This support does not handle ILcdShape calls");
  }
}
