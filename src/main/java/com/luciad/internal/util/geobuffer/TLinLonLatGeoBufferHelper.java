/*
 * Supplies the longitude/latitude, ellipsoid-based geometry behind the hooks of
 * ALinGeoBufferHelper: lon-lat shape factories, topology utilities built from the ellipsoid and
 * tolerance, and geodesic primitives for azimuth, distance, turn direction, intersection and point
 * at distance. Offsetting a segment first places the offset end points with pointAtDistance, then
 * refines the curve between them by breadth-first geodesic subdivision and sorts the added points
 * by distance from the start offset. Angles passed in are radians counterclockwise from east, and
 * pointAtDistance turns them into azimuths in degrees. Longitudes of derived points are shifted by
 * whole turns so they stay continuous with their neighbours across the antimeridian.
 */
package com.luciad.internal.util.geobuffer;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry2.ILinConstructiveGeometry;
import com.luciad.internal.geometry2.TLinEllipsoidalConstructiveGeometry;
import com.luciad.internal.geometry2.constructivegeometry.topologyutil.ILinTopologyUtil;
import com.luciad.internal.geometry2.constructivegeometry.topologyutil.TLinTopologyUtilEllipsoidal;
import com.luciad.internal.geometry2.util.topology.ILinAdvancedBinaryTopologyUtil;
import com.luciad.internal.geometry2.util.topology.TLinEllipsoidalAdvancedBinaryTopologyUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdCircularArc;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatCircle;
import com.luciad.shape.shape2D.TLcdLonLatCircularArcByCenterPoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class TLinLonLatGeoBufferHelper extends ALinGeoBufferHelper {

  /**
   * Lower bound for the tolerance passed to the constructor; smaller requests are raised to this
   * value.
   */
  private static final double MIN_TOLERANCE = 0.01;

  private static final double PI_OVER_2 = Math.PI / 2;
  private static final double TWO_PI = Math.PI * 2;
  /**
   * Number of times appendOffsetPoints may still halve a segment; starting at 4 gives five levels,
   * so at most 1+2+4+8+16 = 31 points are inserted between two offset end points.
   */
  private static final int INITIAL_DEPTH = 4;

  /**
   * Allowed deviation of the offset distance, as a fraction of the distance between the offset end points.
   */
  private static final double MAX_ERROR_RATIO = 0.005;

  /**
   * Resolution of the geobuffer algorithm
   */
  private double fTolerance;
  /**
   * Ellipsoid used for every geodesic computation here and handed to the created circles, arcs and
   * topology utilities.
   */
  private ILcdEllipsoid fEllipsoid;

  public TLinLonLatGeoBufferHelper(double aTolerance, ILcdEllipsoid aEllipsoid) {
    fTolerance = Math.max(MIN_TOLERANCE, aTolerance);
    fEllipsoid = aEllipsoid;
  }

  @Override
  protected boolean boundsTooLarge(ILcdBounds aBounds) {
    // Width is in degrees of longitude, so bounds spanning more than half the globe count as too
    // large.
    return aBounds.getWidth() > 180;
  }

  @Override
  protected ILinConstructiveGeometry getConstructiveGeometry() {
    // Each call builds a new instance from the current ellipsoid and tolerance; nothing is cached.
    return new TLinEllipsoidalConstructiveGeometry(fEllipsoid, fTolerance);
  }

  @Override
  protected ILinTopologyUtil getTopologyUtil() {
    return new TLinTopologyUtilEllipsoidal(fEllipsoid, fTolerance);
  }

  @Override
  protected ILinAdvancedBinaryTopologyUtil getAdvancedBinaryTopologyUtil() {
    return new TLinEllipsoidalAdvancedBinaryTopologyUtil(fEllipsoid, fTolerance);
  }

  @Override
  protected ILcd2DEditableBounds createBounds(ILcdPoint aPoint) {
    // Degenerate bounds of zero width and height at the given point.
    return new TLcdLonLatBounds(aPoint, 0, 0);
  }

  @Override
  protected ILcdPolygon createPolygon(ILcd2DEditablePointList aPointList) {
    return new TLcdLonLatPolygon(aPointList);
  }

  @Override
  protected ILcdCircle createCircle(ILcdPoint aCenter, double aWidth) {
    return new TLcdLonLatCircle(aCenter, aWidth, fEllipsoid);
  }

  @Override
  protected ILcdCircularArc createCircularArc(ILcdPoint aCenter, double aWidth, double aStartAngle, double aTotalAngle) {
    return new TLcdLonLatCircularArcByCenterPoint(aCenter, aWidth, aStartAngle, aTotalAngle, fEllipsoid);
  }

  @Override
  protected ILcd2DEditablePointList offsetPoints(ILcdPoint aStartPoint, ILcdPoint aEndPoint, double aOffset, double aAngle) {
    // azimuth0 is the heading leaving the start point; azimuth1 reverses the back azimuth from end
    // to start, giving the heading with which the geodesic arrives at the end, so each end is
    // offset relative to its own local direction.
    double azimuth0 = azimuth(aStartPoint, aEndPoint);
    double angle0 = azimuth2angle(azimuth0) + aAngle;
    double azimuth1 = azimuth(aEndPoint, aStartPoint) + Math.PI;
    double angle1 = azimuth2angle(azimuth1) + aAngle;
    ILcdPoint startOffset = pointAtDistance(aStartPoint, aOffset, angle0);
    ILcdPoint endOffset = pointAtDistance(aEndPoint, aOffset, angle1);
    List<ILcd2DEditablePoint> offsetPoints = new ArrayList<ILcd2DEditablePoint>();

    // The result holds the start offset, the refined interior points in path order, then the end
    // offset.
    offsetPoints.add(startOffset.cloneAs2DEditablePoint());
    appendOffsetPoints(aStartPoint, aEndPoint, startOffset, endOffset, aOffset, aAngle, offsetPoints);
    offsetPoints.add(endOffset.cloneAs2DEditablePoint());

    return new TLcd2DEditablePointList(offsetPoints.toArray(new ILcd2DEditablePoint[offsetPoints.size()]), false);
  }

  /**
   * Variant for offset end points that are already known: only the interior refinement between
   * them is computed.
   */
  @Override
  protected ILcd2DEditablePointList offsetPoints(ILcdPoint aStartPoint, ILcdPoint aEndPoint, ILcdPoint aStartOffset, ILcdPoint aEndOffset, double aOffset, double aAngle) {
    List<ILcd2DEditablePoint> offsetPoints = new ArrayList<ILcd2DEditablePoint>();
    offsetPoints.add(aStartOffset.cloneAs2DEditablePoint());
    appendOffsetPoints(aStartPoint, aEndPoint, aStartOffset, aEndOffset, aOffset, aAngle, offsetPoints);
    offsetPoints.add(aEndOffset.cloneAs2DEditablePoint());
    return new TLcd2DEditablePointList(offsetPoints.toArray(new ILcd2DEditablePoint[offsetPoints.size()]), false);
  }

  /**
   * A queue drives breadth-first subdivision: each segment pairs a piece of the base geodesic with
   * the chord between its offset points; the base midpoint is offset by aOffset and kept, and if
   * the chord midpoint strays from the intended offset distance by more than maxError, both halves
   * are queued with one less depth.
   */
  private void appendOffsetPoints(ILcdPoint aStartPoint, ILcdPoint aEndPoint, ILcdPoint aStartOffset, ILcdPoint aEndOffset, double aOffset, double aAngle, List<ILcd2DEditablePoint> aPointListSFCT) {
    // Example: offset ends 10 km apart give maxError = 50 m, so a chord midpoint 960 m from the
    // base midpoint with aOffset 1000 m is split further.
    double maxError = fEllipsoid.geodesicDistance(aStartOffset, aEndOffset) * MAX_ERROR_RATIO;
    List<ILcd2DEditablePoint> newPoints = new ArrayList<ILcd2DEditablePoint>();
    Queue<Segment> segments = new LinkedList<Segment>();
    segments.add(new Segment(aStartPoint, aEndPoint, aStartOffset, aEndOffset, INITIAL_DEPTH));
    while (!segments.isEmpty()) {
      Segment segment = segments.remove();
      int counter = segment.getCounter();
      TLcdLonLatPoint midPoint = new TLcdLonLatPoint();
      TLcdLonLatPoint midOffset = new TLcdLonLatPoint();
      fEllipsoid.geodesicPointSFCT(segment.getStartPoint(), segment.getEndPoint(), 0.5, midPoint);
      fEllipsoid.geodesicPointSFCT(segment.getStartOffset(), segment.getEndOffset(), 0.5, midOffset);
      // Geodesic midpoints come back with normalized longitudes; shifting them into the span of
      // the segment ends keeps them continuous when the segment crosses the antimeridian.
      midPoint.move2D(wrapLonIntoRange(midPoint.getLon(), segment.getStartPoint().getX(), segment.getEndPoint().getX()), midPoint.getLat());
      midOffset.move2D(wrapLonIntoRange(midOffset.getLon(), segment.getStartOffset().getX(), segment.getEndOffset().getX()), midOffset.getLat());
      // The direction for every midpoint is taken toward the overall end point, not toward the
      // segment end.
      double azimuth = azimuth(midPoint, aEndPoint);
      double angle = azimuth2angle(azimuth) + aAngle;
      ILcd2DEditablePoint p = pointAtDistance(midPoint, aOffset, angle).cloneAs2DEditablePoint();
      newPoints.add(p);

      double dist = fEllipsoid.geodesicDistance(midPoint, midOffset);
      // Segments with depth 0 still contribute their midpoint above but are never split, which
      // caps the work even if the error never drops below maxError.
      if (Math.abs(aOffset - dist) > maxError && counter > 0) {
        segments.add(new Segment(segment.getStartPoint(), midPoint, segment.getStartOffset(), p, counter - 1));
        segments.add(new Segment(midPoint, segment.getEndPoint(), p, segment.getEndOffset(), counter - 1));
      }
    }
    // Breadth-first order visits midpoints level by level rather than along the path, so sorting
    // by geodesic distance from the start offset restores path order before appending.
    final ILcdPoint start = aStartOffset;
    Collections.sort(newPoints, new Comparator() {
      public int compareByDistance(ILcdPoint o1, ILcdPoint o2) {
        double d1 = fEllipsoid.geodesicDistance(start, o1);
        double d2 = fEllipsoid.geodesicDistance(start, o2);
        return d1 < d2 ? -1 : ((d1 == d2) ? 0 : 1);
      }

      @Override
      public int compare(Object x0, Object x1) {
        return compareByDistance((ILcdPoint) x0, (ILcdPoint) x1);
      }
    });
    for (ILcd2DEditablePoint point : newPoints) {
      aPointListSFCT.add(point);
    }
  }

  /**
   * Work item for appendOffsetPoints: a piece of the base geodesic, the matching offset end
   * points, and how many more times it may be split.
   */
  private static class Segment {
    private ILcdPoint startPoint;
    private ILcdPoint endPoint;
    private ILcdPoint startOffset;
    private ILcdPoint endOffset;
    private int counter;

    private Segment(ILcdPoint aStartPoint, ILcdPoint aEndPoint, ILcdPoint aStartOffset, ILcdPoint aEndOffset, int aCounter) {
      startPoint = aStartPoint;
      endPoint = aEndPoint;
      startOffset = aStartOffset;
      endOffset = aEndOffset;
      counter = aCounter;
    }

    public ILcdPoint getStartPoint() {
      return startPoint;
    }

    public ILcdPoint getEndPoint() {
      return endPoint;
    }

    public ILcdPoint getStartOffset() {
      return startOffset;
    }

    public ILcdPoint getEndOffset() {
      return endOffset;
    }

    public int getCounter() {
      return counter;
    }
  }

  /**
   * Returns 1 when, seen from the previous point, the next point lies less than half a turn
   * clockwise of the current point, else -1; azimuths are radians clockwise from north, and diff
   * is azimuth2 - azimuth1 brought into (0, 2π], e.g. azimuth1 = 350° and azimuth2 = 10° give diff
   * = 20°, so 1.
   */
  @Override
  protected int turn(ILcdPoint aPreviousPoint, ILcdPoint aCurrentPoint, ILcdPoint aNextPoint) {
    double azimuth1 = azimuth(aPreviousPoint, aCurrentPoint);
    double azimuth2 = azimuth(aPreviousPoint, aNextPoint);
    double diff = azimuth2 + (TWO_PI - azimuth1);
    if (diff > TWO_PI) {
      diff = diff - TWO_PI;
    }
    // Equal or opposite azimuths put the three points on one geodesic; then the azimuths seen from
    // the current point decide: 2 when previous and next lie in the same direction from it (the
    // path doubles back), 0 otherwise.
    if (Math.abs(azimuth2 - azimuth1) < 1e-10 || Math.abs((Math.abs(azimuth2 - azimuth1) - Math.PI)) < 1e-10) {
      double azimuth3 = azimuth(aCurrentPoint, aPreviousPoint);
      double azimuth4 = azimuth(aCurrentPoint, aNextPoint);
      diff = wrapLonIntoRange(azimuth3 - azimuth4, -180, 180);
      return Math.abs(diff) < 1e-10 ? 2 : 0;
    } else {
      if (diff < Math.PI) {
        return 1;
      } else {
        return -1;
      }
    }
  }

  @Override
  protected double angle(ILcdPoint aPreviousPoint, ILcdPoint aCurrentPoint, ILcdPoint aNextPoint) {
    // az0 is the heading from previous to current; az1 reverses the heading from next to current,
    // giving the heading leaving current toward next, so their difference in degrees is the change
    // of direction at current.
    double az0 = fEllipsoid.forwardAzimuth2D(aPreviousPoint, aCurrentPoint);
    double az1 = fEllipsoid.forwardAzimuth2D(aNextPoint, aCurrentPoint) - Math.PI;
    return TLcdCartesian.normalizeAngle((az1 - az0) * 180 / Math.PI);
  }

  @Override
  protected ILcdPoint pointAtDistance(ILcdPoint aPoint, double aDistance, double aAngle) {
    // Converts a math angle to an azimuth in degrees clockwise from north: angle 0 gives 90
    // (east), π/2 gives 0 (north), π gives -90 (west).
    double azimuth = (PI_OVER_2 - aAngle) * (180.0 / Math.PI);
    TLcdLonLatPoint newPoint = new TLcdLonLatPoint();
    fEllipsoid.geodesicPointSFCT(aPoint, aDistance, azimuth, newPoint);
    // Keeps the longitude on the side of the source implied by the heading, so a point reached
    // eastward across the antimeridian gets a longitude greater than the source.
    newPoint.move2D(unwrapLonNear(newPoint.getX(), aPoint.getX(), azimuth), newPoint.getY());
    return newPoint;
  }

  @Override
  protected double azimuth(ILcdPoint aPoint1, ILcdPoint aPoint2) {
    return fEllipsoid.forwardAzimuth2D(aPoint1, aPoint2);
  }

  @Override
  protected double distance(ILcdPoint aPoint1, ILcdPoint aPoint2) {
    return fEllipsoid.geodesicDistance(aPoint1, aPoint2);
  }

  @Override
  protected double distance(ILcdPoint aPoint1, ILcdPoint aPoint2, ILcdPoint aPoint) {
    // Scratch point receiving the closest point; only the returned distance is used, and it comes
    // from spherical geometry rather than fEllipsoid.
    ILcd2DEditablePoint p = new TLcdLonLatPoint();
    return TLcdSphereUtil.closestPointOnGeodesic(aPoint1, aPoint2, aPoint, p);
  }

  @Override
  protected ILcdPoint intersection(ILcdPoint aPoint1, ILcdPoint aPoint2, ILcdPoint aPoint3, ILcdPoint aPoint4) {
    // Returns null when the two geodesic segments do not intersect.
    if (fEllipsoid.intersects2DLS(aPoint1, aPoint2, aPoint3, aPoint4)) {
      ILcd2DEditablePoint aPoint = new TLcdLonLatPoint();
      fEllipsoid.intersection2DLSSFCT(aPoint1, aPoint2, aPoint3, aPoint4, aPoint);
      return aPoint;
    } else {
      return null;
    }
  }

  @Override
  protected ILcd2DEditablePointList discretizeCircularArc(ILcdPoint aCenter, double aRadius, double aStartAngle, double aTotalAngle) {
    // Pieces start at 4 and double until the arc midpoint over one piece lies within 1% of the
    // radius from its chord, capped near 64 per full turn; when maxPoints is 4 or less (arcs under
    // 5/64 of a turn) the loop is skipped and 4 pieces are kept.
    int maxPoints = (int) (64 * Math.abs(aTotalAngle) / TWO_PI);
    int nPoints = 4;
    double angleDelta = aTotalAngle / nPoints;
    double maxError = 0.01 * aRadius;
    while (nPoints < maxPoints) {
      ILcdPoint p0 = pointAtDistance(aCenter, aRadius, 0);
      ILcdPoint p1 = pointAtDistance(aCenter, aRadius, angleDelta);
      ILcdPoint p2 = pointAtDistance(aCenter, aRadius, angleDelta / 2);
      ILcd2DEditablePoint p = new TLcdLonLatPoint();
      if (TLcdEllipsoidUtil.closestPointOnGeodesic(p0, p1, p2, fEllipsoid, 0, fTolerance, p) <= maxError) {
        break;
      }
      nPoints *= 2;
      angleDelta = aTotalAngle / nPoints;
    }
    // n pieces need n+1 points so that both ends, aStartAngle and aStartAngle + aTotalAngle, are
    // included.
    nPoints++;
    ILcd2DEditablePoint[] points = new ILcd2DEditablePoint[nPoints];
    for (int i = 0; i < nPoints; i++) {
      double angle = aStartAngle + i * angleDelta;
      points[i] = pointAtDistance(aCenter, aRadius, angle).cloneAs2DEditablePoint();
    }

    return new TLcd2DEditablePointList(points, false);
  }

  /**
   * Normalizes the azimuth to [0, 360], then moves aLon by whole turns: for eastward headings
   * (below 180) to at least aFixedLon, for the others to at most aFixedLon, and otherwise to
   * within 360 of it. Example: from longitude 179 heading east at azimuth 90, a result of -179
   * becomes 181.
   */
  private static double unwrapLonNear(double aLon, double aFixedLon, double aAzimuth) {
    double azimuth = aAzimuth;
    if (azimuth > 360) {
      while (azimuth > 360) {
        azimuth -= 360;
      }
    } else if (azimuth < 0) {
      while (azimuth < 0) {
        azimuth += 360;
      }
    }
    double correctedLon = aLon;
    if (azimuth < 180) {
      if (correctedLon < aFixedLon) {
        while (correctedLon < aFixedLon) {
          correctedLon += 360;
        }
      } else {
        while (Math.abs(aFixedLon - correctedLon) > 360) {
          correctedLon -= 360;
        }
      }
    } else {
      if (correctedLon > aFixedLon) {
        while (correctedLon > aFixedLon) {
          correctedLon -= 360;
        }
      } else {
        while (Math.abs(aFixedLon - correctedLon) > 360) {
          correctedLon += 360;
        }
      }
    }
    return correctedLon;
  }

  /**
   * Leaves aLon unchanged when it matches either bound within 1e-10; below the smaller bound it
   * gains whole turns until it is not, above the larger it loses them. Example: bounds 170 and 190
   * with aLon -179 give 181.
   */
  private static double wrapLonIntoRange(double aLon, double aLon1, double aLon2) {
    if (Math.abs(aLon - aLon1) < 1e-10 || Math.abs(aLon - aLon2) < 1e-10) {
      return aLon;
    } else {
      double minLon = Math.min(aLon1, aLon2);
      double maxLon = Math.max(aLon1, aLon2);
      double correctedLon = aLon;
      if (correctedLon < minLon) {
        while (correctedLon < minLon) {
          correctedLon += 360;
        }
      } else if (correctedLon > maxLon) {
        while (correctedLon > maxLon) {
          correctedLon -= 360;
        }
      }
      return correctedLon;
    }
  }
}
