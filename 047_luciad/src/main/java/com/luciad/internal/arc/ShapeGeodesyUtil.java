/*
 * Geodesic helpers for arcs, circles and buffered lines on an ellipsoid. The dispatch methods test
 * which shape interface or class an argument implements and forward to ArcGeodesyUtil,
 * PointCircleUtil, GeodesyUtil or PolylineGeodesyUtil, throwing IllegalArgumentException for any
 * other type. For buffers, getBufferBaseShape and getBufferWidth supply the axis and width used by
 * the point-in-buffer test and by the per-segment bounding boxes, and anyBoundsInteract and
 * boundInteractsAny compare those boxes. The remaining methods are numerical searches: a bisection
 * that locates where two geodesic segments cross, a Brent-style root finder and extremum finder
 * over a DoubleFunction, and a golden-section search along a segment for the ellipse-scaled
 * distance. Callers pass in scratch and result points, which the methods overwrite.
 */
package com.luciad.internal.arc;

import com.luciad.internal.circle.DoubleFunction;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.GeodesicMath;
import com.luciad.geodesy.GeodesyUtil;
import com.luciad.internal.circle.PointCircleUtil;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.internal.shape.polyline.PolylineGeodesyUtil;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ArcCircleShape;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.CompoundShape;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdCircularArcBy3Points;
import com.luciad.shape.ILcdCircularArcByBulge;
import com.luciad.shape.ILcdCircularArcByCenterPoint;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdCircleBy3Points;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ShapeCollection;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape2D.BufferedShape;
import com.luciad.shape.shape2D.GeoBox2D;
import com.luciad.shape.shape2D.GeodesicBufferedLine;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.GeodesicPolyline2;
import com.luciad.shape.shape2D.GeodesicPolyline3;
import com.luciad.shape.shape2D.GeodesicSegment;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.VertexList;
import com.luciad.util.math.AngleMath;

/**
 * Holds only static methods and no fields, so each result depends only on the arguments and on the
 * points a call writes into.
 */
class ShapeGeodesyUtil {

  /**
   * Returns the radius and writes the circle's center into the caller-supplied point. ILcdCircle
   * is tested first, so a shape implementing both interfaces takes that branch.
   */
  public static double getCircleRadius(ILcdShape circle,
                                       Ellipsoid aEllipsoid,
                                       ILcd2DEditablePoint center) {
    if (circle instanceof ILcdCircle) {
      // The center is copied into the output point before the radius is returned, so the caller
      // can read both from a single call.
      center.move2D((((ILcdCircle) circle)).getCenter());
      return (((ILcdCircle) circle)).getRadius();
    } else if (circle instanceof ILcdCircleBy3Points) {
      // For a three-point circle, both the radius and the handling of center come from
      // PointCircleUtil.getRadius, which gets the same output point.
      return PointCircleUtil.getRadius(((ILcdCircleBy3Points) circle), aEllipsoid, center);
    } else {
      throw new IllegalArgumentException("ILcdShape " + circle + " is not an ILcdCircle or ILcdCircleBy3Points.");
    }
  }

  /**
   * The three arc interfaces are tried in a fixed order: center point, then bulge, then three
   * points. A shape implementing more than one is handled by the first match, and the returned
   * value is whatever the matching ArcGeodesyUtil method returns.
   */
  static double getArcLength(ILcdCurve aAnnotatedShape, Ellipsoid ellipsoid) {
    if (aAnnotatedShape instanceof ILcdCircularArcByCenterPoint) {
      return ArcGeodesyUtil.getCircleStartAngle((ILcdCircularArcByCenterPoint) aAnnotatedShape, ellipsoid);
    } else if (aAnnotatedShape instanceof ILcdCircularArcByBulge) {
      return ArcGeodesyUtil.getEllipticArcStartAngle((ILcdCircularArcByBulge) aAnnotatedShape, ellipsoid);
    } else if (aAnnotatedShape instanceof ILcdCircularArcBy3Points) {
      return ArcGeodesyUtil.getArcStartAngle((ILcdCircularArcBy3Points) aAnnotatedShape, ellipsoid);
    } else {
      throw new IllegalArgumentException("ILcdShape " + aAnnotatedShape + " is not an ILcdCircularArcByCenterPoint, ILcdCircularArcByBulge or ILcdCircularArcBy3Points.");
    }
  }

  /**
   * Uses the same dispatch order as getArcLength and returns the value of the matching
   * ArcGeodesyUtil method unchanged.
   */
  static double getArcSweepAngle(ILcdCurve aAnnotatedShape, Ellipsoid ellipsoid) {
    if (aAnnotatedShape instanceof ILcdCircularArcByCenterPoint) {
      return ArcGeodesyUtil.getCircleSweepAngle((ILcdCircularArcByCenterPoint) aAnnotatedShape, ellipsoid);
    } else if (aAnnotatedShape instanceof ILcdCircularArcByBulge) {
      return ArcGeodesyUtil.getEllipticArcSweepAngle((ILcdCircularArcByBulge) aAnnotatedShape, ellipsoid);
    } else if (aAnnotatedShape instanceof ILcdCircularArcBy3Points) {
      return ArcGeodesyUtil.getArcSweepAngle((ILcdCircularArcBy3Points) aAnnotatedShape, ellipsoid);
    } else {
      throw new IllegalArgumentException("ILcdShape " + aAnnotatedShape + " is not an ILcdCircularArcByCenterPoint, ILcdCircularArcByBulge or ILcdCircularArcBy3Points.");
    }
  }

  /**
   * Uses the same dispatch order as getArcLength; the output point is passed straight to the
   * selected ArcGeodesyUtil method, and nothing is returned here.
   */
  static void computeArcPoint(ILcdCurve aAnnotatedShape,
                              Ellipsoid ellipsoid,
                              ILcd2DEditablePoint point) {
    if (aAnnotatedShape instanceof ILcdCircularArcByCenterPoint) {
      ArcGeodesyUtil.moveCircleCenterTo((ILcdCircularArcByCenterPoint) aAnnotatedShape, ellipsoid, point);
    } else if (aAnnotatedShape instanceof ILcdCircularArcByBulge) {
      ArcGeodesyUtil.setEllipticArcPoint((ILcdCircularArcByBulge) aAnnotatedShape, ellipsoid, point);
    } else if (aAnnotatedShape instanceof ILcdCircularArcBy3Points) {
      ArcGeodesyUtil.setArcPoint((ILcdCircularArcBy3Points) aAnnotatedShape, ellipsoid, point);
    } else {
      throw new IllegalArgumentException("ILcdShape " + aAnnotatedShape + " is not an ILcdCircularArcByCenterPoint, ILcdCircularArcByBulge or ILcdCircularArcBy3Points.");
    }
  }

  /**
   * Uses the same dispatch order as getArcLength; pPoint is handed to the selected method, and
   * that method's double is returned as is.
   */
  static double getArcDistanceTo(ILcdCurve aAnnotatedShape,
                                 Ellipsoid ellipsoid,
                                 ILcd2DEditablePoint pPoint) {
    if (aAnnotatedShape instanceof ILcdCircularArcByCenterPoint) {
      return ArcGeodesyUtil.setCircleCenterPoint((ILcdCircularArcByCenterPoint) aAnnotatedShape, ellipsoid, pPoint);
    } else if (aAnnotatedShape instanceof ILcdCircularArcByBulge) {
      return ArcGeodesyUtil.setEllipticArcMidpoint((ILcdCircularArcByBulge) aAnnotatedShape, ellipsoid, pPoint);
    } else if (aAnnotatedShape instanceof ILcdCircularArcBy3Points) {
      return ArcGeodesyUtil.setArcMidpoint((ILcdCircularArcBy3Points) aAnnotatedShape, ellipsoid, pPoint);
    } else {
      throw new IllegalArgumentException("ILcdShape " + aAnnotatedShape + " is not an ILcdCircularArcByCenterPoint, ILcdCircularArcByBulge or ILcdCircularArcBy3Points.");
    }
  }

  /**
   * Uses the same dispatch order as getArcLength, with the result taken directly from the matching
   * ArcGeodesyUtil call.
   */
  static double getArcRadius(ILcdCurve aAnnotatedShape, Ellipsoid ellipsoid) {
    if (aAnnotatedShape instanceof ILcdCircularArcByCenterPoint) {
      return ArcGeodesyUtil.getCircleRadius((ILcdCircularArcByCenterPoint) aAnnotatedShape, ellipsoid);
    } else if (aAnnotatedShape instanceof ILcdCircularArcByBulge) {
      return ArcGeodesyUtil.getEllipticArcLength((ILcdCircularArcByBulge) aAnnotatedShape, ellipsoid);
    } else if (aAnnotatedShape instanceof ILcdCircularArcBy3Points) {
      return ArcGeodesyUtil.getArcLength((ILcdCircularArcBy3Points) aAnnotatedShape, ellipsoid);
    } else {
      throw new IllegalArgumentException("ILcdShape " + aAnnotatedShape + " is not an ILcdCircularArcByCenterPoint, ILcdCircularArcByBulge or ILcdCircularArcBy3Points.");
    }
  }

  /**
   * Accepts only CompoundShape and GeodesicBufferedLine. A ShapeCollection stores a width per
   * point and throws here, so code that handles it must branch first, as containsPoint and
   * getSegmentBounds do.
   */
  static double getBufferWidth(ILcdShape buffer) {
    if (buffer instanceof CompoundShape) {
      return ((CompoundShape) buffer).getWidth();
    }
    if (buffer instanceof GeodesicBufferedLine) {
      return ((GeodesicBufferedLine) buffer).getWidth();
    }
    throw new IllegalArgumentException("ILcdShape " + buffer + " is not an ILcdGeoBuffer or TLcdLonLatBuffer.");
  }

  /**
   * Treats only a strictly positive width as present, so zero or negative widths count as none.
   * For a ShapeCollection with per-point widths {0, 0, 5}, the loop returns true at index 2; a
   * collection with no points returns false.
   */
  static boolean hasBufferWidth(ILcdShape buffer) {
    if (buffer instanceof CompoundShape) {
      return ((CompoundShape) buffer).getWidth() > 0;
    }
    if (buffer instanceof GeodesicBufferedLine) {
      return ((GeodesicBufferedLine) buffer).getWidth() > 0;
    }
    if (buffer instanceof ShapeCollection) {
      ShapeCollection shapeCollection = (ShapeCollection) buffer;
      // The loop bound is the ellipse shape's point count, so every index passed to getPointWidth
      // matches a vertex of that shape.
      for (int i = 0; i < shapeCollection.getEllipseShape().getPointCount(); i++) {
        if (shapeCollection.getPointWidth(i) > 0) {
          return true;
        }
      }
      return false;
    }
    throw new IllegalArgumentException("ILcdShape " + buffer + " is not an ILcdGeoBuffer, TLcdLonLatBuffer or ILcdVariableGeoBuffer.");
  }

  /**
   * Returns the axis geometry of a buffer. For CompoundShape and GeodesicBufferedLine it is read
   * directly; for a ShapeCollection a new polyline is built on each call.
   */
  static Ellipse2D2 getBufferBaseShape(ILcdShape buffer, Ellipsoid ellipsoid) {
    if (buffer instanceof CompoundShape) {
      // The cast requires the base shape to be an Ellipse2D2; any other base shape throws
      // ClassCastException here.
      return (Ellipse2D2) ((CompoundShape) buffer).getBaseShape();
    }
    if (buffer instanceof GeodesicBufferedLine) {
      return ((GeodesicBufferedLine) buffer).getAxis();
    }
    if (buffer instanceof ShapeCollection) {
      ShapeCollection shapeCollection = (ShapeCollection) buffer;
      ILcdPointList ellipseShape = shapeCollection.getEllipseShape();
      // The array is sized to the vertex count and filled with cloneAs2DEditablePoint results
      // before being wrapped in a GeodesicPolyline3 on the given ellipsoid.
      ILcd2DEditablePoint[] points = new ILcd2DEditablePoint[ellipseShape.getPointCount()];
      for (int i = 0; i < points.length; i++) {
        points[i] = ellipseShape.getPoint(i).cloneAs2DEditablePoint();
      }
      return new GeodesicPolyline3(new VertexList(points, false), ellipsoid);
    }

    throw new IllegalArgumentException("ILcdShape " + buffer + " is not an ILcdGeoBuffer or TLcdLonLatBuffer.");
  }

  /**
   * Converts each supported buffer kind into a complex polygon by delegating to the routine for
   * that kind.
   */
  static ILcdComplexPolygon toBufferPolygon(ILcdShape geoBuffer, Ellipsoid ellipsoid) {
    if (geoBuffer instanceof CompoundShape) {
      CompoundShape circle = (CompoundShape) geoBuffer;
      return GeodesyUtil.getCompoundCircle(circle, ellipsoid);
    }
    if (geoBuffer instanceof GeodesicBufferedLine) {
      GeodesicBufferedLine buffer = (GeodesicBufferedLine) geoBuffer;
      // The single polygon of the buffered line is wrapped in a one-element array to form an
      // ArcCircleShape.
      return new ArcCircleShape(new ILcdPolygon[]{((GeodesicBufferedLine) buffer).getShape()});
    }
    if (geoBuffer instanceof ShapeCollection) {
      return PolylineGeodesyUtil.createBufferCircle((ShapeCollection) geoBuffer, ellipsoid);

    }
    throw new IllegalArgumentException("ILcdShape " + geoBuffer + " is not an ILcdGeoBuffer, TLcdLonLatBuffer or ILcdVariableGeoBuffer.");
  }

  /**
   * Bisects the shorter of the two segments until it finds the point where that segment meets the
   * direction of the longer one, then writes that point into aResultMidpoint.
   * closestSegmentDistance calls it once its intersection test succeeds. The number of steps grows
   * with the base-2 logarithm of the shorter length.
   */
  static void computeGeodesicMidpoint(ILcdPoint aPoint1, ILcdPoint aPoint2,
                                      ILcdPoint aPoint3, ILcdPoint aPoint4,
                                      Ellipsoid aEllipsoid,
                                      ILcd2DEditablePoint[] aLineBuffer,
                                      ILcd2DEditablePoint aResultMidpoint) {
    // Both lengths are computed up front because they decide which segment is bisected and which
    // one only provides reference bearings.
    double distance12 = aEllipsoid.getDistance(aPoint1, aPoint2);
    double distance34 = aEllipsoid.getDistance(aPoint3, aPoint4);

    ILcd2DEditablePoint lLowerBoundPoint;
    ILcd2DEditablePoint lUpperBoundPoint;
    // Two non-null entries of aLineBuffer are reused as the moving bounds, and their contents are
    // overwritten. A missing or short array, or a null entry, leads to two fresh points instead.
    if (aLineBuffer == null || aLineBuffer.length < 2) {
      lLowerBoundPoint = new GeodesicPoint();
      lUpperBoundPoint = new GeodesicPoint();
    } else {
      lLowerBoundPoint = aLineBuffer[0];
      lUpperBoundPoint = aLineBuffer[1];
      if (lLowerBoundPoint == null || lUpperBoundPoint == null) {
        lLowerBoundPoint = new GeodesicPoint();
        lUpperBoundPoint = new GeodesicPoint();
      }
    }

    ILcdPoint lNonStationaryStartPoint;
    ILcdPoint lNonStationaryEndPoint;
    double lNonStationaryDistance;
    // The shorter segment is copied into the bounds and bisected; the longer one stays fixed. When
    // the lengths are equal, segment 3-4 is bisected.
    if (distance12 < distance34) {
      lNonStationaryStartPoint = aPoint3;
      lNonStationaryEndPoint = aPoint4;
      lLowerBoundPoint.move2D(aPoint1);
      lUpperBoundPoint.move2D(aPoint2);
      lNonStationaryDistance = distance12;
    } else {
      lNonStationaryStartPoint = aPoint1;
      lNonStationaryEndPoint = aPoint2;
      lLowerBoundPoint.move2D(aPoint3);
      lUpperBoundPoint.move2D(aPoint4);
      lNonStationaryDistance = distance34;
    }

    // The factor 57.29577951308232 is 180/π and turns the radian azimuth into degrees, which
    // computeDirectPoint and the wrap-around checks below work in.
    double lAzimuth = aEllipsoid.forwardAzimuth2D(lLowerBoundPoint, lUpperBoundPoint) * 57.29577951308232;
    // Each step halves the length, so the count is ceil(log2(length)). A 1000 m segment gives 10
    // steps and a final step of 1000/1024 ≈ 0.98 m. A length of 1 m or less gives zero or fewer
    // steps, so the loop is skipped.
    int lMaxIt = (int) Math.ceil(Math.log(lNonStationaryDistance) / Math.log(2));
    GeodesicPoint lIntermediatePoint = new GeodesicPoint();
    double lStationaryAzimuth = aEllipsoid.forwardAzimuth2D(lNonStationaryStartPoint, lNonStationaryEndPoint) * 57.29577951308232;
    // lCurrentAzimuth is the bearing from the fixed segment's start to the current lower bound;
    // each test compares it with the bearing to the trial point.
    double lCurrentAzimuth = aEllipsoid.forwardAzimuth2D(lNonStationaryStartPoint, lLowerBoundPoint) * 57.29577951308232;
    for (int i = 0; i < lMaxIt; i++) {
      // The distance is halved before each trial step, so the trial point sits in the middle of
      // the current bracket.
      lNonStationaryDistance /= 2;
      aEllipsoid.computeDirectPoint(lLowerBoundPoint, lNonStationaryDistance, lAzimuth, lIntermediatePoint);
      double lIntermediateAzimuth = aEllipsoid.forwardAzimuth2D(lNonStationaryStartPoint, lIntermediatePoint) * 57.29577951308232;
      double lAzimuthDiff = lIntermediateAzimuth - lCurrentAzimuth;
      // The difference is wrapped into (-180, 180) so the arc test uses the short way round. For
      // example, 350 - 10 = 340 becomes -20.
      if (lAzimuthDiff >= 180) {
        lAzimuthDiff -= 360;
      } else if (lAzimuthDiff <= -180) {
        lAzimuthDiff += 360;
      }
      // When AngleMath.isAngleWithinArc places the fixed segment's bearing inside the arc swept
      // from the lower bound to the trial point, the crossing lies in the lower half, so only the
      // upper bound moves. Otherwise the lower bound advances.
      if (AngleMath.isAngleWithinArc(lCurrentAzimuth, lAzimuthDiff, lStationaryAzimuth)) {
        lUpperBoundPoint.move2D(lIntermediatePoint);
      } else {
        lCurrentAzimuth = lIntermediateAzimuth;
        lLowerBoundPoint.move2D(lIntermediatePoint);
        // The azimuth is recomputed only after the lower bound moves. A new upper bound lies on
        // the same geodesic from the lower bound, so the old azimuth still holds in that case.
        lAzimuth = aEllipsoid.forwardAzimuth2D(lLowerBoundPoint, lUpperBoundPoint) * 57.29577951308232;
      }
    }

    // After the loop, the result is placed half the remaining step from the lower bound, in the
    // middle of the final bracket.
    aEllipsoid.computeDirectPoint(lLowerBoundPoint, lNonStationaryDistance / 2, lAzimuth, aResultMidpoint);
  }

  /**
   * The test is inclusive: a point exactly pDistance away counts as within.
   */
  static boolean isWithinDistance(ILcdPoint aCenter, double pDistance, ILcdPoint aPoint, Ellipsoid aEllipsoid) {

    double lDistance = aEllipsoid.getDistance(aCenter, aPoint);
    return lDistance <= pDistance;
  }

  static boolean isWithinDistanceAndAngle(ILcdPoint aCenter, double pHorizontalDistance, double pVerticalDistance,
                                          double pRotationAngle, ILcdPoint aPoint, Ellipsoid aEllipsoid) {

    double lDistance = aEllipsoid.getDistance(aCenter, aPoint);
    // A point inside the smaller of the two radii is inside the ellipse for any angle, so the
    // azimuth and ellipse-radius calculation is skipped.
    if (lDistance <= Math.min(pHorizontalDistance, pVerticalDistance)) {
      return true;
    }

    // The angle passed to AngleMath.getEllipseRadius is 90 minus the azimuth in degrees, minus the
    // rotation. For example, an azimuth of 30° and a rotation of 10° give 50°.
    double lCenterTap = 90 - aEllipsoid.forwardAzimuth2D(aCenter, aPoint) * 57.29577951308232 - pRotationAngle;
    return lDistance <= AngleMath.getEllipseRadius(pHorizontalDistance, pVerticalDistance, lCenterTap);

  }

  /**
   * Point-in-buffer test around the buffer's axis. A ShapeCollection goes to PolylineGeodesyUtil.
   * Otherwise the point must lie within the width of some axis segment, and near the free ends a
   * hit counts only on the inner side of the end vertex. A non-null aGeodesicPoint is used as
   * scratch and overwritten.
   */
  static boolean containsPoint(ILcdPoint aPoint, ILcdShape aShape, Ellipsoid aEllipsoid, double aAlphaAccuracy, double aDistanceAccuracy, GeodesicPoint aGeodesicPoint) {
    if (aShape instanceof ShapeCollection) {
      return PolylineGeodesyUtil.containsPoint((ShapeCollection) aShape, aEllipsoid, aPoint, false);
    }

    // Both calls run before the bounds check, so an unsupported shape type throws even when the
    // point is far away.
    Ellipse2D2 lBaseShape = getBufferBaseShape(aShape, aEllipsoid);
    double lWidth = getBufferWidth(aShape);

    // The cheap bounds rejection runs before any geodesic distance work.
    if (!aShape.getBounds().contains2D(aPoint)) {
      return false;
    }

    int lPointCount = lBaseShape.getPointCount();

    GeodesicPoint lClosest = (aGeodesicPoint != null) ? aGeodesicPoint : new GeodesicPoint();

    // An axis with no vertices contains nothing. With a single vertex, only that point's own
    // contains2D decides, and the width is not consulted.
    if (lPointCount == 0) {
      return false;
    } else if (lPointCount == 1) {
      return lBaseShape.getPoint(0).contains2D(aPoint);
    } else {

      double lAlphaAccuracy = aAlphaAccuracy;
      double lDistAccuracy = aDistanceAccuracy;
      // The defaults apply only when both accuracies are zero. If either is non-zero, both values
      // are used exactly as passed, even if one of them is zero.
      if (lAlphaAccuracy == 0 && lDistAccuracy == 0) {
        lAlphaAccuracy = 1e-12;
        lDistAccuracy = 0.01;
      }

      // With a single segment, both ends are free, so both end checks apply before a within-width
      // hit is accepted.
      if (lPointCount == 2) {
        final double lClosestDistance = GeodesyUtil.closestPointDistance(lBaseShape.getPoint(0),
                                                                         lBaseShape.getPoint(1),
                                                                         aPoint,
                                                                         aEllipsoid,
                                                                         lAlphaAccuracy,
                                                                         lDistAccuracy,
                                                                         lClosest);
        if (lClosestDistance <= lWidth) {
          // The end tolerance grows with the segment length. For a 100 km segment with the default
          // accuracies, it is 0.01 + 1e-12 × 100000 ≈ 0.0100001 m.
          double lSegmentTolerance = lDistAccuracy + lAlphaAccuracy * aEllipsoid.getDistance(lBaseShape.getPoint(0), lBaseShape.getPoint(1));
          if (aEllipsoid.getDistance(lBaseShape.getPoint(0), lClosest) <= lSegmentTolerance) {
            // When the closest point falls on the first vertex, this compares the bearing along
            // the segment with the bearing to the point. If the segment heads 30° and the point
            // lies at 200°, then 30 - 200 + 360 = 190.
            double lAngle = aEllipsoid.forwardAzimuth2D(lBaseShape.getPoint(0), lBaseShape.getPoint(1)) * 57.29577951308232
                            - aEllipsoid.forwardAzimuth2D(lBaseShape.getPoint(0), aPoint) * 57.29577951308232;
            if (lAngle < 0) {
              lAngle += 360;
            }
            // An angle strictly between 90 and 270 means the point lies behind the end vertex,
            // outside the flat-ended buffer, so the test fails.
            if (lAngle > 90 && lAngle < 270) {
              return false;
            }
          }
          // Mirrors the first-vertex test for the second vertex, measuring the bearing back along
          // the segment.
          if (aEllipsoid.getDistance(lBaseShape.getPoint(1), lClosest) <= lSegmentTolerance) {
            double lAngle = aEllipsoid.forwardAzimuth2D(lBaseShape.getPoint(1), lBaseShape.getPoint(0)) * 57.29577951308232
                            - aEllipsoid.forwardAzimuth2D(lBaseShape.getPoint(1), aPoint) * 57.29577951308232;
            if (lAngle < 0) {
              lAngle += 360;
            }
            if (lAngle > 90 && lAngle < 270) {
              return false;
            }
          }
          return true;
        }
        return false;
      } else {

        // For internal segments, any hit returns true
        for (int i = 1; i < lPointCount - 2; i++) {
          // Only segments 1 to n-3 are tested here, and each is bounded by vertices on both sides,
          // so the ends need no check. With 5 vertices these are segments 1-2 and 2-3; with 3
          // vertices the loop does not run.
          double lClosestDistance = GeodesyUtil.closestPointDistance(lBaseShape.getPoint(i),
                                                                     lBaseShape.getPoint(i + 1),
                                                                     aPoint,
                                                                     aEllipsoid,
                                                                     lAlphaAccuracy,
                                                                     lDistAccuracy,
                                                                     lClosest);
          if (lClosestDistance <= lWidth) {
            return true;
          }
        }

        // For first and last segments, only a hit on the inside part returns true
        double lClosestDistance = GeodesyUtil.closestPointDistance(lBaseShape.getPoint(0),
                                                                   lBaseShape.getPoint(1),
                                                                   aPoint,
                                                                   aEllipsoid,
                                                                   lAlphaAccuracy,
                                                                   lDistAccuracy,
                                                                   lClosest);
        // A within-width hit on the first segment decides the result, so the last segment is
        // tested only when the first one misses. The end check here uses lDistAccuracy alone, not
        // the length-scaled tolerance of the two-point case.
        if (lClosestDistance <= lWidth) {
          if (aEllipsoid.getDistance(lBaseShape.getPoint(0), lClosest) <= lDistAccuracy) {
            double lAngle = aEllipsoid.forwardAzimuth2D(lBaseShape.getPoint(0), lBaseShape.getPoint(1)) * 57.29577951308232
                            - aEllipsoid.forwardAzimuth2D(lBaseShape.getPoint(0), aPoint) * 57.29577951308232;
            if (lAngle < 0) {
              lAngle += 360;
            }
            if (lAngle > 90 && lAngle < 270) {
              return false;
            }
          }
          return true;
        }

        // The last segment is tested the same way, but its free end is the final vertex, so the
        // bearing is measured back toward the vertex before it.
        lClosestDistance = GeodesyUtil.closestPointDistance(lBaseShape.getPoint(lPointCount - 2),
                                                            lBaseShape.getPoint(lPointCount - 1),
                                                            aPoint,
                                                            aEllipsoid,
                                                            lAlphaAccuracy,
                                                            lDistAccuracy,
                                                            lClosest);
        if (lClosestDistance <= lWidth) {

          // Here, too, the closest point counts as on the end vertex only within lDistAccuracy.
          if (aEllipsoid.getDistance(lBaseShape.getPoint(lPointCount - 1), lClosest) <= lDistAccuracy) {
            double lAngle = aEllipsoid.forwardAzimuth2D(lBaseShape.getPoint(lPointCount - 1), lBaseShape.getPoint(lPointCount - 2)) * 57.29577951308232
                            - aEllipsoid.forwardAzimuth2D(lBaseShape.getPoint(lPointCount - 1), aPoint) * 57.29577951308232;
            if (lAngle < 0) {
              lAngle += 360;
            }
            if (lAngle > 90 && lAngle < 270) {
              return false;
            }
          }
          return true;
        }
        return false;
      }
    }
  }


  /**
   * Builds the four corners of a segment's buffer, each offset aDistance at right angles from an
   * end. For a segment heading due north (azimuth 0), the corners come out as From-west,
   * From-east, To-east, To-west, a closed ring. The accuracy arguments are not read.
   */
  static GeodesicPolyline2 createSegmentBuffer(ILcdPoint aFrom,
                                               ILcdPoint aTo,
                                               double aDistance,
                                               Ellipsoid aEllipsoid,
                                               double aAlphaAccuracy,
                                               double aDistanceAccuracy) {
    double lAzimuth = aEllipsoid.forwardAzimuth2D(aFrom, aTo) * 57.29577951308232;
    // The reverse azimuth is measured at the To end. On an ellipsoid it is not simply the forward
    // azimuth plus 180, so it is computed separately.
    double lInverseAzimuth = aEllipsoid.forwardAzimuth2D(aTo, aFrom) * 57.29577951308232;

    GeodesicPoint[] lBorderPoints = new GeodesicPoint[4];
    for (int j = 0; j < lBorderPoints.length; j++) {
      lBorderPoints[j] = new GeodesicPoint();
    }

    aEllipsoid.computeDirectPoint(aFrom, aDistance, lAzimuth - 90, lBorderPoints[0]);
    aEllipsoid.computeDirectPoint(aFrom, aDistance, lAzimuth + 90, lBorderPoints[1]);
    aEllipsoid.computeDirectPoint(aTo, aDistance, lInverseAzimuth - 90, lBorderPoints[2]);
    aEllipsoid.computeDirectPoint(aTo, aDistance, lInverseAzimuth + 90, lBorderPoints[3]);
    return new GeodesicPolyline2(new VertexList(lBorderPoints, false), aEllipsoid);
  }

  /**
   * Produces the same four corners as createSegmentBuffer, but the flag chooses the starting
   * corner. With the flag false, the ring is the flag-true ring rotated by two positions, so both
   * orders go round in the same direction.
   */
  static GeodesicPolyline3 createOrientedSegmentBuffer(ILcdPoint aFrom,
                                                       ILcdPoint aTo,
                                                       double aDistance,
                                                       Ellipsoid aEllipsoid,
                                                       boolean aLeftToRight,
                                                       double aAlphaAccuracy,
                                                       double aDistanceAccuracy) {
    double lAzimuth = aEllipsoid.forwardAzimuth2D(aFrom, aTo) * 57.29577951308232;
    double lInverseAzimuth = aEllipsoid.forwardAzimuth2D(aTo, aFrom) * 57.29577951308232;

    GeodesicPoint[] lBorderPoints = new GeodesicPoint[4];
    for (int j = 0; j < lBorderPoints.length; j++) {
      lBorderPoints[j] = new GeodesicPoint();
    }

    if (aLeftToRight) {
      // With the flag set, the ring starts at the To corner on the inverse+90 side, passes both
      // From corners, and ends at the other To corner.
      aEllipsoid.computeDirectPoint(aTo, aDistance, lInverseAzimuth + 90, lBorderPoints[0]);
      aEllipsoid.computeDirectPoint(aFrom, aDistance, lAzimuth - 90, lBorderPoints[1]);
      aEllipsoid.computeDirectPoint(aFrom, aDistance, lAzimuth + 90, lBorderPoints[2]);
      aEllipsoid.computeDirectPoint(aTo, aDistance, lInverseAzimuth - 90, lBorderPoints[3]);
    } else {
      aEllipsoid.computeDirectPoint(aFrom, aDistance, lAzimuth + 90, lBorderPoints[0]);
      aEllipsoid.computeDirectPoint(aTo, aDistance, lInverseAzimuth - 90, lBorderPoints[1]);
      aEllipsoid.computeDirectPoint(aTo, aDistance, lInverseAzimuth + 90, lBorderPoints[2]);
      aEllipsoid.computeDirectPoint(aFrom, aDistance, lAzimuth - 90, lBorderPoints[3]);
    }
    return new GeodesicPolyline3(new VertexList(lBorderPoints, false), aEllipsoid);
  }

  /**
   * Widens aBounds with points sampled inside the geodesic from aPoint1 to aPoint2, because the
   * curve can pass outside the box spanned by its ends. Longer segments get more samples.
   */
  private static final void includeIntermediatePoints(ILcdPoint aPoint1, ILcdPoint aPoint2,
                                                      Ellipsoid aEllipsoid,
                                                      ILcd2DEditablePoint aIntermediatePoint,
                                                      ILcd2DEditableBounds aBounds) {
    // The number of intermediate points depends on the length of the segment.
    double angle = 0.;
    // When both coordinate differences are below 1.4, the approximate distance is skipped and the
    // value is fixed at 1.0, which falls into the smallest sample count.
    if (Math.abs(aPoint2.getX() - aPoint1.getX()) < 1.4 && Math.abs(aPoint2.getY() - aPoint1.getY()) < 1.4) {
      angle = 1.0;
    } else {
      angle = GeodesicMath.getApproxDistance(aPoint1, aPoint2);
    }
    double nrOfPointsToInclude;
    // The sample count is 2, 4 or 6 by segment length. The loop then uses the fractions i/n for i
    // from 1 to n-1: for n = 4 that is 0.25, 0.5 and 0.75, so three interior points.
    if (angle < 1.7966691600213962) {
      nrOfPointsToInclude = 2.;
    } else if (angle < 17.966691600213963) {
      nrOfPointsToInclude = 4.;
    } else {
      nrOfPointsToInclude = 6.;
    }

    // The loop below always runs, so a null scratch point is replaced.
    if (aIntermediatePoint == null) {
      aIntermediatePoint = new GeodesicPoint();
    }

    // Get the bounds of the segment. To be sure, include several intermediate points.
    for (double i = 1.; i < nrOfPointsToInclude; i++) {
      // The single scratch point is reused for every sample and is folded into the bounds right
      // after each calculation.
      aEllipsoid.computeIntermediatePoint(aPoint1, aPoint2, i / nrOfPointsToInclude, aIntermediatePoint);
      aBounds.setToIncludePoint2D(aIntermediatePoint);
    }
  }

  /**
   * Returns a new box per call. It spans both ends and then the sampled interior points.
   */
  private static final ILcdBounds createSegmentBounds(ILcdPoint aPoint1, ILcdPoint aPoint2, Ellipsoid aEllipsoid, ILcd2DEditablePoint aIntermediatePoint) {
    GeoBox2D lBounds = new GeoBox2D();
    // The box is first moved onto aPoint1 so that it starts from a real point rather than from its
    // initial extent, and is then grown.
    lBounds.move2D(aPoint1);
    lBounds.setToIncludePoint2D(aPoint2);

    includeIntermediatePoints(aPoint1, aPoint2, aEllipsoid, aIntermediatePoint, lBounds);

    return lBounds;
  }

  /**
   * Returns one box per consecutive vertex pair, so n vertices give n-1 boxes. A polyline with no
   * vertices makes the array size -1, and the allocation throws NegativeArraySizeException.
   */
  static ILcdBounds[] createPolylineBounds(Ellipse2D2 aPolyline, Ellipsoid aEllipsoid) {
    ILcdBounds[] lAllBounds = new ILcdBounds[aPolyline.getPointCount() - 1];
    for (int i = 0; i < aPolyline.getPointCount() - 1; i++) {
      // Passing null as scratch makes includeIntermediatePoints create a fresh point for each
      // segment.
      lAllBounds[i] = createSegmentBounds(aPolyline.getPoint(i), aPolyline.getPoint(i + 1), aEllipsoid, null);
    }
    return lAllBounds;
  }

  /**
   * Computes one bounding box per axis segment of a buffer, widened by the buffer width. The boxes
   * can then be compared pairwise with anyBoundsInteract before any exact geometry test. Each
   * buffer kind is handled by its own method, and any other type throws.
   */
  static ILcdBounds[] getSegmentBounds(ILcdShape aBuffer, Ellipsoid aEllipsoid) {
    ILcdBounds[] lAllBounds;

    if (aBuffer instanceof GeodesicBufferedLine) {
      double lDistance = getBufferWidth(aBuffer);

      Ellipse2D2 lPolyline = getBufferBaseShape(aBuffer, aEllipsoid);

      lAllBounds = new ILcdBounds[lPolyline.getPointCount() - 1];
      // Compute angular distance
      double lAngularDistance = lDistance / (aEllipsoid.getA() * 0.017453292519943295);

      GeodesicPoint[] lBoundaryPoints = new GeodesicPoint[4];
      for (int i = 0; i < 4; i++) {
        lBoundaryPoints[i] = new GeodesicPoint();
      }
      // The vertex list wraps the same four-point array that computeBoundaryPoints fills on each
      // pass. The GeodesicPolyline2 built each time therefore sees the current segment's corners.
      VertexList lVertexList = new VertexList(lBoundaryPoints, false);

      for (int i = 0; i < lPolyline.getPointCount() - 1; i++) {
        // A zero-length segment takes only the vertex's own bounds, and the buffer width is not
        // added.
        if (lPolyline.getPoint(i).equals(lPolyline.getPoint(i + 1))) {
          lAllBounds[i] = lPolyline.getPoint(i).getBounds();
        } else {
          GeodesicMath.computeBoundaryPoints(lPolyline.getPoint(i), lPolyline.getPoint(i + 1), lAngularDistance, lBoundaryPoints);

          // The bounds are cloned before slot 0 of the shared array is reused as scratch below, so
          // overwriting that slot does not change this box.
          ILcd2DEditableBounds lSegmentBounds = new GeodesicPolyline2(lVertexList, aEllipsoid).getBounds().cloneAs2DEditableBounds();
          // A point offset along the segment, forward or backward by the width, lets each box
          // reach past its end vertex, where the neighbouring segment's buffer can spill over.
          double lAzimuth = GeodesicMath.getAzimuth(lPolyline.getPoint(i), lPolyline.getPoint(i + 1)) * 57.29577951308232;

          // The backward extension is skipped for the very first segment, so the axis start gets
          // no extension.
          if (i != 0) {
            // Include end points
            GeodesicMath.computeOffsetPoint(lPolyline.getPoint(i), lAngularDistance, lAzimuth - 180, lBoundaryPoints[0]);
            lSegmentBounds.setToIncludePoint2D(lBoundaryPoints[0]);
          }
          // The forward extension is skipped for the last segment, whose index is the vertex count
          // minus 2.
          if (i != lPolyline.getPointCount() - 2) {
            GeodesicMath.computeOffsetPoint(lPolyline.getPoint(i + 1), lAngularDistance, lAzimuth, lBoundaryPoints[0]);
            lSegmentBounds.setToIncludePoint2D(lBoundaryPoints[0]);
          }

          lAllBounds[i] = lSegmentBounds;
        }
      }
    } else if (aBuffer instanceof CompoundShape) {
      // For a CompoundShape, each non-degenerate segment is buffered as a BufferedShape with the
      // same width, and that shape's bounds are cloned.
      double lDistance = getBufferWidth(aBuffer);
      Ellipse2D2 lPolyline = getBufferBaseShape(aBuffer, aEllipsoid);

      lAllBounds = new ILcdBounds[lPolyline.getPointCount() - 1];

      for (int i = 0; i < lPolyline.getPointCount() - 1; i++) {
        if (lPolyline.getPoint(i).equals(lPolyline.getPoint(i + 1))) {
          lAllBounds[i] = lPolyline.getPoint(i).getBounds();
        } else {
          GeodesicSegment lShape = new GeodesicSegment(lPolyline.getPoint(i).cloneAs2DEditablePoint(), lPolyline.getPoint(i + 1).cloneAs2DEditablePoint());
          BufferedShape lBufferedShape = new BufferedShape(lShape, lDistance, aEllipsoid);
          lAllBounds[i] = lBufferedShape.getBounds().cloneAs2DEditableBounds();
        }
      }
    } else if (aBuffer instanceof ShapeCollection) {
      // A variable-width buffer reads one width per vertex and gets its outline points from
      // PolylineGeodesyUtil.computeSamplePoints.
      ShapeCollection lCollection = (ShapeCollection) aBuffer;
      ILcdPointList lPolyline = lCollection.getEllipseShape();
      lAllBounds = new ILcdBounds[lPolyline.getPointCount() - 1];
      int lPLinePointCount = lPolyline.getPointCount();
      double[] lDistances = new double[lPLinePointCount];
      for (int i = 0; i < lPLinePointCount; i++) {
        lDistances[i] = lCollection.getPointWidth(i);
      }
      ILcd3DEditablePoint[] lBufferPoints = PolylineGeodesyUtil.computeSamplePoints(lPolyline, lDistances, aEllipsoid);
      int lNrOfPoints = lBufferPoints.length;
      for (int i = 0; i < lPLinePointCount - 1; i++) {
        // Segment i pairs samples i and i+1 from the front with the mirrored pair n-i-2 and n-i-1
        // from the back. With 3 vertices and 6 samples, segment 0 uses indices 0, 1, 4, 5 and
        // segment 1 uses 1, 2, 3, 4.
        ILcd2DEditablePoint[] lSegmentBufferPoints = new ILcd2DEditablePoint[]{lBufferPoints[i],
                                                                       lBufferPoints[i + 1],
                                                                       lBufferPoints[lNrOfPoints - i - 2],
                                                                       lBufferPoints[lNrOfPoints - i - 1]};
        GeodesicPolyline2 lShape = new GeodesicPolyline2(new VertexList(lSegmentBufferPoints, false), aEllipsoid);
        lAllBounds[i] = lShape.getBounds().cloneAs2DEditableBounds();
      }
    } else {
      throw new IllegalArgumentException("ILcdShape " + aBuffer + " is not an ILcdGeoBuffer, TLcdLonLatBuffer or ILcdVariableGeoBuffer.");
    }
    return lAllBounds;

  }

  /**
   * Compares every box of the first array with every box of the second and stops at the first pair
   * whose interacts2D is true. Empty arrays give false.
   */
  static final boolean anyBoundsInteract(ILcdBounds[] aFirstSegmentBounds, ILcdBounds[] aSecondSegmentBounds) {
    for (int i = 0; i < aFirstSegmentBounds.length; i++) {
      for (int j = 0; j < aSecondSegmentBounds.length; j++) {
        if (aFirstSegmentBounds[i].interacts2D(aSecondSegmentBounds[j])) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Returns true as soon as any box in the array interacts with aBounds, and false for an empty
   * array.
   */
  static final boolean boundInteractsAny(ILcdBounds aBounds, ILcdBounds[] aBoundsArray) {
    for (int i = 0; i < aBoundsArray.length; i++) {
      if (aBounds.interacts2D(aBoundsArray[i])) {
        return true;
      }
    }
    return false;
  }

  /**
   * Computes the distance between two segments.  Both segments are assumed to lie on the same ellipsoidal surface.
   *
   * @param aSegment1PointA the first point of the first segment.
   * @param aSegment1PointB the second point of the first segment.
   * @param aSegment2PointA the first point of the second segment.
   * @param aSegment2PointB the second point of the second segment.
   * @param aEllipsoid      the ellipsoid used to compute the distance.
   * @param aPoint1         The closest point lying on segment 1.
   * @param aPoint2         The closest point lying on segment 2.
   *
   * @return The distance between the two points.
   */
  static double closestSegmentDistance(ILcdPoint aSegment1PointA,
                                       ILcdPoint aSegment1PointB,
                                       ILcdPoint aSegment2PointA,
                                       ILcdPoint aSegment2PointB,
                                       Ellipsoid aEllipsoid,
                                       ILcd2DEditablePoint aPoint1,
                                       ILcd2DEditablePoint aPoint2) {

    // These accuracies are fixed for all four endpoint-to-segment searches below and are
    // independent of segment length.
    double alphaAccuracy = 0.0000000001;
    double distanceAccuracy = 0.01;

    ILcdPoint lSegment1PointA = aSegment1PointA;
    ILcdPoint lSegment1PointB = aSegment1PointB;
    ILcdPoint lSegment2PointA = aSegment2PointA;
    ILcdPoint lSegment2PointB = aSegment2PointB;

    // When the segments cross, the distance is 0 and both output points are set to the crossing
    // point found by computeGeodesicMidpoint.
    if (GeodesyUtil.segmentsIntersect(aEllipsoid, aSegment1PointA, aSegment1PointB, aSegment2PointA, aSegment2PointB)) {
      computeGeodesicMidpoint(lSegment1PointA, lSegment1PointB, lSegment2PointA, lSegment2PointB, aEllipsoid, null, aPoint1);
      aPoint2.move2D(aPoint1);
      return 0;
    }
    // lCase records which endpoint gave the best distance so far. Cases 3 and 4 are the ends of
    // segment 2, cases 1 and 2 the ends of segment 1. Ties keep the earlier case because the
    // comparisons are strict.
    int lCase = 3;
    double lBestDistance = GeodesyUtil.closestPointDistance(lSegment1PointA, lSegment1PointB,
                                                            lSegment2PointA, aEllipsoid,
                                                            alphaAccuracy, distanceAccuracy,
                                                            aPoint1);

    // aPoint2 serves as scratch for each candidate's closest point, and the winner is copied into
    // aPoint1. The two output points must therefore be distinct objects.
    double lCandidateDistance = GeodesyUtil.closestPointDistance(lSegment1PointA, lSegment1PointB,
                                                                 lSegment2PointB, aEllipsoid,
                                                                 alphaAccuracy, distanceAccuracy, aPoint2);
    if (lCandidateDistance < lBestDistance) {
      lCase = 4;
      aPoint1.move2D(aPoint2);
      lBestDistance = lCandidateDistance;
    }

    lCandidateDistance = GeodesyUtil.closestPointDistance(lSegment2PointA, lSegment2PointB,
                                                          lSegment1PointA, aEllipsoid,
                                                          alphaAccuracy, distanceAccuracy, aPoint2);
    if (lCandidateDistance < lBestDistance) {
      lCase = 1;
      aPoint1.move2D(aPoint2);
      lBestDistance = lCandidateDistance;
    }

    lCandidateDistance = GeodesyUtil.closestPointDistance(lSegment2PointA, lSegment2PointB,
                                                          lSegment1PointB, aEllipsoid,
                                                          alphaAccuracy, distanceAccuracy, aPoint2);
    if (lCandidateDistance < lBestDistance) {
      lCase = 2;
      aPoint1.move2D(aPoint2);
      lBestDistance = lCandidateDistance;
    }

    // The final points are rearranged so that aPoint1 lies on segment 1 and aPoint2 on segment 2.
    // In cases 1 and 2 the stored closest point belongs to segment 2, so it moves to aPoint2, and
    // aPoint1 becomes the segment 1 endpoint.
    switch (lCase) {
      case 1: {
        aPoint2.move2D(aPoint1);
        aPoint1.move2D(lSegment1PointA);
        break;
      }
      case 2: {
        aPoint2.move2D(aPoint1);
        aPoint1.move2D(lSegment1PointB);
        break;
      }
      case 3: {
        aPoint2.move2D(lSegment2PointA);
        break;
      }
      case 4: {
        aPoint2.move2D(lSegment2PointB);
        break;
      }
    }
    return lBestDistance;
  }

  /**
   * Adds a point to a point buffer if it is not already added.
   */
  static void addUniquePoint(double x, double y, PointBuffer buffer) {

    // The linear scan makes each insertion cost O(n), so filling a buffer this way is quadratic in
    // its size.
    for (int i = 0; i < buffer.getPointCount(); i++) {
      ILcdPoint lPoint2 = buffer.getPoint(i);
      if (isSamePoint(x, y, lPoint2.getX(), lPoint2.getY())) {
        return; //no unique point
      }
    }
    // A new entry is appended only after no existing point matched within the isSamePoint
    // tolerance.
    buffer.addPoint().move2D(x, y);//unique point
  }

  /**
   * Adds a point to a point buffer if it is not already added.
   */
  static void addUniquePoint(ILcdPoint aInnerBoundaryPoints, PointBuffer aSimplifiedInnerBoundaries) {
    addUniquePoint(aInnerBoundaryPoints.getX(), aInnerBoundaryPoints.getY(), aSimplifiedInnerBoundaries);
  }

  /**
   * Both coordinates are compared within 5e-7. x also matches across a wrap of exactly 360, so x =
   * -180 and x = 180 give a difference of 360, |360 - 360| = 0, and count as the same point. y is
   * tested first as the cheaper rejection.
   */
  static boolean isSamePoint(double x, double y, double x2, double y2) {
    final double epsilon = 0.0000005;
    if (Math.abs(y2 - y) > epsilon) {
      return false;
    }
    double diff = Math.abs(x2 - x);
    return (diff <= epsilon || Math.abs(360 - diff) <= epsilon);
  }

  /**
   * Computes one root of the given (continuous) function, situated within the given interval.
   *
   * @param aFunction The (continuous) function, of which the root should be found.  Note that the return value of the
   *                  function should never be NaN.
   * @param aMinX     The minimum x value of the interval to search.
   * @param aMaxX     The maximum x value of the interval to search.
   * @param aAccuracy The accuracy with which the root is computed.
   */
  static double findRootBrent(DoubleFunction aFunction, double aMinX, double aMaxX, double aAccuracy) {
    // Brent's method: it keeps a bracket between b, the best estimate, and c, and tries inverse
    // quadratic or secant steps, falling back to bisection when a step is rejected. The iteration
    // count is capped, and the current b is returned even if the cap is reached first.
    double a = aMinX;
    double b = aMaxX;
    double fa = aFunction.eval(a);
    double fb = aFunction.eval(b);
    double c = a;
    double fc = fa;

    // The cap is ceil(|log2(accuracy)|) + 1. For an accuracy of 1e-6 that is ceil(19.93) + 1 = 21
    // iterations.
    int lMaxIt = (int) Math.ceil(Math.abs(Math.log(aAccuracy) / Math.log(2))) + 1;

    for (int iter = 0; iter < lMaxIt; iter++) {
      double e = b - a;
      // The endpoints are swapped so that b always holds the smaller |f|, keeping b the best
      // estimate. a is then reused as the previous b.
      if (Math.abs(fc) < Math.abs(fb)) {
        a = b;
        b = c;
        c = a;
        fa = fb;
        fb = fc;
        fc = fa;
      }
      /* Convergence check. */
      double tol1 = 2.0e-16 * Math.abs(b) + aAccuracy / 2.0;
      double xm = (c - b) / 2.0;
      // The search stops once half the bracket is within tolerance or the function is exactly zero
      // at b.
      if (Math.abs(xm) <= tol1 || fb == 0.0) {
        break;
      }
      /* Bisection step, unless the interpolation below is accepted. */
      double d = xm;
      // Interpolation is tried only if the previous step was large enough and |f| is decreasing.
      // When a equals c, only two distinct points exist, so a secant step is used.
      if (Math.abs(e) >= tol1 && Math.abs(fa) > Math.abs(fb)) {
        double p, q, r, s;
        s = fb / fa;   /* Attempt inverse quadratic interpolation. */
        if (a == c) {
          p = 2.0 * xm * s;
          q = 1.0 - s;
        } else {
          q = fa / fc;
          r = fb / fc;
          p = s * (2.0 * xm * q * (q - r) - (b - a) * (r - 1.0));
          q = (q - 1.0) * (r - 1.0) * (s - 1.0);
        }
        if (p > 0.0) {
          q = -q;    /* Check whether in bounds. */
        } else {
          p = -p;
        }

        // The interpolated step is accepted only if it stays well inside the bracket and is under
        // half the previous step; otherwise the bisection step d = xm stays.
        if (2.0 * p < (3.0 * xm * q - Math.abs(tol1 * q)) &&
            p < Math.abs(e * q / 2.0)) {
          d = p / q;    /* Accept interpolation. */
        }
      }
      // Steps smaller than the tolerance are pushed up to it, so b always moves by a measurable
      // amount.
      if (Math.abs(d) < tol1) {
        d = (d > 0.0) ? tol1 : -tol1;
      }
      a = b; /* Move last best guess to a.*/
      fa = fb;
      b += d; /* Evaluate new trial root. */
      fb = aFunction.eval(b);
      // If the new value has the same sign as fc, c is replaced by the previous b, so the bracket
      // keeps a sign change.
      if ((fb > 0.0 && fc > 0.0) || (fb < 0.0 && fc < 0.0)) {
        /* Keep the root bracketed between b and c. */
        c = a;
        fc = fa;
      }
    }
    return b;
  }

  /**
   * Computes one extremum of the given (continuous) function, situated within the given interval.
   *
   * @param aFunction The (continuous) function, of which the extremum should be found.  Note that the return value of the
   *                  function should never be NaN, as this will invalidate the root finding process.
   * @param aMinX     The minimum x value of the interval to search.
   * @param aMaxX     The maximum x value of the interval to search.
   * @param aAccuracy The accuracy with which x value of the extremum is computed.  Note that this doesn't tell anything
   *                  about the accuracy on the return value (in terms of f(x)) of the function.  In fact, if the function
   *                  has a sufficiently high slope close to the extremum, there may be a significant difference in the
   *                  function values, even though the x values are close.
   * @param aMaximum  <code>true</code> if a maximum should be found, <code>false</code> for a minimum.
   */
  static double findExtremumGolden(DoubleFunction aFunction, double aMinX, double aMaxX, double aAccuracy, boolean aMaximum) {
    // Runs the general search with no callback and asks for the function value at the extremum,
    // with its sign restored, rather than its x position.
    return findExtremumWithCallback(aFunction, aMinX, aMaxX, aAccuracy, aMaximum, true, null);
  }

  /**
   * Computes one extremum of the given (continuous) function, situated within the given interval.
   *
   * @param aFunction The (continuous) function, of which the extremum should be found.  Note that the return value of the
   *                  function should never be NaN, as this will invalidate the root finding process.
   * @param aMinX     The minimum x value of the interval to search.
   * @param aMaxX     The maximum x value of the interval to search.
   * @param aAccuracy The accuracy with which x value of the extremum is computed.  Note that this doesn't tell anything
   *                  about the accuracy on the return value (in terms of f(x)) of the function.  In fact, if the function
   *                  has a sufficiently high slope close to the extremum, there may be a significant difference in the
   *                  function values, even though the x values are close.
   * @param aMaximum  <code>true</code> if a maximum should be found, <code>false</code> for a minimum.
   * @param aGiveMinimumValueInsteadOfLocation <code>true</code> to return the function value at the extremum,
   *                  <code>false</code> to return its x value.
   * @param aExtremumCallback optional callback that can stop the search early.
   */
  static double findExtremumWithCallback(DoubleFunction aFunction,
                                         double aMinX, double aMaxX, double aAccuracy, boolean aMaximum,
                                         boolean aGiveMinimumValueInsteadOfLocation, ExtremumCallback aExtremumCallback) {

    // The minimum of the function is searched; for a maximum the function is negated first.
    double lSign = 1;
    // A maximum is found by minimizing the negated function; lSign restores the original sign
    // whenever a value is returned or passed to the callback.
    if (aMaximum) {
      lSign = -1;
    }

    double a = aMinX;
    double b = aMaxX;
    // x is the position of the best value so far, w the second best one, v the previous value of w.
    double golden = (3 - Math.sqrt(5)) / 2.0;
    // golden ≈ 0.381966, and each golden step shrinks the interval by about that factor. The count
    // is twice the number of such steps needed to reach the accuracy, plus one: for 1e-6,
    // ceil(13.8155 / 0.9624) = 15, giving 31 iterations.
    int lMaxIt = 2 * (int) Math.ceil(Math.abs(Math.log(aAccuracy) / Math.log(golden))) + 1;
    // Evaluation starts at the golden point inside the interval, and x, w and v all begin there
    // until the search has more points.
    double v = a + golden * (b - a);
    double fv = lSign * aFunction.eval(v);
    double x = v;
    double w = v;
    double fx = fv;
    double fw = fv;

    for (int iter = 0; iter < lMaxIt; iter++) {
      double w_range = (b - a);
      double c = (a + b) / 2.0;
      double w_tol = 1e-12 * Math.abs(x) + aAccuracy / 3.0;

      // The callback sees the best value so far with its original sign and can end the search
      // before the interval converges.
      if (aExtremumCallback != null && aExtremumCallback.isSatisfied(lSign * fx)) {
        return aGiveMinimumValueInsteadOfLocation ? lSign * fx : x;
      }

      // This is the convergence test: the interval around x has shrunk to within twice the
      // tolerance.
      if (Math.abs(x - c) + w_range / 2.0 <= 2.0 * w_tol) {
        return aGiveMinimumValueInsteadOfLocation ? lSign * fx : x;
      }

      // Get golden ratio step size:
      double d = golden * (Math.abs(x) < c ? b - x : a - x);

      // A parabola through x, w and v is tried only once w differs from x by at least the
      // tolerance; otherwise the fit would be degenerate.
      if (Math.abs(x - w) >= w_tol) {
        // Try a parabolic fit through x, w and v.
        double r = (x - w) * (fx - fv);
        double q = (x - v) * (fx - fw);
        double p = (x - v) * q - (x - w) * r;
        q = 2.0 * (q - r);
        if (q > 0.0) {
          p = -p;    // Get the sign of the interpolation step right.
        } else {
          q = -q;
        }

        // The parabolic step is used only when it is shorter than the golden step and lands at
        // least 2·w_tol inside the interval.
        if (Math.abs(p) < Math.abs(d * q) &&
            p > q * (a - x + 2 * w_tol) &&
            p < q * (b - x - 2 * w_tol)) {
          // The step size is acceptable, accept parabolic fit:
          d = p / q;
        }
      }

      if (Math.abs(d) < w_tol) {
        // The minimum step size is the tolerance for the result.
        d = (d > 0) ? w_tol : -w_tol;
      }

      // Each iteration evaluates the function exactly once, at u.
      double u = x + d;
      double fu = lSign * aFunction.eval(u);

      // A better value makes u the new best point, and the side of x away from u becomes the new
      // boundary. The history shifts v ← w ← x ← u.
      if (fu <= fx) {
        if (u < x) {
          b = x;
        } else {
          a = x;
        }
        v = w;
        w = x;
        x = u;
        fv = fw;
        fw = fx;
        fx = fu;
      } else {
        // A worse u still narrows the interval on its own side and may replace w or v as a fit
        // point for the next parabola.
        if (u < x) {
          a = u;
        } else {
          b = u;
        }
        if (fu <= fw || w == x) {
          v = w;
          w = u;
          fv = fw;
          fw = fu;
        } else if (fu <= fw || v == x || v == w) {
          v = u;
          fv = fu;
        }
      }
    }

    return aGiveMinimumValueInsteadOfLocation ? lSign * fx : x;
  }

  /**
   * Golden-section and parabolic minimization over the parameter in [0, 1] of aDistanceSearch. The
   * value minimized is the distance from aPoint to the search point divided by the ellipse radius
   * in that direction. The return value is that ratio at the best point found. aResult is
   * rewritten at every evaluation, so on return it holds the last point tried.
   */
  private static double searchEllipsoidalDistance(EllipsoidalDistanceSearch aDistanceSearch,
                                                  ILcdPoint aPoint, double aHorizontalDistance,
                                                  double aVerticalDistance, double aRotationAngle,
                                                  double aAlphaAccuracy, double aDistanceAccuracy,
                                                  ILcd2DEditablePoint aResult) {
    Ellipsoid lEllipsoid = aDistanceSearch.getEllipsoid();
    double lSecondDistance = aDistanceSearch.getDistance();

    // The absolute tolerance is the larger of the fixed accuracy and the relative accuracy scaled
    // by the search length.
    double lAbsoluteDistApprox = Math.max(aDistanceAccuracy, aAlphaAccuracy * lSecondDistance);
    if (lAbsoluteDistApprox == 0) {
      // Without any accuracy, use one relative to the size of the ellipsoid.
      lAbsoluteDistApprox = lEllipsoid.getA() / 6.3711E06;
      // Ratios between 0.9 and 1.1 are rounded to exactly 1.0.
      if (lAbsoluteDistApprox <= 1.1 && lAbsoluteDistApprox >= 0.9) {
        lAbsoluteDistApprox = 1.0;
      }
    }

    // When the search length is within tolerance, no search runs. The plain ellipsoidal distance
    // to the current search point is returned, not a ratio.
    if (lSecondDistance <= lAbsoluteDistApprox) {
      // the current points are close enough together - don't search anymore.
      aResult.move2D(aDistanceSearch.getSearchPoint());
      return lEllipsoid.getDistance(aPoint, aDistanceSearch.getSearchPoint());
    }

    // Search the alpha in [0, 1] that minimizes the distance to aPoint, relative to the radius of the ellipse
    // with the given distances and rotation, in that direction.
    double lAccuracy = lAbsoluteDistApprox / lSecondDistance;
    double a = 0;
    double b = 1;
    double golden = (3 - Math.sqrt(5)) / 2.0;
    // The search runs over [0, 1], so the absolute tolerance is divided by the length. For
    // example, 1 m over 10 km gives 1e-4, which yields 2 × ceil(9.21 / 0.9624) + 1 = 21
    // iterations.
    int lMaxIt = 2 * (int) Math.ceil(Math.abs(Math.log(lAccuracy) / Math.log(golden))) + 1;
    double v = golden;
    // Each trial parameter is turned into a point in aResult before its distance and azimuth are
    // measured.
    aDistanceSearch.setSearchPoint(v, aResult);
    double lAzimuth = lEllipsoid.forwardAzimuth2D(aPoint, aResult) * 57.29577951308232;
    // The ratio uses the same angle convention as isWithinDistanceAndAngle: 90 minus the azimuth
    // from aPoint, minus the rotation.
    double fv = lEllipsoid.getDistance(aPoint, aResult) / AngleMath.getEllipseRadius(aHorizontalDistance, aVerticalDistance, 90 - lAzimuth - aRotationAngle);
    double x = v;
    double w = v;
    double fx = fv;
    double fw = fv;

    // The loop follows findExtremumWithCallback, but it always minimizes and has no callback.
    for (int iter = 0; iter < lMaxIt; iter++) {
      double w_range = b - a;
      double c = (a + b) / 2.0;
      double w_tol = 1e-12 * Math.abs(x) + lAccuracy / 3.0;
      if (Math.abs(x - c) + w_range / 2.0 <= 2.0 * w_tol) {
        return fx;
      }

      double d = golden * (Math.abs(x) < c ? b - x : a - x);
      if (Math.abs(x - w) >= w_tol) {
        double r = (x - w) * (fx - fv);
        double q = (x - v) * (fx - fw);
        double p = (x - v) * q - (x - w) * r;
        q = 2.0 * (q - r);
        if (q > 0.0) {
          p = -p;
        } else {
          q = -q;
        }
        if (Math.abs(p) < Math.abs(d * q) &&
            p > q * (a - x + 2 * w_tol) &&
            p < q * (b - x - 2 * w_tol)) {
          d = p / q;
        }
      }
      if (Math.abs(d) < w_tol) {
        d = (d > 0) ? w_tol : -w_tol;
      }

      double u = x + d;
      // Each trial point is placed into aResult and then measured in the same way as the starting
      // point.
      aDistanceSearch.setSearchPoint(u, aResult);
      lAzimuth = lEllipsoid.forwardAzimuth2D(aPoint, aResult) * 57.29577951308232;
      double fu = lEllipsoid.getDistance(aPoint, aResult) / AngleMath.getEllipseRadius(aHorizontalDistance, aVerticalDistance, 90 - lAzimuth - aRotationAngle);

      if (fu <= fx) {
        if (u < x) {
          b = x;
        } else {
          a = x;
        }
        v = w;
        w = x;
        x = u;
        fv = fw;
        fw = fx;
        fx = fu;
      } else {
        if (u < x) {
          a = u;
        } else {
          b = u;
        }
        if (fu <= fw || w == x) {
          v = w;
          w = u;
          fv = fw;
          fw = fu;
        } else if (fu <= fw || v == x || v == w) {
          v = u;
          fv = fu;
        }
      }
    }
    // If the iteration cap is reached, the best ratio so far is returned.
    return fx;
  }

  /**
   * Runs the shared search with a MinimumDistanceSearch over aPoint1 and aPoint2. The search
   * itself is the same minimizing routine as for the maximum variant.
   */
  static double findMinimumEllipsoidalDistance(ILcdPoint aPoint1, ILcdPoint aPoint2, ILcdPoint aPoint, double aHorizontalDistance,
                                               double aVerticalDistance, double aRotationAngle, Ellipsoid aEllipsoid,
                                               double aAlphaAccuracy, double aDistanceAccuracy,
                                               ILcd2DEditablePoint aResult) {
    return searchEllipsoidalDistance(new MinimumDistanceSearch(aEllipsoid, aPoint1, aPoint2), aPoint,
                                     aHorizontalDistance, aVerticalDistance, aRotationAngle,
                                     aAlphaAccuracy, aDistanceAccuracy,
                                     aResult);
  }

  /**
   * Identical to the minimum variant except that the search object is a MaximumDistanceSearch. The
   * routine still minimizes the ellipse-scaled ratio over whatever points that object produces.
   */
  static double findMaximumEllipsoidalDistance(ILcdPoint aPoint1, ILcdPoint aPoint2, ILcdPoint aPoint, double aHorizontalDistance,
                                               double aVerticalDistance, double aRotationAngle, Ellipsoid aEllipsoid,
                                               double aAlphaAccuracy, double aDistanceAccuracy,
                                               ILcd2DEditablePoint aResult) {
    return searchEllipsoidalDistance(new MaximumDistanceSearch(aEllipsoid, aPoint1, aPoint2), aPoint,
                                     aHorizontalDistance, aVerticalDistance, aRotationAngle,
                                     aAlphaAccuracy, aDistanceAccuracy,
                                     aResult);
  }
}
