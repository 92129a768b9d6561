/*
 * Finds measure (M) values on measured polylines and the points, angles and envelope hits that
 * belong to given measures. The input is a shape list whose parts are all cast to
 * MeasuredPolyline. Point lookups bisect twice: first over the parts by their first and last
 * measures, then over the vertices of the chosen part. Both searches only work when the parts, and
 * the vertices within each part, run in non-decreasing measure order. Range tests clip each part
 * to the measure interval and test the clipped pieces segment by segment. Angle lookups project
 * the vertices to screen coordinates through shared static scratch points, so calls to them share
 * state.
 */
package com.luciad.shape.shape2D;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.contour.isoline.AngleUtil;
import com.luciad.format.shp.MeasuredPolyline;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.ILcdPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.graphics.ViewProjector;

/**
 * Utility methods to retrieve the measure of a point on a polyline or to find
 * a point at a given measure on a polyline.
 *
 */
public class PolylineMeasure {

  private static Logger logger = LoggerFactory.getLogger(PolylineMeasure.class.getName());

  /**
   * Both trace flags are global switches read by every static method; they only add logging and
   * never change a result.
   */
  public static boolean traceSearch = false;
  public static boolean traceMeasure = false;
  private ILcdShapeList shape;
  private MeasuredPolyline polyline;

  /**
   * Counts calls to measureAtClosestPoint made while traceMeasure is on; it is never reset, so the
   * per-segment detail is logged only for the first 100 such calls.
   */
  private static int traceCount = 0;

  /** Return the M-value of a point.
   * The m value of the closest point on the polyline is returned.
   */
  public static double measureAtClosestPoint(ILcdShapeList multiShape, ILcdPoint point) {
    if(traceMeasure) {
      logger.trace("GetM for (" + point.getX() + "," + point.getY() + ")");
      traceCount++;
    }

    // Reused as the output of every distanceToSegment call; after a new minimum it holds the
    // closest point on that segment.
    MutablePoint2D closest = new MutablePoint2D();
    // Tracks the smallest distance seen over all parts. The strict comparisons below keep the
    // first part or segment reached when distances tie.
    double minframe = Double.MAX_VALUE;
    // Stays -1 when the list has no parts or every part is null or empty.
    double m = -1;
    for(int i = 0; i < multiShape.getShapeCount(); i++) {
      MeasuredPolyline poly = (MeasuredPolyline)multiShape.getShape(i);
      if(poly == null || poly.getPointCount() <= 0) {
        continue;
      }

      // A single-point part has no segment, so its only measure competes on plain point distance.
      if(poly.getPointCount() == 1) {
        double fr = TLcdCartesian.distance2D(point, poly.getPoint(0));
        if(fr < minframe) {
          m = poly.getMeasure(0);
          minframe = fr;
        }
      } else {

        for(int j = 0; j < poly.getPointCount() - 1; j++) {
          double ds = AngleUtil.distanceToSegment(poly.getPoint(j), poly.getPoint(j + 1), point, closest);
          if(ds < minframe) {
            // The position along the segment is measured on the axis with the larger extent, which
            // keeps the divisor as large as possible. Example: segment (0,0)-(10,2) with measures
            // 100 and 200 and closest point (5,1) gives diffx=10, diffy=2, ratio=5/10=0.5, and the
            // result is m=150.
            double diffx = Math.abs(poly.getPoint(j + 1).getX() - poly.getPoint(j).getX());
            double diffy = Math.abs(poly.getPoint(j + 1).getY() - poly.getPoint(j).getY());
            double ratio;
            if(diffx < diffy) {
              // A zero-length segment (diffx and diffy both 0) gives ratio 0, so the measure of
              // its start vertex is used.
              ratio = diffy > 0 ? Math.abs(closest.getY() - poly.getPoint(j).getY()) / diffy : 0;
            } else {
              ratio = diffx > 0 ? Math.abs(closest.getX() - poly.getPoint(j).getX()) / diffx : 0;
            }
            if(traceMeasure && traceCount < 100) {
              logger.trace("closest point=" + closest);
              logger.trace("Point " + j + "=" + poly.getPoint(j));
              logger.trace("Point " + (j + 1) + "=" + poly.getPoint(j + 1));
              logger.trace("diffx=" + diffx);
              logger.trace("diffy=" + diffy);
              logger.trace("ratio=" + ratio);
            }
            m = poly.getMeasure(j) + ((poly.getMeasure(j + 1) - poly.getMeasure(j)) * ratio);
            minframe = ds;
          }
        }
      }
    }
    if(traceMeasure) {
      logger.trace("Result=" + m);
    }
    return m;
  }

  /**
   * Looks only at the first part: when it is empty the result is null, even if later parts have
   * points.
   */
  public static ILcdPoint getFirstPoint(ILcdShapeList multiShape) {
    if(multiShape.getShapeCount() > 0) {
      MeasuredPolyline poly = (MeasuredPolyline)multiShape.getShape(0);
      if(poly.getPointCount() > 0) {
        return poly.getPoint(0);
      }
    }
    return null;
  }

  public static ILcdPoint getLastPoint(ILcdShapeList multiShape) {
    if(multiShape.getShapeCount() > 0) {
      MeasuredPolyline poly = (MeasuredPolyline)multiShape.getShape(multiShape.getShapeCount() - 1);
      if(poly.getPointCount() > 0) {
        return poly.getPoint(poly.getPointCount() - 1);
      }
    }
    return null;
  }

  /**
   * Double.MAX_VALUE marks "no first measure", which is returned when there are no parts or the
   * first part is empty.
   */
  public static double getFirstM(ILcdShapeList multiShape) {
    if(multiShape.getShapeCount() > 0) {
      MeasuredPolyline poly = (MeasuredPolyline)multiShape.getShape(0);
      if(poly.getPointCount() > 0) {
        return poly.getMeasure(0);
      }
    }
    return Double.MAX_VALUE;
  }

  /**
   * Double.MIN_VALUE, the smallest positive double, marks "no last measure" for an empty list or
   * an empty last part.
   */
  public static double getLastM(ILcdShapeList multiShape) {
    if(multiShape.getShapeCount() > 0) {
      MeasuredPolyline poly = (MeasuredPolyline)multiShape.getShape(multiShape.getShapeCount() - 1);
      if(poly.getPointCount() > 0) {
        return poly.getMeasure(poly.getPointCount() - 1);
      }
    }
    return Double.MIN_VALUE;
  }

  /**
   * Example: a first measure of 0 and a last measure of 500 give 500. The result is only
   * meaningful when both ends exist.
   */
  public static double getMRange(ILcdShapeList multiShape) {
    return getLastM(multiShape) - getFirstM(multiShape);
  }

  public static ILcdPoint findPointAtM(ILcdShapeList multiShape, double m) {
    // A zero offset returns points on the line itself. An exact hit on a vertex returns the stored
    // vertex object itself, not a copy.
    return findPointAtMInRange(multiShape, m, 0.0);
  }

  /**
   * Finds a point in a PolylineZ segment at a given range.
   * @param range The range for which one is looking for points.
   * @param delta The offset from the polyline.
   * @return A valid point on the polylineZ or null
   */
  public static ILcdPoint findPointAtMInRange(ILcdShapeList multiShape,
                                           double range,
                                           double delta) {
    ILcdPoint p = null;

    // An empty list gives null without searching.
    if(multiShape.getShapeCount() > 0) {
      p = searchPointAtMInRange(multiShape, 0, multiShape.getShapeCount() - 1, range, delta);
    }
    return p;
  }

  private static ILcdPoint searchPointAtMInRange(ILcdShapeList multiShape,
                                              int begin,
                                              int end,
                                              double range,
                                              double delta) {
    // Bisects the parts between begin and end inclusive. The range can only narrow because the
    // midpoint is strictly inside once end - begin >= 2.
    if(begin > end) {
      return null;
    }
    if(begin == end) {
      if(traceSearch) {
        logger.trace("PolylineZ found at " + begin + "(begin=end)");
      }
      return findPointOnPolyline((MeasuredPolyline)multiShape.getShape(begin), range, delta);
    } else if(begin + 1 == end) {
      ILcdPoint p = null;
      if(traceSearch) {
        logger.trace("PolylineZ searched in " + begin + "(begin+1=end)");
      }
      p = findPointOnPolyline((MeasuredPolyline)multiShape.getShape(begin), range, delta);
      if(p == null) {
        if(traceSearch) {
          logger.trace("PolylineZ searched in " + begin + "(begin+1=end)");
        }
        p = findPointOnPolyline((MeasuredPolyline)multiShape.getShape(end), range, delta);
      }
      return p;
    }
    // Example: five parts and range 350. i=2 has measures 200..300, its last measure is below 350,
    // so parts 2..4 are searched. There i=3 covers 300..400, so the point is found on part 3.
    int i = (end + begin) / 2;
    MeasuredPolyline poly = (MeasuredPolyline)multiShape.getShape(i);
    // The midpoint part stays inside both sub-ranges because a measure equal to one of its end
    // measures can lie on it or on a neighbour.
    if(poly.getMeasure(0) > range) {
      if(traceSearch) {
        logger.trace("PolylineZ Search between " + begin + " and " + i);
      }
      return searchPointAtMInRange(multiShape, begin, i, range, delta);
    } else if(poly.getMeasure(poly.getPointCount() - 1) < range) {
      if(traceSearch) {
        logger.trace("PolylineZ Search between " + i + " and " + end);
      }
      return searchPointAtMInRange(multiShape, i, end, range, delta);
    }
    if(traceSearch) {
      logger.trace("PolylineZ found with " + i);
    }
    return findPointOnPolyline(poly, range, delta);
  }

  private static ILcdPoint findPointOnPolyline(MeasuredPolyline poly, double range, double delta) {
    if(poly.getPointCount() == 0) {
      return null;
    }
    // A single vertex matches only on exact equality and is returned without any offset.
    if(poly.getPointCount() == 1) {
      if(poly.getMeasure(0) == range) {
        return poly.getPoint(0);
      } else {
        return null;
      }
    } else {
      return searchPointOnPolyline(0, poly.getPointCount() - 1, poly, range, delta);
    }
  }

  /**
   * Bisects the vertices of one part. It needs non-decreasing measures and stops on a two-vertex
   * window, which is one segment.
   */
  private static ILcdPoint searchPointOnPolyline(int begin,
                                              int end,
                                              MeasuredPolyline poly,
                                              double range,
                                              double delta) {

    if(traceSearch) {
      logger.trace("Point " + range + " searched between " + begin + " and " + end);
    }
    if(poly == null) {
      return null;
    }
    if(end < begin) {
      return null;
    }
    if(end == begin) {
      if(traceSearch) {
        logger.trace("Point " + range + " maybe found at " + end + "(begin=end)");
      }
      return poly.getMeasure(begin) == range ? poly.getPoint(begin) : null;
    } else if(end == begin + 1) {
      // Exact end hits are returned as the vertex itself, shifted perpendicular to this segment
      // when delta is non-zero.
      if(range == poly.getMeasure(begin)) {
        if(traceSearch) {
          logger.trace("Point " + range + " found at " + begin + "(begin+1=end)");
        }
        return offsetPoint(poly.getPoint(begin), poly.getPoint(begin), poly.getPoint(end), delta);
      } else if(range == poly.getMeasure(end)) {
        if(traceSearch) {
          logger.trace("Point " + range + " found at " + end + "(begin+1=end)");
        }
        return offsetPoint(poly.getPoint(end), poly.getPoint(begin), poly.getPoint(end), delta);
      } else if(range > poly.getMeasure(begin) && range < poly.getMeasure(end)) {
        if(traceSearch) {
          logger.trace("Point " + range + " found between " + begin + " and " + end + " (begin+1=end)");
        }
        return interpolatePointOnSegment(poly, begin, range, delta);
      } else {
        if(traceSearch) {
          logger.trace("Point " + range + " not found (begin+1=end)");
        }
        return null;
      }
    }

    // With end - begin >= 2 here, i is at least begin+1 and at most end-1. The window shrinks on
    // each call, and the neighbour choices in the exact-hit branch always pick i-1 and i+1.
    int i = begin + ((end - begin) / 2);

    if(poly.getMeasure(i) < range) {
      if(traceSearch) {
        logger.trace("Point " + range + " searched between " + i + " and " + end);
      }
      // The midpoint is kept in the next window, so a measure between vertices i and i+1 still
      // ends in a two-vertex case that contains both.
      return searchPointOnPolyline(i, end, poly, range, delta);
    } else if(poly.getMeasure(i) > range) {
      if(traceSearch) {
        logger.trace("Point " + range + " searched between " + begin + " and " + i);
      }
      return searchPointOnPolyline(begin, i, poly, range, delta);
    } else if(poly.getMeasure(i) == range) {
      if(traceSearch) {
        logger.trace("Point " + range + " found at " + i);
      }
      // At an interior vertex the offset runs perpendicular to the chord from the previous to the
      // next vertex.
      return offsetPoint(poly.getPoint(i),
                         i > begin ? poly.getPoint(i - 1) : poly.getPoint(begin),
                         i < end ? poly.getPoint(i + 1) : poly.getPoint(end),
                         delta);
    }

    // Reached when range is NaN, because NaN fails all three comparisons above.
    if(traceSearch) {
      logger.trace("Point " + range + " not found ");
    }
    return null;
  }

  private static ILcdPoint interpolatePointAtM(MeasuredPolyline poly, int index, double m) {
    return interpolatePointOnSegment(poly, index, m, 0.0);
  }

  /**
   * Example: measures 100 and 200, m=125, p1=(0,0), p2=(8,4) give alpha=0.25 and the point (2,1),
   * then the offset by delta is applied.
   */
  private static ILcdPoint interpolatePointOnSegment(MeasuredPolyline poly, int index, double m, double delta) {
    // Equal measures at both ends would divide by zero, so the start vertex itself is returned
    // with no offset.
    if(poly.getMeasure(index + 1) == poly.getMeasure(index)) {
      if(traceSearch) {
        logger.trace("Consecutive points have same M ( " + poly.getMeasure(index) + ")");
      }
      return poly.getPoint(index);
    }

    double alpha = (m - poly.getMeasure(index)) / (poly.getMeasure(index + 1) - poly.getMeasure(index));
    ILcdPoint p1 = poly.getPoint(index);
    ILcdPoint p2 = poly.getPoint(index + 1);
    // A new MutablePoint2D receives the translation, so the polyline's own points are not moved.
    // Points of any other type make this throw.
    if(p1 instanceof MutablePoint2D && p2 instanceof MutablePoint2D) {
      return offsetPointPerpendicular(new MutablePoint2D(p1.getX() + alpha * (p2.getX() - p1.getX()),
                                                         p1.getY() + alpha * (p2.getY() - p1.getY())), p1, p2, delta);
    } else {
      throw new UnsupportedOperationException("This operation is only supported for XY points");
    }
  }

  /**
   * Mutates and returns p. The shift always has length |delta|. The side depends on direction:
   * orientation is +1 only when p2 lies above p1, and horizontal or downward segments get -1.
   */
  private static ILcdPoint offsetPointPerpendicular(ILcd2DEditablePoint p, ILcdPoint p1, ILcdPoint p2, double delta) {
    //Offset the point over an offset of delta perpendicular to the segment p1p2
    double alpha = Math.atan2(p2.getY() - p1.getY(), p2.getX() - p1.getX());
    int orientation = (p2.getY() - p1.getY()) > 0 ? 1 : -1;
    // Example: segment (0,0)->(0,10) gives alpha=π/2 and orientation 1, so the shift is (delta,
    // 0). Segment (0,0)->(10,0) gives alpha=0 and orientation -1, so the shift is (0, delta).
    p.translate2D(orientation * delta * Math.sin(alpha), -orientation * delta * Math.cos(alpha));

    return p;
  }

  private static ILcdPoint offsetPoint(ILcdPoint p, ILcdPoint p1, ILcdPoint p2, double delta) {
    // With no offset the argument is returned as is, often a stored polyline vertex.
    if(delta == 0) {
      return p;
    }
    //Offset the point over an offset of delta perpendicular to the segment p1p2
    return offsetPointPerpendicular(p.cloneAs2DEditablePoint(), p1, p2, delta);
  }

  /** Tests whether the shape intersects the envelope at the given range */
  public static boolean intersectsEnvelopeAtM(ILcdShapeList multiShape, double m, ILcdBounds env) {
    // Measure lookup uses no offset, so only the exact point at m is tested against the rectangle.
    ILcdPoint p = PolylineMeasure.findPointAtM(multiShape, m);
    if(p == null) {
      return false;
    }
    return AngleUtil.rectangleContains(p.getX(),
                                       p.getY(),
                                       env.getMinX(),
                                       env.getMinY(),
                                       env.getWidth(),
                                       env.getHeight());
  }

  /** Tests whether the shape intersects the envelope between the given ranges */
  public static boolean intersectsEnvelopeInRange(ILcdShapeList multiShape,
                                                  double m1,
                                                  double m2,
                                                  ILcdBounds env) {
    // An inverted range is treated as empty, and a zero-width range falls back to the single-point
    // test.
    if(m2 < m1) {
      return false;
    }
    if(m2 == m1) {
      return intersectsEnvelopeAtM(multiShape, m1, env);
    }

    // lastPolyM holds the first measure of the previously visited part and starts at
    // Double.MIN_VALUE. It stops the scan once a part starting at or beyond m2 has been visited.
    int i = 0;
    double lastPolyM = Double.MIN_VALUE;
    MeasuredPolyline poly;
    while(lastPolyM < m2 && i < multiShape.getShapeCount()) {
      // Visits parts in list order and returns true on the first part whose clipped piece touches
      // the envelope.
      poly = (MeasuredPolyline)multiShape.getShape(i++);

      if(rangeIntersectsEnvelope(m1, m2, poly, env)) {
        return true;
      }
      if(poly.getPointCount() > 0) {
        lastPolyM = poly.getMeasure(0);
      }

    }
    return false;
  }

  /** Tests whether envelope intersects a piece of a feature between the given ranges */
  private static boolean rangeIntersectsEnvelope(double m1,
                                                 double m2,
                                                 MeasuredPolyline poly,
                                                 ILcdBounds env) {

    // A single-point part counts as a hit whenever its measure lies in [m1, m2]; its position is
    // not tested against env. Parts whose measure span lies wholly outside the range are rejected
    // next.
    if(poly.getPointCount() < 1) {
      return false;
    } else if(poly.getPointCount() == 1) {
      return poly.getMeasure(0) >= m1 && poly.getMeasure(0) <= m2;
    } else if(m1 > poly.getMeasure(poly.getPointCount() - 1)) {
      return false;
    } else if(m2 < poly.getMeasure(0)) {
      return false;
    }

    //Move to start
    int j = 0;
    ILcdPoint fp = null;// fp is not null when the actual section in the polysection (m1,m2) starts on this part
    // When this part starts below m1, the clipped section starts inside it. The first segment
    // bracketing m1 gives an interpolated start point, and j is left at that segment's end vertex.
    // Otherwise the section starts at vertex 0.
    if(poly.getMeasure(0) < m1) {
      // Example: measures 0,10,20,30 with m1=5 and m2=25. fp is interpolated at 5 on segment 0 and
      // j=1. Segments 5->v1 and v1->v2 are tested. Then j=3 stops the loop, and the last piece
      // runs from v2 to the point interpolated at 25.
      while(fp == null && j < poly.getPointCount() - 1) {
        if(poly.getMeasure(j) <= m1 && poly.getMeasure(j + 1) >= m1) {
          fp = interpolatePointAtM(poly, j, m1);
        }
        j += 1;
      }
      if(fp == null) {
        return false;
      }
    } else {
      fp = poly.getPoint(j);
      j += 1;
    }
    //search for all intermediary points that are within the window
    while(j < poly.getPointCount() && m2 > poly.getMeasure(j)) {
      ILcdPoint sp = poly.getPoint(j);
      j += 1;
      if(segmentIntersectsEnvelope(env, fp, sp)) {// test on sp is done in next segment if necessary
        return true;
      }
      fp = sp;
    }
    // When the loop ran out of vertices, the part ends below m2 and its last full segment has
    // already been tested.
    if(j < poly.getPointCount()) {
      // An exact measure match reuses the vertex; otherwise the segment j-1..j is cut at m2.
      ILcdPoint sp = m2 == poly.getMeasure(j) ? poly.getPoint(j) : interpolatePointAtM(poly, j - 1, m2);
      if(segmentIntersectsEnvelope(env, fp, sp)) {// last test on sp
        return true;
      }
    }
    return false;
  }

  private static boolean segmentIntersectsEnvelope(ILcdBounds env, ILcdPoint fp, ILcdPoint sp) {
    return segmentIntersectsRect(env.getMinX(),
                                 env.getMinY(),
                                 env.getWidth(),
                                 env.getHeight(),
                                 fp.getX(),
                                 fp.getY(),
                                 sp.getX(),
                                 sp.getY());
  }


  /**
   * Determine whether shape intersects zone corresponding to the specified range.
   *
   * @param m1 Start of range
   * @param m2 End of range
   * @param shape The shape to test against
   * @return Whether shape intersects zone
   */
  public static boolean intersectsRangeWithShape(ILcdShapeList multiShape,
                                                 double m1,
                                                 double m2,
                                                 ILcdPolygon shape) {
    // Walks the parts like intersectsEnvelopeInRange. Here lastPolyM, the first measure of the
    // previously visited part, is also handed to rangeIntersectsShape to choose where clipping
    // starts.
    int i = 0;
    double lastPolyM = Double.MIN_VALUE;
    MeasuredPolyline poly;
    while(lastPolyM < m2 && i < multiShape.getShapeCount()) {
      poly = (MeasuredPolyline)multiShape.getShape(i++);

      if(rangeIntersectsShape(lastPolyM, m1, m2, poly, shape)) {
        return true;
      }
      if(poly.getPointCount() > 0) {
        lastPolyM = poly.getMeasure(0);
      }

    }
    return false;

  }

  /** Tests whether the shape intersects a piece of a feature between the given ranges */
  private static boolean rangeIntersectsShape(double masymp,
                                              double m1,
                                              double m2,
                                              MeasuredPolyline poly,
                                              ILcdPolygon shape) {
    if(poly.getPointCount() < 1) {
      return false;
    } else if(poly.getPointCount() == 1) {
      return poly.getMeasure(0) >= m1 && poly.getMeasure(0) <= m2;
    } else if(m1 > poly.getMeasure(poly.getPointCount() - 1)) {
      return false;
    } else if(m2 < poly.getMeasure(0)) {
      return false;
    }

    //Move to start
    int j = 0;
    ILcdPoint fp = null;// fp is not null when the actual section in the polysection (m1,m2) starts on this part
    // Clipping starts inside this part only when the previous part's first measure
    // (Double.MIN_VALUE for the first part) is below m1. Otherwise vertex 0 is the start.
    if(masymp < m1) {
      while(fp == null && j < poly.getPointCount() - 1) {
        if(poly.getMeasure(j) <= m1 && poly.getMeasure(j + 1) >= m1) {
          fp = interpolatePointAtM(poly, j, m1);
        }
        j += 1;
      }
      if(fp == null) {
        return false;
      }
    } else {
      fp = poly.getPoint(j);
      j += 1;
    }
    //search for all intermediary points that are within the window
    while(j < poly.getPointCount() && m2 > poly.getMeasure(j)) {
      ILcdPoint sp = poly.getPoint(j);
      j += 1;
      if(segmentIntersectsShape(shape, fp, sp)) {// test on sp is done in next segment if necessary
        return true;
      }
      fp = sp;
    }
    if(j < poly.getPointCount()) {
      // Same closing step as in rangeIntersectsEnvelope: an exact vertex or a point interpolated
      // at m2 on segment j-1..j.
      ILcdPoint sp = m2 == poly.getMeasure(j) ? poly.getPoint(j) : interpolatePointAtM(poly, j - 1, m2);
      if(segmentIntersectsShape(shape, fp, sp)) {// last test on sp
        return true;
      }
    }
    return false;
  }

  private static boolean segmentIntersectsShape(ILcdPolygon arc,
                                                ILcdPoint fp,
                                                ILcdPoint sp) {
    //segment intersection with the shape is not supported
    return false;
  }

  /** Returns the angle at the given measure */
  public static double getAngleAtMeasure(ILcdShapeList multiShape, double m, ILcdModelXYWorldTransformation mwt, ViewProjector projector) {
    // The angle is boxed so null can mean "this part has no point at m". The first part giving a
    // value wins, and 0 is returned when none does.
    Double angle = null;
    int i = 0;
    MeasuredPolyline poly;
    while(angle == null && i < multiShape.getShapeCount()) {
      poly = (MeasuredPolyline)multiShape.getShape(i++);

      angle = getAngleOnPolyline(poly, m, mwt, projector);
    }
    return angle == null ? 0 : angle;
  }

  private static Double getAngleOnPolyline(MeasuredPolyline poly, double m, ILcdModelXYWorldTransformation mwt, ViewProjector projector) {
    if(poly.getPointCount() < 1) {
      return null;
    } else if(poly.getPointCount() == 1) {
      // A lone vertex has no direction, so a match yields 0.
      return poly.getMeasure(0) == m ? 0D : null;
    }


    // Exact vertex matches are checked over the whole part before any segment, so a measure equal
    // to a vertex never takes a plain segment angle.
    for(int i = 0; i < poly.getPointCount(); i++) {
      if(poly.getMeasure(i) == m) {
        // Casts the part to Ellipse2D2, which is the type getAngleAtVertex takes.
        return getAngleAtVertex((Ellipse2D2)poly, i, mwt, projector);
      }
    }
    for(int i = 1; i < poly.getPointCount(); i++) {
      if(traceSearch) {
        logger.trace("Test for " + m + " between " + poly.getMeasure(i - 1) + " and " + poly.getMeasure(i));
      }
      // Strict bounds, because vertices with equal measure were already handled above.
      if(poly.getMeasure(i - 1) < m && poly.getMeasure(i) > m) {// point in between
        return Double.valueOf(getSegmentAngle(poly.getPoint(i - 1), poly.getPoint(i), mwt, projector));
      }
    }
    return null;
  }


  /** Returns the angle of polyline at index */
  public static double getAngleAtVertex(Ellipse2D2 shape, int index, ILcdModelXYWorldTransformation mwt, ViewProjector projector) {
    // A shape with fewer than two points has no segment and yields 0.
    if(shape.getPointCount() < 2) {
      return 0D;
    }
    if(index == 0) {
      return getSegmentAngle(shape.getPoint(0),
                             shape.getPoint(1),
                             mwt,
                             projector);
    } else if(index == shape.getPointCount() - 1) {
      return getSegmentAngle(shape.getPoint(index - 1),
                             shape.getPoint(index),
                             mwt,
                             projector);
    }
    // Interior vertices use the mean of the outgoing and incoming segment angles. Example:
    // incoming angle 0 and outgoing π/2 give π/4.
    return (getSegmentAngle(shape.getPoint(index), shape.getPoint(index + 1), mwt, projector) +
            getSegmentAngle(shape.getPoint(index - 1),
                            shape.getPoint(index),
                            mwt,
                            projector)) /
            2D;
  }

  /**
   * Static buffers shared by every getSegmentAngle call. Each call overwrites all three before
   * reading them.
   */
  private static MutablePoint2D scratchPoint = new MutablePoint2D();
  private static MutablePoint2D startScreenPoint = new MutablePoint2D();
  private static MutablePoint2D endScreenPoint = new MutablePoint2D();

  private static double getSegmentAngle(ILcdPoint p0,
                                        ILcdPoint p1,
                                        ILcdModelXYWorldTransformation mwt,
                                        ViewProjector projector) {
    // The angle is taken in projected screen coordinates, not model coordinates. scratchPoint is
    // reused for p1 after the start point has been projected into startScreenPoint.
    try {
      //First transform point from model reference to world reference
      mwt.modelPoint2worldSFCT(p0, scratchPoint);

      // Project the scratch point in a screen point
      projector.projectShape(scratchPoint, startScreenPoint);

      //Do the same for p1

      mwt.modelPoint2worldSFCT(p1, scratchPoint);
      projector.projectShape(scratchPoint, endScreenPoint);

      return Math.atan2(endScreenPoint.getY() - startScreenPoint.getY(),
                        endScreenPoint.getX() - startScreenPoint.getX());
    } catch(TLcdOutOfBoundsException e) {
      // A point that cannot be transformed makes the whole angle 0.
      return 0D;
    }
  }


  private static boolean segmentIntersectsRect(double rectMinX,
                                               double rectMinY,
                                               double rectWidth,
                                               double rectHeight,
                                               double x0,
                                               double y0,
                                               double x1,
                                               double y1) {
    // An endpoint inside the rectangle is enough. A segment lying wholly inside is caught here,
    // since it crosses no edge.
    if(AngleUtil.rectangleContains(x0, y0, rectMinX, rectMinY, rectWidth, rectHeight) ||
       AngleUtil.rectangleContains(x1, y1, rectMinX, rectMinY, rectWidth, rectHeight)) {
      return true;
    }
    //Test on the 4 edge segments of the rectangle
    if(AngleUtil.segmentsIntersect(x0, y0, x1, y1, rectMinX, rectMinY, rectMinX + rectWidth, rectMinY)) {
      return true;
    } else if(AngleUtil.segmentsIntersect(x0, y0, x1, y1, rectMinX, rectMinY, rectMinX, rectMinY + rectHeight)) {
      return true;
    } else if(AngleUtil.segmentsIntersect(x0,
                              y0,
                              x1,
                              y1,
                              rectMinX + rectWidth,
                              rectMinY,
                              rectMinX + rectWidth,
                              rectMinY + rectHeight)) {
      return true;
    } else if(AngleUtil.segmentsIntersect(x0,
                              y0,
                              x1,
                              y1,
                              rectMinX,
                              rectMinY + rectHeight,
                              rectMinX + rectWidth,
                              rectMinY + rectHeight)) {
      return true;
    }
    return false;
  }
}
