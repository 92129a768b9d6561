package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geodesy.TLinEllipsoidCircleUtil;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.internal.shape.shape3D.TLinVariableGeoBufferUtil;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdCircleBy3Points;
import com.luciad.shape.ILcdCircularArcBy3Points;
import com.luciad.shape.ILcdCircularArcByBulge;
import com.luciad.shape.ILcdCircularArcByCenterPoint;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdGeoBuffer;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdVariableGeoBuffer;
import com.luciad.shape.TLcdComplexPolygon;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdLonLatBuffer;
import com.luciad.shape.shape2D.TLcdLonLatGeoBuffer;
import com.luciad.shape.shape2D.TLcdLonLatLine;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdLonLatPolygon;
import com.luciad.shape.shape2D.TLcdLonLatPolyline;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdConstant;

class EllipsoidalShapeUtil {

  /**
   * Returns the circle center and radius of an arbitrary circle shape.
   * @param aCircle The input circle.
   * @param aEllipsoid The ellipsoid to use for computations.
   * @param aResult the return value: the circle center
   * @return the return value: the circle radius
   * @throws IllegalArgumentException If the shape is not an
   * {@link com.luciad.shape.ILcdCircle} or {@link com.luciad.shape.ILcdCircleBy3Points}
   */
  public static double getCircleCenterAndRadius(ILcdShape aCircle, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aResult) {
    // ILcdCircle is tested first, so a shape implementing both interfaces uses its stored center
    // and radius.
    if (aCircle instanceof ILcdCircle) {
      aResult.move2D(((ILcdCircle) aCircle).getCenter());
      return ((ILcdCircle) aCircle).getRadius();
    } else if (aCircle instanceof ILcdCircleBy3Points) {
      return TLinEllipsoidCircleUtil.getCenterAndRadius((ILcdCircleBy3Points) aCircle, aEllipsoid, aResult);
    } else {
      throw new IllegalArgumentException("ILcdShape " + aCircle + " is not an ILcdCircle or ILcdCircleBy3Points.");
    }
  }

  /**
   * Returns the start angle of a circular arc shape.
   * @throws IllegalArgumentException If the shape is not an
   * {@link com.luciad.shape.ILcdCircularArcByCenterPoint}, {@link com.luciad.shape.ILcdCircularArcByBulge}
   * or {@link com.luciad.shape.ILcdCircularArcBy3Points}
   */
  static double getArcStartAngle(ILcdCurve aCircularArc, ILcdEllipsoid aEllipsoid) {
    if (aCircularArc instanceof ILcdCircularArcByCenterPoint) {
      return TLinLonLatCircularArcUtil.getStartAngle((ILcdCircularArcByCenterPoint) aCircularArc, aEllipsoid);
    } else if (aCircularArc instanceof ILcdCircularArcByBulge) {
      return TLinLonLatCircularArcUtil.getStartAngle((ILcdCircularArcByBulge) aCircularArc, aEllipsoid);
    } else if (aCircularArc instanceof ILcdCircularArcBy3Points) {
      return TLinLonLatCircularArcUtil.getStartAngle((ILcdCircularArcBy3Points) aCircularArc, aEllipsoid);
    } else {
      throw new IllegalArgumentException("ILcdShape " + aCircularArc + " is not an ILcdCircularArcByCenterPoint, ILcdCircularArcByBulge or ILcdCircularArcBy3Points.");
    }
  }

  /**
   * Returns the arc angle of a circular arc shape.
   * @throws IllegalArgumentException If the shape is not an
   * {@link com.luciad.shape.ILcdCircularArcByCenterPoint}, {@link com.luciad.shape.ILcdCircularArcByBulge}
   * or {@link com.luciad.shape.ILcdCircularArcBy3Points}
   */
  static double getArcAngle(ILcdCurve aCircularArc, ILcdEllipsoid aEllipsoid) {
    if (aCircularArc instanceof ILcdCircularArcByCenterPoint) {
      return TLinLonLatCircularArcUtil.getArcAngle((ILcdCircularArcByCenterPoint) aCircularArc, aEllipsoid);
    } else if (aCircularArc instanceof ILcdCircularArcByBulge) {
      return TLinLonLatCircularArcUtil.getArcAngle((ILcdCircularArcByBulge) aCircularArc, aEllipsoid);
    } else if (aCircularArc instanceof ILcdCircularArcBy3Points) {
      return TLinLonLatCircularArcUtil.getArcAngle((ILcdCircularArcBy3Points) aCircularArc, aEllipsoid);
    } else {
      throw new IllegalArgumentException("ILcdShape " + aCircularArc + " is not an ILcdCircularArcByCenterPoint, ILcdCircularArcByBulge or ILcdCircularArcBy3Points.");
    }
  }

  /**
   * Returns the center of a circular arc shape.
   * @throws IllegalArgumentException If the shape is not an
   * {@link com.luciad.shape.ILcdCircularArcByCenterPoint}, {@link com.luciad.shape.ILcdCircularArcByBulge}
   * or {@link com.luciad.shape.ILcdCircularArcBy3Points}
   */
  static void getArcCenter(ILcdCurve aCircularArc, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aResult) {
    if (aCircularArc instanceof ILcdCircularArcByCenterPoint) {
      TLinLonLatCircularArcUtil.getCenter((ILcdCircularArcByCenterPoint) aCircularArc, aEllipsoid, aResult);
    } else if (aCircularArc instanceof ILcdCircularArcByBulge) {
      TLinLonLatCircularArcUtil.getCenter((ILcdCircularArcByBulge) aCircularArc, aEllipsoid, aResult);
    } else if (aCircularArc instanceof ILcdCircularArcBy3Points) {
      TLinLonLatCircularArcUtil.getCenter((ILcdCircularArcBy3Points) aCircularArc, aEllipsoid, aResult);
    } else {
      throw new IllegalArgumentException("ILcdShape " + aCircularArc + " is not an ILcdCircularArcByCenterPoint, ILcdCircularArcByBulge or ILcdCircularArcBy3Points.");
    }
  }

  /**
   * Returns the radius of a circular arc shape.
   * @throws IllegalArgumentException If the shape is not an
   * {@link com.luciad.shape.ILcdCircularArcByCenterPoint}, {@link com.luciad.shape.ILcdCircularArcByBulge}
   * or {@link com.luciad.shape.ILcdCircularArcBy3Points}
   */
  static double getArcRadius(ILcdCurve aCircularArc, ILcdEllipsoid aEllipsoid) {
    if (aCircularArc instanceof ILcdCircularArcByCenterPoint) {
      return TLinLonLatCircularArcUtil.getRadius((ILcdCircularArcByCenterPoint) aCircularArc, aEllipsoid);
    } else if (aCircularArc instanceof ILcdCircularArcByBulge) {
      return TLinLonLatCircularArcUtil.getRadius((ILcdCircularArcByBulge) aCircularArc, aEllipsoid);
    } else if (aCircularArc instanceof ILcdCircularArcBy3Points) {
      return TLinLonLatCircularArcUtil.getRadius((ILcdCircularArcBy3Points) aCircularArc, aEllipsoid);
    } else {
      throw new IllegalArgumentException("ILcdShape " + aCircularArc + " is not an ILcdCircularArcByCenterPoint, ILcdCircularArcByBulge or ILcdCircularArcBy3Points.");
    }
  }

  /**
   * Returns the center and radius of a circular arc shape.
   * @param aCircularArc The input circular arc shape.
   * @param aEllipsoid The ellipsoid to use for computations.
   * @param aResult the return value: the resulting center.
   * @return the return value: the resulting radius.
   * @throws IllegalArgumentException If the shape is not an
   * {@link com.luciad.shape.ILcdCircularArcByCenterPoint}, {@link com.luciad.shape.ILcdCircularArcByBulge}
   * or {@link com.luciad.shape.ILcdCircularArcBy3Points}
   */
  static double getArcCenterAndRadius(ILcdCurve aCircularArc, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aResult) {
    if (aCircularArc instanceof ILcdCircularArcByCenterPoint) {
      return TLinLonLatCircularArcUtil.getCenterAndRadius((ILcdCircularArcByCenterPoint) aCircularArc, aEllipsoid, aResult);
    } else if (aCircularArc instanceof ILcdCircularArcByBulge) {
      return TLinLonLatCircularArcUtil.getCenterAndRadius((ILcdCircularArcByBulge) aCircularArc, aEllipsoid, aResult);
    } else if (aCircularArc instanceof ILcdCircularArcBy3Points) {
      return TLinLonLatCircularArcUtil.getCenterAndRadius((ILcdCircularArcBy3Points) aCircularArc, aEllipsoid, aResult);
    } else {
      throw new IllegalArgumentException("ILcdShape " + aCircularArc + " is not an ILcdCircularArcByCenterPoint, ILcdCircularArcByBulge or ILcdCircularArcBy3Points.");
    }
  }

  /**
   * <p>
   * Returns the width of the buffer.
   * </p>
   * @throws IllegalArgumentException If the shape is not an
   * {@link com.luciad.shape.ILcdGeoBuffer} or {@link com.luciad.shape.shape2D.TLcdLonLatBuffer}.
   */
  static double getBufferWidth(ILcdShape aShape) {
    if (aShape instanceof ILcdGeoBuffer) {
      return ((ILcdGeoBuffer) aShape).getWidth();
    } else if (aShape instanceof TLcdLonLatBuffer) {
      return ((TLcdLonLatBuffer) aShape).getWidth();
    } else {
      throw new IllegalArgumentException("ILcdShape " + aShape + " is not an ILcdGeoBuffer or TLcdLonLatBuffer.");
    }
  }

  /**
   * <p>
   * Returns {@code true} when the buffer has a positive width.
   * </p>
   * @throws IllegalArgumentException If the shape is not an
   * {@link com.luciad.shape.ILcdGeoBuffer}, {@link com.luciad.shape.shape2D.TLcdLonLatBuffer},
   * or {@link com.luciad.shape.ILcdVariableGeoBuffer}.
   */
  static boolean hasPositiveWidth(ILcdShape aShape) {
    if (aShape instanceof ILcdGeoBuffer) {
      return ((ILcdGeoBuffer) aShape).getWidth() > 0.0;
    } else if (aShape instanceof TLcdLonLatBuffer) {
      return ((TLcdLonLatBuffer) aShape).getWidth() > 0.0;
    } else if (aShape instanceof ILcdVariableGeoBuffer) {
      ILcdVariableGeoBuffer buffer = (ILcdVariableGeoBuffer) aShape;
      // The result is true as soon as any axis point has positive width; an empty axis gives
      // false.
      for (int i = 0; i < buffer.getBaseShape().getPointCount(); i++) {
        if (buffer.getWidth(i) > 0) {
          return true;
        }
      }
      return false;
    } else {
      throw new IllegalArgumentException("ILcdShape " + aShape + " is not an ILcdGeoBuffer, TLcdLonLatBuffer or ILcdVariableGeoBuffer.");
    }
  }

  /**
   * <p>
   * Returns the axis of the buffer.
   * </p>
   * @throws IllegalArgumentException If the shape is not an
   * {@link com.luciad.shape.ILcdGeoBuffer}, {@link com.luciad.shape.shape2D.TLcdLonLatBuffer}
   * or {@link com.luciad.shape.ILcdVariableGeoBuffer}.
   */
  static ILcdPolyline getBufferAxis(ILcdShape aShape, ILcdEllipsoid aEllipsoid) {
    if (aShape instanceof ILcdGeoBuffer) {
      // This assumes the base shape is an ILcdPolyline; any other base shape fails with
      // ClassCastException.
      return (ILcdPolyline) ((ILcdGeoBuffer) aShape).getBaseShape();
    } else if (aShape instanceof TLcdLonLatBuffer) {
      return ((TLcdLonLatBuffer) aShape).getAxisPolyline();
    } else if (aShape instanceof ILcdVariableGeoBuffer) {
      ILcdVariableGeoBuffer buffer = (ILcdVariableGeoBuffer) aShape;
      ILcdPointList axis = buffer.getBaseShape();
      ILcd2DEditablePoint[] points = new ILcd2DEditablePoint[axis.getPointCount()];
      for (int i = 0; i < points.length; i++) {
        points[i] = axis.getPoint(i).cloneAs2DEditablePoint();
      }
      return new TLcdLonLatPolyline(new TLcd2DEditablePointList(points, false), aEllipsoid);
    } else {
      throw new IllegalArgumentException("ILcdShape " + aShape + " is not an ILcdGeoBuffer or TLcdLonLatBuffer.");
    }
  }

  /**
   * <p>
   * Returns the contour of a given buffer shape as a complex polygon.
   * </p>
   * @throws IllegalArgumentException If the shape is not an
   * {@link com.luciad.shape.ILcdGeoBuffer}, {@link com.luciad.shape.shape2D.TLcdLonLatBuffer}
   * or {@link com.luciad.shape.ILcdVariableGeoBuffer}.
   */
  static ILcdComplexPolygon getBufferContour(ILcdShape aShape, ILcdEllipsoid aEllipsoid) {
    if (aShape instanceof ILcdGeoBuffer) {
      return TLcdEllipsoidUtil.computeBufferContour2D((ILcdGeoBuffer) aShape, aEllipsoid);
    } else if (aShape instanceof TLcdLonLatBuffer) {
      // The single contour polygon becomes a complex polygon with one part.
      return new TLcdComplexPolygon(new ILcdPolygon[]{((TLcdLonLatBuffer) aShape).getContour()});
    } else if (aShape instanceof ILcdVariableGeoBuffer) {
      return TLinVariableGeoBufferUtil.createVariableGeoBufferContourGeodetic((ILcdVariableGeoBuffer) aShape, aEllipsoid);
    } else {
      throw new IllegalArgumentException("ILcdShape " + aShape + " is not an ILcdGeoBuffer, TLcdLonLatBuffer or ILcdVariableGeoBuffer.");
    }
  }

  /**
   * <p>
   * Adapts a shape to the given ellipsoid before the basic topology handles it: a buffer with a
   * variable width becomes its contour on that ellipsoid, any other shape is returned unchanged.
   * </p>
   */
  static ILcdShape adaptToEllipsoid(ILcdShape aShape, ILcdEllipsoid aEllipsoid) {
    if (aShape instanceof ILcdVariableGeoBuffer) {
      return getBufferContour(aShape, aEllipsoid);
    }
    return aShape;
  }

  /**
   * Approximates the point where the geodesic segments (aP1,aP2) and (aP3,aP4) cross,
   * by repeatedly halving the shorter of both segments.
   *
   * @param aP1 the first point of segment 1
   * @param aP2 the second point of segment 1
   * @param aP3 the first point of segment 2
   * @param aP4 the second point of segment 2
   * @param aEllipsoid an ellipsoid
   * @param aTempArray a temporary array with 2 pre-initialized points used as workspace (optional, can be null)
   * @param aResultSFCT the resulting point in (lon, lat) coordinates.
   */
  static void findNearestGeodesicPoint(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3, ILcdPoint aP4, ILcdEllipsoid aEllipsoid,
                                              ILcd2DEditablePoint[] aTempArray, ILcd2DEditablePoint aResultSFCT) {
    double dist12, dist34;
    double azim12, azim13, azim34;
    int i;
    int max_steps;
    double angle;
    double azim1t;
    ILcdPoint p1, p2;
    ILcd2DEditablePoint p3, p4;
    ILcd2DEditablePoint tp;

    dist12 = aEllipsoid.geodesicDistance(aP1, aP2);
    dist34 = aEllipsoid.geodesicDistance(aP3, aP4);

    // Use the temporary points when they are available
    if (aTempArray != null && aTempArray.length >= 2) {
      p3 = aTempArray[0];
      p4 = aTempArray[1];
      if (p3 == null || p4 == null) {
        p3 = new TLcdLonLatPoint();
        p4 = new TLcdLonLatPoint();
      }
    } else {
      p3 = new TLcdLonLatPoint();
      p4 = new TLcdLonLatPoint();
    }

    if (dist12 < dist34) {
      // Switch roles: the shortest segment is the one that gets divided
      p1 = aP3;
      p2 = aP4;
      p3.move2D(aP1);
      p4.move2D(aP2);
      // From here on, dist34 always holds the length of the segment being divided.
      dist34 = dist12;
    } else {
      // Leave the roles the way they were
      p1 = aP1;
      p2 = aP2;
      p3.move2D(aP3);
      p4.move2D(aP4);
    }

    // RAD2DEG is 180/π, which converts the azimuth to the degrees used by
    // geodesicPointSFCT and containsAngle.
    azim34 = aEllipsoid.forwardAzimuth2D(p3, p4)*TLcdConstant.RAD2DEG;
    // Halving the shorter length this many times leaves an interval near 1 m. For 1000 m, log2 ≈
    // 9.97 gives 10 steps and 1000/1024 ≈ 0.98 m. A length of 1 m or less gives zero or fewer
    // steps, and the loop is skipped.
    max_steps = (int) Math.ceil(Math.log(dist34)/Math.log(2.));
    // Variables are now initialized, now we can start dividing (p3, p4)

    tp = new TLcdLonLatPoint(); // t = test point
    azim12 = aEllipsoid.forwardAzimuth2D(p1, p2)*TLcdConstant.RAD2DEG;
    azim13 = aEllipsoid.forwardAzimuth2D(p1, p3)*TLcdConstant.RAD2DEG;

    for (i=0; i<max_steps; i++) {
      // The remaining interval halves at each step
      dist34 /= 2;

      // Send a step along the p3p4 segment and compute the orientation from p1 to the test point
      aEllipsoid.geodesicPointSFCT(p3, dist34, azim34, tp);
      azim1t = aEllipsoid.forwardAzimuth2D(p1, tp)*TLcdConstant.RAD2DEG;

      // Angle from the direction towards p3 to the direction towards the test point, in (-180, 180)
      angle = azim1t - azim13;
      // Normalising keeps the sweep from azim13 signed and shorter than a half turn, so 340
      // becomes -20.
      if (angle >= 180)
        angle -= 360;
      else if (angle <= -180)
        angle += 360;

      // Does the azimuth from p1 to p2 lie in this angle interval? (All angles are in degrees)
      if (TLcdCartesian.containsAngle(azim13, angle, azim12)) {
        // The crossing lies between p3 and the test point: discard the part beyond the test point
        p4.move2D(tp);
      }
      else {
        // The crossing lies between the test point and p4: discard the part before the test point
        azim13 = azim1t;
        // Only moving p3 changes the azimuth from p3 toward p4. Moving p4 along the same geodesic
        // leaves azim34 valid, so the other branch does not recompute it.
        p3.move2D(tp);
        // Update the orientation to match the new p3 and p4
        azim34 = aEllipsoid.forwardAzimuth2D(p3, p4)*TLcdConstant.RAD2DEG;
      }
    }

    // The result is the midpoint of the last interval. When the loop ran zero times, that is the
    // midpoint of the whole shorter segment.
    aEllipsoid.geodesicPointSFCT(p3, dist34/2, azim34, aResultSFCT);

  }

  /**
   * <p>
   * Checks whether a point is in the area of a circle defined by a center point and a radius.
   * </p>
   */
  static boolean isPointInCircle(ILcdPoint aCenter, double aRadius, ILcdPoint aPoint, ILcdEllipsoid aEllipsoid) {
    double dist = aEllipsoid.geodesicDistance(aCenter, aPoint);
    // A point exactly at aRadius counts as inside.
    return (dist <= aRadius);
  }

  /**
   * <p>
   * Checks whether a point is in the area of an ellipse defined by a center point, two axes and rotation.
   * </p>
   */
  static boolean isPointInEllipse(ILcdPoint aCenter, double aA, double aB, double aRotAngle, ILcdPoint aPoint, ILcdEllipsoid aEllipsoid) {
    double dist_ellips;                 // The ellipse radius in this direction.
    double azim;
    double dist;
    // First compute geodetic distance
    dist = aEllipsoid.geodesicDistance(aCenter, aPoint);

    // If the distance to the point is smaller than the smallest axis of the
    // ellipse, surely the point is located within the area of the ellipse.
    if (dist <= Math.min(aA, aB)) {
      return true;
    }

    // Now we have to do the real calculations.
    // Calculate the azimuth from the center to the point.
    azim = aEllipsoid.forwardAzimuth2D(aCenter, aPoint)*TLcdConstant.RAD2DEG;
    // Compute the radius of the ellipse in this direction.
    dist_ellips = TLcdCartesian.ellipticalDistance2D(aA, aB, 90-azim-aRotAngle);

    // azim counts clockwise from north, while the ellipse angle counts counter-clockwise from east
    // with the rotation removed. A point due north with no rotation gives 90.
    return (dist <= dist_ellips);
  }

  /**
   * <p>
   * Checks whether a point is in the area of a buffer shape.
   * </p>
   */
  static boolean isPointInBuffer(ILcdPoint aPoint, ILcdShape aBuffer, ILcdEllipsoid aEllipsoid, double aRelativeTolerance, double aAbsoluteTolerance, TLcdLonLatPoint aTempLonLatPoint) {
    // If the shape is a buffer on a variable width polyline
    if (aBuffer instanceof ILcdVariableGeoBuffer) {
      ILcdVariableGeoBuffer buffer = (ILcdVariableGeoBuffer) aBuffer;

      // Variable-width buffers always return here, so the fixed-width code below never sees them.
      return TLinVariableGeoBufferUtil.containsGeodetic(buffer, aEllipsoid, aPoint, false);
    }

    // If the shape is a buffer on a fixed width polyline
    // First obtain the polyline that is buffered and its buffer zone width
    ILcdPolyline bufferAxis = getBufferAxis(aBuffer, aEllipsoid);
    double bufferWidth = getBufferWidth(aBuffer);

    // First use a simple bounds test to find obvious false
    if (!aBuffer.getBounds().contains2D(aPoint)) {
      return false;
    }

    // Reuse the temporary point if one was given
    int npoints = bufferAxis.getPointCount();
    // This point receives each closest axis point and is overwritten by every
    // closestPointOnGeodesic call.
    TLcdLonLatPoint point = (aTempLonLatPoint != null) ?
                            aTempLonLatPoint :
                            new TLcdLonLatPoint();

    // 0 points contained in the buffer is easy to determine
    if (npoints == 0) {
      return false;
    } else if (npoints == 1) {
      // A single-point axis contains only a point that coincides with it; the buffer width is not
      // applied.
      return bufferAxis.getPoint(0).contains2D(aPoint);
    }

    // Establish default tolerances if none have been supplied.
    double rel_tolerance = aRelativeTolerance;
    double abs_tolerance = aAbsoluteTolerance;

    // Both tolerances at zero selects the defaults, 1e-12 relative and 0.01 absolute. If only one
    // value is nonzero, the other stays at zero.
    if (rel_tolerance == 0 && abs_tolerance == 0) {
      rel_tolerance = 1.e-12;
      abs_tolerance = 0.01;
    }

    // If there are only two points, this is easy to determine
    if (npoints == 2) {
      double dist = TLcdEllipsoidUtil.closestPointOnGeodesic(bufferAxis.getPoint(0), bufferAxis.getPoint(1), aPoint, aEllipsoid, rel_tolerance, abs_tolerance, point);

      // With the default tolerances and a 100 km segment, the end-point tolerance below is 0.01 +
      // 1e-12 * 100000 ≈ 0.0100001 m.
      if (dist <= bufferWidth) {
        // When the closest point on the axis coincides with one of its end points,
        // the point is only contained if it lies within 90 degrees of the axis
        // direction as seen from that end point.
        // (The tolerance combines the absolute tolerance with the relative tolerance
        //  times the segment length).
        double tolerance = abs_tolerance + rel_tolerance*aEllipsoid.geodesicDistance(bufferAxis.getPoint(0), bufferAxis.getPoint(1));
        // The angle test makes the ends flat. With azim12 = 0 and the point due south (azim1p =
        // 180), the angle is 180, so the point lies behind the start and is outside even within
        // the width. Exactly 90 or 270 counts as inside.
        if (aEllipsoid.geodesicDistance(bufferAxis.getPoint(0), point) <= tolerance) {
          double azim12 = aEllipsoid.forwardAzimuth2D(bufferAxis.getPoint(0), bufferAxis.getPoint(1))*TLcdConstant.RAD2DEG;
          double azim1p = aEllipsoid.forwardAzimuth2D(bufferAxis.getPoint(0), aPoint)*TLcdConstant.RAD2DEG;
          double angle = azim12 - azim1p;
          if (angle < 0) {
            angle += 360;
          }
          if (angle > 90 && angle < 270) {
            return false;
          }
        }
        if (aEllipsoid.geodesicDistance(bufferAxis.getPoint(1), point) <= tolerance) {
          double azim21 = aEllipsoid.forwardAzimuth2D(bufferAxis.getPoint(1), bufferAxis.getPoint(0))*TLcdConstant.RAD2DEG;
          double azim1p = aEllipsoid.forwardAzimuth2D(bufferAxis.getPoint(1), aPoint)*TLcdConstant.RAD2DEG;
          double angle = azim21 - azim1p;
          if (angle < 0) {
            angle += 360;
          }
          if (angle > 90 && angle < 270) {
            return false;
          }
        }

        return true;
      } else {
        return false;
      }
    }

    // First check the segments in between the first and the last one: if any of
    // them is not farther away than the buffer width, the point is contained.
    for (int i = 1; i < npoints - 2; i++) {
      // Inner segments run from index 1 to npoints - 3. With three axis points there are none, and
      // only the first and last segments are tested.
      double dist = TLcdEllipsoidUtil.closestPointOnGeodesic(bufferAxis.getPoint(i), bufferAxis.getPoint(i + 1), aPoint, aEllipsoid, rel_tolerance, abs_tolerance, point);

      if (dist <= bufferWidth) {
        return true;
      }
    }

    // At this moment we check for the first, then for the last segment.
    double dist = TLcdEllipsoidUtil.closestPointOnGeodesic(bufferAxis.getPoint(0), bufferAxis.getPoint(1), aPoint, aEllipsoid, rel_tolerance, abs_tolerance, point);

    if (dist <= bufferWidth) {
      // If the closest point is found near the axis point at n=0, the point
      // is only contained if it lies within 90 degrees of the axis direction
      // as seen from that axis point.
      if (aEllipsoid.geodesicDistance(bufferAxis.getPoint(0), point) <= abs_tolerance) {
        // Here only the absolute tolerance decides whether the closest point is the end point,
        // whereas the two-point case also adds the relative part.
        double azim12 = aEllipsoid.forwardAzimuth2D(bufferAxis.getPoint(0), bufferAxis.getPoint(1))*TLcdConstant.RAD2DEG;
        double azim1p = aEllipsoid.forwardAzimuth2D(bufferAxis.getPoint(0), aPoint)*TLcdConstant.RAD2DEG;
        double angle = azim12 - azim1p;
        if (angle < 0) {
          angle += 360;
        }
        if (angle > 90 && angle < 270) {
          return false;
        }
      }

      return true;
    }

    // This is reached only when the first segment is too far away. The last segment gets the same
    // end test at the final axis point.
    double dist1 = TLcdEllipsoidUtil.closestPointOnGeodesic(bufferAxis.getPoint(npoints - 2), bufferAxis.getPoint(npoints - 1), aPoint, aEllipsoid, rel_tolerance, abs_tolerance, point);

    if (dist1 <= bufferWidth) {
      // If the closest point is found near the axis point at n=npoints - 1,
      // the point is only contained if it lies within 90 degrees of the axis
      // direction as seen from that axis point.
      if (aEllipsoid.geodesicDistance(bufferAxis.getPoint(npoints - 1), point) <= abs_tolerance) {
        double azim21 = aEllipsoid.forwardAzimuth2D(bufferAxis.getPoint(npoints - 1), bufferAxis.getPoint(npoints - 2))*TLcdConstant.RAD2DEG;
        double azim1p = aEllipsoid.forwardAzimuth2D(bufferAxis.getPoint(npoints - 1), aPoint)*TLcdConstant.RAD2DEG;
        double angle = azim21 - azim1p;
        if (angle < 0) {
          angle += 360;
        }
        if (angle > 90 && angle < 270) {
          return false;
        }
      }

      return true;
    }

    return false;
  }

  /**
   * <p>
   * Creates a rectangle with two parallel sides along the geodetic segment between two points
   * and at a distance from both points equal to a given value in meters.
   * </p>
   */
  static TLcdLonLatPolygon createSegmentRectangle(ILcdPoint aP1, ILcdPoint aP2,
                                                  double aWidth, ILcdEllipsoid aEllipsoid,
                                                  double aRelativeTolerance, double aAbsoluteTolerance) {
    TLcdLonLatPoint[] array;
    int i;

    // The computation of the rectangle is simple: find the direction from
    // point 1 to point 2. Use the two axis through both points and project
    // the orthogonal axis at either side of the points.
    // The computation from the first point to the second and from the second
    // to the first is done separately.
    double azim12;
    double azim21;

    // Both azimuths are taken because on the ellipsoid the back azimuth is generally not the
    // forward azimuth plus 180 degrees.
    azim12 = aEllipsoid.forwardAzimuth2D(aP1, aP2)*TLcdConstant.RAD2DEG;
    azim21 =  aEllipsoid.forwardAzimuth2D(aP2, aP1)*TLcdConstant.RAD2DEG;

    array = new TLcdLonLatPoint[4];
    for (i = 0; i < array.length; i++) {
      array[i] = new TLcdLonLatPoint();
    }

    // The corners run left of aP1, then right of aP1, then right of aP2, then left of aP2; azim21
    // - 90 faces the same side as azim12 + 90. In this order the ring does not cross itself.
    aEllipsoid.geodesicPointSFCT(aP1, aWidth, azim12 - 90, array[0]);
    aEllipsoid.geodesicPointSFCT(aP1, aWidth, azim12 + 90, array[1]);
    aEllipsoid.geodesicPointSFCT(aP2, aWidth, azim21 - 90, array[2]);
    aEllipsoid.geodesicPointSFCT(aP2, aWidth, azim21 + 90, array[3]);

    return new TLcdLonLatPolygon(new TLcd2DEditablePointList(array, false), aEllipsoid);
  }

  /**
   * <p>
   * Creates the outline of a rectangle with two parallel sides along the geodetic segment between two points
   * and at a distance from both points equal to a given value in meters.
   * </p>
   */
  static TLcdLonLatPolyline createSegmentOutline(ILcdPoint aP1, ILcdPoint aP2,
                                                 double aWidth, ILcdEllipsoid aEllipsoid,
                                                 boolean aForFirstSegment,
                                                 double aRelativeTolerance, double aAbsoluteTolerance) {
    TLcdLonLatPoint[] array;
    int i;

    // The computation of the rectangle is simple: find the direction from
    // point 1 to point 2. Use the two axis through both points and project
    // the orthogonal axis at either side of the points.
    // The computation from the first point to the second and from the second
    // to the first is done separately.
    double azim12;
    double azim21;

    azim12 = aEllipsoid.forwardAzimuth2D(aP1, aP2)*TLcdConstant.RAD2DEG;
    azim21 = aEllipsoid.forwardAzimuth2D(aP2, aP1)*TLcdConstant.RAD2DEG;

    array = new TLcdLonLatPoint[4];
    for (i = 0; i < array.length; i++) {
      array[i] = new TLcdLonLatPoint();
    }

    // For the first segment, the line runs left of aP2, left of aP1, right of aP1, right of aP2,
    // leaving the side at aP2 open. Otherwise the side at aP1 stays open.
    if (aForFirstSegment) {
      aEllipsoid.geodesicPointSFCT(aP2, aWidth, azim21 + 90, array[0]);
      aEllipsoid.geodesicPointSFCT(aP1, aWidth, azim12 - 90, array[1]);
      aEllipsoid.geodesicPointSFCT(aP1, aWidth, azim12 + 90, array[2]);
      aEllipsoid.geodesicPointSFCT(aP2, aWidth, azim21 - 90, array[3]);
    } else {
      aEllipsoid.geodesicPointSFCT(aP1, aWidth, azim12 + 90, array[0]);
      aEllipsoid.geodesicPointSFCT(aP2, aWidth, azim21 - 90, array[1]);
      aEllipsoid.geodesicPointSFCT(aP2, aWidth, azim21 + 90, array[2]);
      aEllipsoid.geodesicPointSFCT(aP1, aWidth, azim12 - 90, array[3]);
    }

    return new TLcdLonLatPolyline(new TLcd2DEditablePointList(array, false), aEllipsoid);
  }

  /**
   * <p>
   * Procedure to include sample points of a geodetic segment into bounds. The number of samples computed
   * depends on the length of the geodetic segment, where more points are used for long segments and
   * fewer for short segments.
   * </p>
   */
  private static final void includeSegmentSamples(ILcdPoint aP1, ILcdPoint aP2,
                                                  ILcdEllipsoid aEllipsoid,
                                                  ILcd2DEditablePoint aTempPoint,
                                                  ILcd2DEditableBounds aBoundsSFCT) {
    double step;
    double arc_distance = 0;
    // Segments spanning less than 1.4 in both coordinates skip the great-circle distance and count
    // as short, which selects step 2.
    if (Math.abs(aP2.getX() - aP1.getX()) < 1.4 && Math.abs(aP2.getY() - aP1.getY()) < 1.4) {
      arc_distance = 1.0;
    } else {
      arc_distance = TLcdSphereUtil.greatCircleDistance(aP1, aP2);
    }

    if (arc_distance < 1.7966691600213962) {
      step = 2;
    } else if (arc_distance < 17.966691600213963) {
      step = 4;
    } else {
      step = 6;
    }

    // The loop always runs, so a temporary point is created when none is given.
    if (aTempPoint == null) {
      aTempPoint = new TLcdLonLatPoint();
    }

    // Samples lie at i/step for i from 1 to step-1. Step 2 gives 1/2, step 4 gives 1/4 to 3/4,
    // and step 6 gives 1/6 to 5/6.
    for (double i = 1; i < step; i += 1) {
      aEllipsoid.geodesicPointSFCT(aP1, aP2, i / step, aTempPoint);
      aBoundsSFCT.setToIncludePoint2D(aTempPoint);
    }
  }

  /**
   * <p>
   * Procedure to compute the bounds of a geodetic segment between coordinates.
   * </p>
   */
  private static final ILcdBounds computeSegmentBounds(ILcdPoint aP1, ILcdPoint aP2,
                                                       ILcdEllipsoid aEllipsoid,
                                                       ILcd2DEditablePoint aTempPoint)  {
    TLcdLonLatBounds bounds = new TLcdLonLatBounds();
    // The bounds start at aP1 and grow to include aP2 and the interior samples, because a geodesic
    // can bulge beyond the box of its end points.
    bounds.move2D(aP1);
    bounds.setToIncludePoint2D(aP2);
    includeSegmentSamples(aP1, aP2, aEllipsoid, aTempPoint, bounds);
    return bounds;
  }

  /**
   * <p>
   * Procedure to compute the bounds of the segments of a polyline. Use this bounds computation to determine
   * first which segments can contain an interaction between two shapes.
   * </p>
   */
  static ILcdBounds[] computePolylineSegmentBounds(ILcdPolyline aPolyline, ILcdEllipsoid aEllipsoid) {
    ILcdBounds[] bounds_array = new ILcdBounds[aPolyline.getPointCount() - 1];
    for (int i = 0; i < aPolyline.getPointCount() - 1; i++) {
      // Passing null lets includeSegmentSamples create a temporary point only when it needs one.
      bounds_array[i] = computeSegmentBounds(aPolyline.getPoint(i), aPolyline.getPoint(i+1), aEllipsoid, null);
    }

    return bounds_array;
  }

  /**
   * <p>
   * Procedure to compute the bounds of the segments of a buffer. Use this bounds computation to determine
   * first which segments can contain an interaction between two shapes.
   * </p>
   */
  static ILcdBounds[] computeBufferSegmentBounds(ILcdShape aBuffer, ILcdEllipsoid aEllipsoid) {

    // For a buffer on a fixed width polyline, the buffer axis list is checked,
    // and buffer bounds for each sub-buffer are determined.
    if (aBuffer instanceof TLcdLonLatBuffer) {
      double bufferWidth = getBufferWidth(aBuffer);
      ILcdPolyline bufferAxis = getBufferAxis(aBuffer, aEllipsoid);
      // There is one entry per segment. A one-point axis gives an empty array, and an empty axis
      // gives size -1, which throws NegativeArraySizeException.
      ILcdBounds[] bounds_array = new ILcdBounds[bufferAxis.getPointCount() - 1];
      // Calculate the width of the buffer in arc-degrees
      double width_in_arc_degrees = bufferWidth / (aEllipsoid.getA() * TLcdConstant.DEG2RAD);
      double azim, angle;

      // The contour is a temporary four point contour stored in one array for zero garbage.
      TLcdLonLatPoint[] contour = new TLcdLonLatPoint[4];
      for (int i = 0; i < 4; i++) {
        contour[i] = new TLcdLonLatPoint();
      }
      // The point list wraps the contour array itself, so each polygon built on plist sees
      // whatever the latest bufferContour2DOfSegmentSFCT call wrote.
      TLcd2DEditablePointList plist = new TLcd2DEditablePointList(contour, false);

      for (int i = 0; i < bufferAxis.getPointCount() - 1; i++) {

        // Check whether or not this outer segment is not zero length
        if (bufferAxis.getPoint(i).equals(bufferAxis.getPoint(i + 1))) {
          // In case of a zero length segment, take the bounds of the individual axis point.
          bounds_array[i] = bufferAxis.getPoint(i).getBounds();
        } else {
          TLcdSphereUtil.bufferContour2DOfSegmentSFCT(bufferAxis.getPoint(i),
                                                      bufferAxis.getPoint(i + 1),
                                                      width_in_arc_degrees,
                                                      contour);
          TLcdLonLatPolygon polygon = new TLcdLonLatPolygon(plist, aEllipsoid);
          // The bounds are cloned before contour[0] is reused for the extension points, since
          // reusing it changes the contour the polygon was built on.
          ILcd2DEditableBounds bounds = polygon.getBounds().cloneAs2DEditableBounds();

          azim = TLcdSphereUtil.forwardAzimuth2D(bufferAxis.getPoint(i), bufferAxis.getPoint(i+1))*TLcdConstant.RAD2DEG;

          // In case this is not the first segment, also include the point at the buffer
          // width behind the start point of the segment.
          if (i != 0) {
            // An inner axis point also gets a point one width outward along the segment line, so
            // the bounds reach past the shared axis point.
            angle = azim - 180;
            TLcdSphereUtil.greatCirclePointSFCT(bufferAxis.getPoint(i), width_in_arc_degrees, angle, contour[0]);
            bounds.setToIncludePoint2D(contour[0]);
          }

          // In case this is not the last segment, also include the point at the buffer
          // width beyond the end point of the segment.
          if (i != bufferAxis.getPointCount() - 2) {
            angle = azim;
            TLcdSphereUtil.greatCirclePointSFCT(bufferAxis.getPoint(i+1), width_in_arc_degrees, angle, contour[0]);
            bounds.setToIncludePoint2D(contour[0]);
          }

          bounds_array[i] = bounds;
        }
      }

      return bounds_array;

    } else if (aBuffer instanceof ILcdGeoBuffer) {

      double bufferWidth = getBufferWidth(aBuffer);
      ILcdPolyline bufferAxis = getBufferAxis(aBuffer, aEllipsoid);
      ILcdBounds[] bounds_array = new ILcdBounds[bufferAxis.getPointCount() - 1];

      for (int i = 0; i < bufferAxis.getPointCount() - 1; i++) {
        // Check whether or not this outer segment is not zero length
        if (bufferAxis.getPoint(i).equals(bufferAxis.getPoint(i + 1))) {
          // In case of a zero length segment, take the bounds of the individual axis point.
          bounds_array[i] = bufferAxis.getPoint(i).getBounds();
        } else {
          TLcdLonLatLine segment = new TLcdLonLatLine(bufferAxis.getPoint(i).cloneAs2DEditablePoint(), bufferAxis.getPoint(i+1).cloneAs2DEditablePoint());
          // Each segment becomes its own two-point geo buffer, so its bounds cover the full width
          // around that segment alone.
          TLcdLonLatGeoBuffer buffer = new TLcdLonLatGeoBuffer(segment, bufferWidth, aEllipsoid);
          bounds_array[i] = buffer.getBounds().cloneAs2DEditableBounds();
        }
      }

      return bounds_array;

    } else if (aBuffer instanceof ILcdVariableGeoBuffer) {
      ILcdVariableGeoBuffer buffer = (ILcdVariableGeoBuffer) aBuffer;

      ILcdPointList axis = buffer.getBaseShape();
      ILcdBounds[] bounds_array = new ILcdBounds[axis.getPointCount() - 1];

      // Calculate the variable-width contour in geodetic coordinates.
      int pointCount = axis.getPointCount();
      double[] widths = new double[pointCount];
      for (int i = 0; i < pointCount; i++) {
        widths[i] = buffer.getWidth(i);
      }
      ILcd3DEditablePoint[] points = TLinVariableGeoBufferUtil.createVariableGeoBufferContourGeodetic(axis, widths, aEllipsoid);
      int contourPointCount = points.length;

      // The bounds of each segment are those of the quadrilateral formed by its contour
      // points at the front and the matching contour points counted from the back.
      for (int i = 0; i < pointCount - 1; i++) {
        // Front indices i and i+1 pair with the same axis points counted from the back. With a
        // six-point contour, segment 0 uses 0, 1, 4, 5 and segment 1 uses 1, 2, 3, 4.
        ILcd2DEditablePoint[] pointsArray = new ILcd2DEditablePoint[] {points[i], points[i + 1], points[contourPointCount - i - 2], points[contourPointCount - i - 1]};
        TLcdLonLatPolygon segmentPolygon = new TLcdLonLatPolygon(new TLcd2DEditablePointList(pointsArray, false), aEllipsoid);
        bounds_array[i] = segmentPolygon.getBounds().cloneAs2DEditableBounds();
      }
      return bounds_array;
    } else {
      throw new IllegalArgumentException("ILcdShape " + aBuffer + " is not an ILcdGeoBuffer, TLcdLonLatBuffer or ILcdVariableGeoBuffer.");
    }
  }

  /**
   * <p>
   * Procedure to determine if two sets of bounds arrays interact.
   * </p>
   */
  static final boolean boundsArraysInteract(ILcdBounds[] aBounds1, ILcdBounds[] aBounds2) {
    // Any single overlapping pair is enough; an empty array on either side gives false.
    for (int i = 0; i < aBounds1.length; i++) {
      for (int j = 0; j < aBounds2.length; j++) {
        if (aBounds1[i].interacts2D(aBounds2[j])) {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * <p>
   * Procedure to determine if a single bounds interacts with a set of bounds.
   * </p>
   */
  static final boolean boundsInteractAny(ILcdBounds aBounds1, ILcdBounds[] aBounds2) {
    for (int j = 0; j < aBounds2.length; j++) {
      if (aBounds1.interacts2D(aBounds2[j])) {
        return true;
      }
    }

    return false;
  }

  /**
   * <p>
   * Finds the two points on both segments which are closest to each other. If the segments
   * interact, the result will be 0 and the two points returned are identical.
   * </p>
   */
  static double closestPointBetweenSegments(ILcdPoint aP1, ILcdPoint aP2,
                                            ILcdPoint aP3, ILcdPoint aP4,
                                            ILcdEllipsoid aEllipsoid,
                                            ILcd2DEditablePoint aP1SFCT,
                                            ILcd2DEditablePoint aP2SFCT) {
    // Tolerance = 0.01 meter.
    double rel_error = 1e-10;
    double abs_error = 0.01;

    // Step 1: important exception - if two geodetic segments intersect, the closest point is
    // trivial.
    ILcdPoint p1 = aP1;
    ILcdPoint p2 = aP2;
    ILcdPoint p3 = aP3;
    ILcdPoint p4 = aP4;
    // When the segments cross, both outputs get the same crossing point and the distance is
    // exactly 0.
    if (TLcdEllipsoidUtil.intersects2DLS(aEllipsoid, aP1, aP2, aP3, aP4)) {
      findNearestGeodesicPoint(p1, p2, p3, p4, aEllipsoid, null, aP1SFCT);
      aP2SFCT.move2D(aP1SFCT);
      return 0;
    }

    int min_point = 3;
    // Candidate 3 is the foot of aP3 on segment 1. aP2SFCT serves as scratch for the later
    // candidates and only gets its final value in the switch.
    double min_dist = TLcdEllipsoidUtil.closestPointOnGeodesic(p1, p2, p3, aEllipsoid, rel_error, abs_error, aP1SFCT);
    double d = TLcdEllipsoidUtil.closestPointOnGeodesic(p1, p2, p4, aEllipsoid, rel_error, abs_error, aP2SFCT);
    // Strict comparisons keep the earlier candidate on ties, so aP3 wins over aP4, aP1 and aP2 at
    // equal distance.
    if (d < min_dist) {
      min_point = 4;
      aP1SFCT.move2D(aP2SFCT);
      min_dist = d;
    }
    d = TLcdEllipsoidUtil.closestPointOnGeodesic(p3, p4, p1, aEllipsoid, rel_error, abs_error, aP2SFCT);
    if (d < min_dist) {
      min_point = 1;
      aP1SFCT.move2D(aP2SFCT);
      min_dist = d;
    }
    d = TLcdEllipsoidUtil.closestPointOnGeodesic(p3, p4, p2, aEllipsoid, rel_error, abs_error, aP2SFCT);
    if (d < min_dist) {
      min_point = 2;
      aP1SFCT.move2D(aP2SFCT);
      min_dist = d;
    }

    // After the comparisons, aP1SFCT holds the best foot point. For candidates 1 and 2 that foot
    // lies on segment 2, so it is moved into aP2SFCT before the end point overwrites aP1SFCT. This
    // keeps aP1SFCT on segment 1 and aP2SFCT on segment 2 in every case.
    switch (min_point) {
      case 1:
        aP2SFCT.move2D(aP1SFCT);
        aP1SFCT.move2D(p1);
        break;
      case 2:
        aP2SFCT.move2D(aP1SFCT);
        aP1SFCT.move2D(p2);
        break;
      case 3:
        aP2SFCT.move2D(p3);
        break;
      case 4:
        aP2SFCT.move2D(p4);
        break;
      default:
         break;
    }

    return min_dist;
  }

  /**
   * <p>
   * Adds the point to the point list if it is distinct from other points in the point list.
   * </p>
   */
  static void addPoint(double aLongitude, double aLatitude, ILinPointList aPointListSFCT) {
    // Each add scans every stored point, so building n points this way takes about n²/2
    // comparisons.
    for (int i = 0; i < aPointListSFCT.getPointCount(); i++) {
      ILcdPoint point = aPointListSFCT.getPoint(i);
      if (sameLonLat(aLongitude, aLatitude, point.getX(), point.getY())) {
        return;
      }
    }
    aPointListSFCT.createAndAddPoint().move2D(aLongitude, aLatitude);
  }


  /**
   * <p>
   * Adds the point to the point list if it is distinct from other points in the point list.
   * </p>
   */
  static void addPoint(ILcdPoint aPoint, ILinPointList aPointListSFCT) {
    addPoint(aPoint.getX(), aPoint.getY(), aPointListSFCT);
  }

  static boolean sameLonLat(double aLongitude, double aLatitude, double aLon2, double aLat2) {
    // Both coordinates are in degrees. 179.9999998 and -180.0000001 differ by 359.9999999, which
    // is within 5e-7 of 360, so they match.
    double tol = 0.0000005;
    // Longitudes are never ignored, so at a pole two different longitudes remain distinct points.
    if (Math.abs(aLat2 - aLatitude) > tol) {
      return false;
    }

    // The longitudes match when they are either the same or differ by 360 degrees.
    double abs_lon_diff = Math.abs(aLon2 - aLongitude);
    return (abs_lon_diff <= tol ||
            Math.abs(360 - abs_lon_diff) <= tol);
  }


  /**
   * <p>
   * A real function interface that can be used to pass functions to
   * iterative root finding routines.
   * </p>
   */
  interface RealFunction {
    double eval(double aX);
  }

  /**
   * Finds a root of a function in a given interval.
   * This algorithm is a combination of the bisection, secant and inverse quadratic interpolation method.
   * It uses all three methods under specific conditions, such that convergence is always guaranteed.
   */
  static double findRoot(RealFunction aFunction, double aA, double aB, double aTolerance) {
    double xa = aA;     // a is the lower bound of the interval
    double xb = aB;     // b is the upper bound of the interval
    // The iteration keeps the root between b and c, so f(aA) and f(aB) are expected to have
    // opposite signs.
    double fa = aFunction.eval(xa);       // fa = f(a)
    double fb = aFunction.eval(xb);       // fb = f(b)

    double xc = xa;
    double fc = fa;

    // The step cap depends on the tolerance alone: 1e-6 gives ceil(19.93) + 1 = 21 iterations,
    // whatever the interval width.
    int MAXSTEPS = (int) Math.ceil(Math.abs(Math.log(aTolerance)/Math.log(2.)))+1;
    for (int i=0; i<MAXSTEPS; i++) {
      double xm;                     // the middle value
      double tol_act;                 // the permitted error for this step
      double prev_step;              // the previous step size
      double new_step;               // the future step size

      prev_step = xb - xa;

      if (Math.abs(fc) < Math.abs(fb)) {
        // Exchange the borders so that b has the smallest function value.
        xa = xb; xb = xc; xc = xa;
        fa = fb; fb = fc; fc = fa;
      }

      // 2e-16 is about the double precision unit roundoff, so the acceptance width never drops
      // below what |xb| can resolve.
      tol_act = 2e-16*Math.abs(xb) + aTolerance/2.;
      // xm is half the bracket, signed toward c; a bisection step moves by exactly this amount.
      xm = (xc - xb)/2.;

      if ((Math.abs(xm) <= tol_act) || (fb == 0.)) {
        // The interval ends are now sufficiently close to the root.
        break;
      }

      if ((Math.abs(prev_step) < tol_act) ||
          (Math.abs(fa) <= Math.abs(fb))) {

        // Calculate the step assuming a linear function.
        new_step = xm;
      } else {

        // Calculate the step assuming a quadratic function.
        double p, q;
        double t1, cb, t4;
        cb = xc - xb;

        if (xa == xc) {
          // Calculate the step with linear interpolation.
          t1 = fb/ fa;
          p = cb*t1;
          q = 1. - t1;
        } else {
          // Calculate the step with inverse quadratic interpolation.
          q = fa/ fc;
          t1 = fb/ fc;
          t4 = fb/ fa;
          p = t4*(cb*q*(q - t1) - (xb - xa)*(t1 - 1.));
          q = (q - 1.)*(t1 - 1.)*(t4 - 1.);
        }

        // p is made non-negative and its sign moved into q, so p/q points the right way and the
        // bounds test can compare p directly.
        if (p > 0.) {
          q = -q;
        } else {
          p = -p;
        }

        // The interpolated point must lie within three quarters of the way from b to c, and the
        // step must be under half the previous one. Otherwise bisection is used, which keeps
        // convergence guaranteed.
        if ((p < 0.75*cb*q - Math.abs(tol_act*q)/2.) &&
            (p < Math.abs(prev_step*q/2.))) {

          // Accept the interpolation step.
          new_step = p/ q;
        } else {
          // We can't use the quadratic interpolation, because not all conditions are satisfied.
          // So we'll have to take an interval bisection again.
          new_step = xm;
        }
      }

      // We got our new step. Let's ensure it is at least the minimum permitted step.
      if (Math.abs(new_step) < tol_act) {
        // A step smaller than tol_act is raised to tol_act so the iteration cannot stall on a tiny
        // correction.
        new_step = ((new_step > 0) ? tol_act : -tol_act);
      }

      // Our new step has been established. Let loose.
      xa = xb; fa = fb;
      xb = xb + new_step; fb = aFunction.eval(xb);

      // If the new b lands on the same side as c, c is reset to the previous b to restore a
      // bracket. An fb of 0 matches neither test and keeps c.
      if (((fb > 0) && (fc > 0)) ||
          ((fb < 0) && (fc < 0))) {
        // We are no longer bounding the root: we have to
        // retain the last interval bounds.
        xc = xa; fc = fa;
      }
    }

    return xb;
  }

  /**
   * <p>
   * Finds the extremum (maximum or minimum) in the given interval for the given function. A golden
   * section search combined with parabolic interpolation is used. (no derivative is computed)
   * </p>
   */
  static double findExtremum(RealFunction aFunction, double aA, double aB, double aTolerance, boolean aMaximum) {
    return findExtremumWithAcceptance(aFunction, aA, aB, aTolerance, aMaximum, true, null);
  }

  interface AcceptFunction {
    boolean accept(double aFValue);
  }

  /**
   * <p>
   * Finds the extremum for the given function in the given interval. A golden section search
   * combined with parabolic interpolation is used. (no derivative is computed)
   * Unlike {@link #findExtremum}, the search stops early as soon as the acceptance function
   * accepts the current function value.
   * </p>
   * @param aFunction The input function.
   * @param aA the lower bound of the search interval.
   * @param aB the upper bound of the search interval.
   * @param aTolerance the parameter value tolerance.
   * @param aMaximum When {@code true}, a maximum is searched, otherwise the minimum.
   * @param aReturnFunctionEvaluation When {@code true}, the function value of the extremum is returned,
   * otherwise the parameter value at which the extremum occurs is returned.
   * @param aAcceptFunction A function which accepts the values of the extremum, or {@code null}.
   * @return The extremum function value or parameter value of this extremum.
   */
  static double findExtremumWithAcceptance(RealFunction aFunction, double aA, double aB, double aTolerance, boolean aMaximum, boolean aReturnFunctionEvaluation, AcceptFunction aAcceptFunction) {
    double tol;
    double x, v, w;
    double lo, hi;
    // Multiplying by -1 turns a maximum search into a minimum search. Every returned or accepted
    // value is multiplied by sign again to undo this.
    double sign = 1;
    if (aMaximum) {
      sign = -1;
    }

    lo = aA;
    hi = aB;

    // r ≈ 0.381966 is the golden-section fraction; each golden step shrinks the interval by about
    // that factor.
    double r = ( 3. - Math.sqrt(5.) ) / 2.;
    // With aTolerance 1e-6, log(1e-6)/log(r) ≈ 14.36, which rounds up to 15, giving MAXSTEPS = 31.
    int MAXSTEPS = 2*(int) Math.ceil(Math.abs(Math.log(aTolerance)/Math.log(r)))+1;

    v = lo + r*( hi - lo );
    double fv = sign*aFunction.eval(v); // fv = f(v)
    double fx = fv; // fx = f(x)
    double fw = fv; // fw = f(w)
    double fu; // fu = f(u)
    x = v;
    w = v;
    double new_step;
    double tol_act;

    for (int i=0; i<MAXSTEPS; i++) {
      tol = (hi-lo);
      tol_act = 1e-12*Math.abs(x) + aTolerance/3.;
      double middle_range = (lo + hi)/2;

      // The acceptance test runs before the convergence test and sees the current best value with
      // its original sign. This lets a caller stop as soon as a value is good enough.
      if (aAcceptFunction != null && aAcceptFunction.accept(sign*fx)) {
        return aReturnFunctionEvaluation ? sign*fx : x;
      }

      // The search stops once every point of [lo, hi] lies within 2*tol_act of x.
      if ( Math.abs(x - middle_range) + tol/2. <= 2.*tol_act) {
        return aReturnFunctionEvaluation ? sign*fx : x;
      }

      if ( Math.abs(x) < middle_range ) {
        new_step = r*(hi - x);
      } else {
        new_step = r*(lo - x);
      }

      if ( Math.abs( x - w ) >= tol_act ) {
        double p, q, t;

        t = (x - w)*(fx - fv);
        q = (x - v)*(fx - fw);
        p = (x - v)*q - (x - w)*t;
        q = 2.*(q - t);

        if ( q > 0. ) {
          p = -p;
        } else {
          q = -q;
        }

        // The parabolic step through x, w and v is used only when it is shorter than the golden
        // step and lands more than 2*tol_act inside [lo, hi]. Otherwise the golden step stands.
        if ((Math.abs(p) < Math.abs(new_step*q)) &&
            (p > q*(lo - x + 2.*tol_act)) &&
            (p < q*(hi - x - 2.*tol_act))) {
          new_step = p/q;
        }
      }

      if (Math.abs(new_step) < tol_act) {
        new_step = ( (new_step > 0) ? tol_act : -tol_act );
      }

      double u = x + new_step;
      fu = sign*aFunction.eval(u);

      // After the sign flip, x always holds the lowest value seen, w the second lowest, and v the
      // previous w. The interval shrinks toward the side that holds x.
      if ( fu <= fx ) {
        if ( u < x ) {
          hi = x;
        } else {
          lo = x;
        }
        v = w; w = x; x = u;
        fv = fw; fw = fx; fx = fu;
      } else {
        if ( u < x ) {
          lo = u;
        } else {
          hi = u;
        }
        if (fu <= fw || w == x) {
          v = w; w = u;
          fv = fw; fw = fu;
        } else if (fu <= fw || v == x || v == w) {
          v = u;
          fv = fu;
        }
      }
    }

    return aReturnFunctionEvaluation ? sign*fx : x;
  }

  /**
   * <p>
   * Finds the smallest ratio between the distance from the ellipse center and the ellipse
   * radius in that direction, for the points of a geodesic segment.
   * </p>
   *
   * @param aP1 a first point of the geodetic segment
   * @param aP2 a second point of the geodetic segment
   * @param aCenter the center of the ellipse
   * @param aA the first axis of the ellipse
   * @param aB the second axis of the ellipse
   * @param aRotAngle the rotation angle of the ellipse, in degrees
   * @param aEllipsoid an ellipsoid object in which to compute.
   * @param aRelativeTolerance the relative tolerance to stop the algorithm
   * @param aAbsoluteTolerance the absolute tolerance to stop the algorithm
   * @param aResultSFCT the last computed point on the segment, (return value)
   * @return the smallest ratio found
   */
  static double findGeodesicEllipseDistance(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aCenter, double aA, double aB, double aRotAngle, ILcdEllipsoid aEllipsoid, double aRelativeTolerance, double aAbsoluteTolerance, ILcd2DEditablePoint aResultSFCT) {
    Segment segment = new GeodesicSegment(aEllipsoid, aP1, aP2);
    return findSegmentEllipseDistance(segment, aCenter, aA, aB, aRotAngle, aRelativeTolerance, aAbsoluteTolerance, aResultSFCT);
  }

  /**
   * <p>
   * Finds the smallest ratio between the distance from the ellipse center and the ellipse
   * radius in that direction, for the points of a rhumb segment.
   * </p>
   *
   * @param aP1 the first point of the rhumb segment
   * @param aP2 the second point of the rhumb segment
   * @param aCenter the center of the ellipse
   * @param aA the first axis of the ellipse
   * @param aB the second axis of the ellipse
   * @param aRotAngle the rotation angle of the ellipse, in degrees
   * @param aEllipsoid an ellipsoid object in which to compute.
   * @param aRelativeTolerance the relative tolerance to stop the algorithm
   * @param aAbsoluteTolerance the absolute tolerance to stop the algorithm
   * @param aResultSFCT the last computed point on the segment, (return value)
   * @return the smallest ratio found
   */
  static double findRhumbEllipseDistance(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aCenter, double aA, double aB, double aRotAngle, ILcdEllipsoid aEllipsoid, double aRelativeTolerance, double aAbsoluteTolerance, ILcd2DEditablePoint aResultSFCT) {
    Segment segment = new RhumbSegment(aEllipsoid, aP1, aP2);
    return findSegmentEllipseDistance(segment, aCenter, aA, aB, aRotAngle, aRelativeTolerance, aAbsoluteTolerance, aResultSFCT);
  }

  private static double findSegmentEllipseDistance(Segment aSegment, ILcdPoint aCenter, double aA, double aB, double aRotAngle, double aRelativeTolerance, double aAbsoluteTolerance, ILcd2DEditablePoint aResultSFCT) {
    ILcdEllipsoid aEllipsoid = aSegment.getEllipsoid();
    double dist12 = aSegment.getDistance();
    // The tolerance is in meters. With aAbsoluteTolerance 0, aRelativeTolerance 1e-6 and a 50 km
    // segment, it comes to 0.05 m.
    double tolerance = Math.max(aAbsoluteTolerance, aRelativeTolerance*dist12);

    // Establish default tolerances, in case none have been given.
    if (tolerance == 0) {
      // This fallback applies when both tolerances are zero. It scales with the semi-major axis
      // and equals 1 when getA() equals the divisor; results between 0.9 and 1.1 are snapped to 1
      // m.
      tolerance = aEllipsoid.getA()/TLcdConstant.EARTH_RADIUS;

      // If the tolerance would be in the range of one meter, simply round to 1 meter.
      if (tolerance <= 1.1 && tolerance >= 0.9) {
        tolerance = 1;
      }
    }

    // If the segment is very short, use its start point as the result.
    if (dist12 <= tolerance) {
      aResultSFCT.move2D(aSegment.getStartPoint());
      double azim1 = aEllipsoid.forwardAzimuth2D(aCenter, aSegment.getStartPoint())*TLcdConstant.RAD2DEG;
      return aEllipsoid.geodesicDistance(aCenter, aSegment.getStartPoint())/TLcdCartesian.ellipticalDistance2D(aA, aB, 90-azim1-aRotAngle);
    }

    // From here on the search runs on the segment parameter in [0, 1], so the tolerance becomes a
    // fraction of the length. For example, 1 m on a 10 km segment gives 1e-4.
    tolerance /= dist12;

    double azim;
    double lo, hi;
    double middle_range;

    lo = 0;
    hi = 1;

    double r = ( 3. - Math.sqrt(5.) ) / 2.;
    // With a tolerance of 1e-4, log(1e-4)/log(r) ≈ 9.57, which rounds up to 10 and allows at most
    // 21 steps.
    int MAXSTEPS = 2*(int) Math.ceil(Math.abs(Math.log(tolerance)/Math.log(r)))+1;

    double v = r;
    aSegment.pointAt(v, aResultSFCT);
    azim = aEllipsoid.forwardAzimuth2D(aCenter, aResultSFCT)*TLcdConstant.RAD2DEG;
    // This is the distance from the center divided by the ellipse radius in that direction; a
    // value below 1 means the sample lies inside the ellipse. 90 - azim turns the compass azimuth
    // into an angle counted from east, and aRotAngle is then removed.
    double fv = aEllipsoid.geodesicDistance(aCenter, aResultSFCT)/TLcdCartesian.ellipticalDistance2D(aA, aB, 90-azim-aRotAngle); // fv = f(v)
    double fx = fv; // fx = f(x)
    double fw = fv; // fw = f(w)
    double fu; // fu = f(u)
    double x = v;
    double w = v;
    double new_step;
    double tol_act;

    for (int i=0; i<MAXSTEPS; i++) {
      tol_act = 1e-12*Math.abs(x) + tolerance/3.;
      middle_range = (lo + hi)/2.;
      // This is the same minimisation as findExtremumWithAcceptance, written inline so that the
      // sample point lands in aResultSFCT. aResultSFCT ends as the last evaluated sample, which
      // need not be the one that produced fx.
      if ( Math.abs(x - middle_range) + (hi-lo)/2. <= 2.*tol_act) {
        return fx;
      }

      if ( Math.abs(x) < middle_range ) {
        new_step = r*(hi - x);
      } else {
        new_step = r*(lo - x);
      }

      if ( Math.abs( x - w ) >= tol_act ) {
        double p, q, t;

        t = (x - w)*(fx - fv);
        q = (x - v)*(fx - fw);
        p = (x - v)*q - (x - w)*t;
        q = 2.*(q - t);

        if ( q > 0. ) {
          p = -p;
        } else {
          q = -q;
        }

        if ((Math.abs(p) < Math.abs(new_step*q)) &&
            (p > q*(lo - x + 2.*tol_act)) &&
            (p < q*(hi - x - 2.*tol_act))) {
          new_step = p/q;
        }
      }

      if (Math.abs(new_step) < tol_act) {
        new_step = ( (new_step > 0) ? tol_act : -tol_act );
      }

      double u = x + new_step;
      aSegment.pointAt(u, aResultSFCT);
      azim = aEllipsoid.forwardAzimuth2D(aCenter, aResultSFCT)*TLcdConstant.RAD2DEG;
      fu = aEllipsoid.geodesicDistance(aCenter, aResultSFCT)/TLcdCartesian.ellipticalDistance2D(aA, aB, 90-azim-aRotAngle);

      if ( fu <= fx ) {
        if ( u < x ) {
          hi = x;
        } else {
          lo = x;
        }
        v = w; w = x; x = u;
        fv = fw; fw = fx; fx = fu;
      } else {
        if ( u < x ) {
          lo = u;
        } else {
          hi = u;
        }
        if (fu <= fw || w == x) {
          v = w; w = u;
          fv = fw; fw = fu;
        } else if (fu <= fw || v == x || v == w) {
          v = u;
          fv = fu;
        }
      }
    }

    return fx;
  }

  private static abstract class Segment {
    protected final ILcdPoint fP1;
    protected final ILcdPoint fP2;
    protected final ILcdEllipsoid fEllipsoid;

    Segment(ILcdEllipsoid anEllipsoid, ILcdPoint aP1, ILcdPoint aP2) {
      fEllipsoid = anEllipsoid;
      fP1 = aP1;
      fP2 = aP2;
    }

    public ILcdPoint getStartPoint() {
      return fP1;
    }

    public ILcdPoint getEndPoint() {
      return fP2;
    }

    public ILcdEllipsoid getEllipsoid() {
      return fEllipsoid;
    }

    abstract void pointAt(double aParameter, ILcd2DEditablePoint aResultSFCT);

    abstract double getDistance();

    abstract double getAzimuth();
  }

  private static class RhumbSegment extends Segment {

    /**
     * These initializers run only after the Segment constructor has set fP1, fP2 and fEllipsoid.
     * Computing them before super() or in a static context would read nulls.
     */
    private double distance = fEllipsoid.rhumblineDistance(fP1, fP2);
    /**
     * The rhumb azimuth is kept as rhumblineAzimuth2D returns it and goes to rhumblinePointSFCT
     * unchanged. The geodesic azimuth, by contrast, is converted to degrees.
     */
    private double azimuth = fEllipsoid.rhumblineAzimuth2D(fP1, fP2);

    RhumbSegment(ILcdEllipsoid anEllipsoid, ILcdPoint aP1, ILcdPoint aP2) {
      super(anEllipsoid, aP1, aP2);
    }

    @Override
    public void pointAt(double aParameter, ILcd2DEditablePoint aResultSFCT) {
      fEllipsoid.rhumblinePointSFCT(fP1, aParameter * distance, azimuth, aResultSFCT);
    }

    @Override
    double getDistance() {
      return distance;
    }

    @Override
    double getAzimuth() {
      return azimuth;
    }
  }

  private static class GeodesicSegment extends Segment {

    /**
     * This follows the same order as RhumbSegment. Distance and azimuth are computed once, after
     * the superclass fields are set, and every pointAt call reuses them.
     */
    private double distance = fEllipsoid.geodesicDistance(fP1, fP2);
    private double azimuth = fEllipsoid.forwardAzimuth2D(fP1, fP2)*TLcdConstant.RAD2DEG;

    GeodesicSegment(ILcdEllipsoid anEllipsoid, ILcdPoint aP1, ILcdPoint aP2) {
      super(anEllipsoid, aP1, aP2);
    }

    @Override
    void pointAt(double aParameter, ILcd2DEditablePoint aResultSFCT) {
      // Walking a fraction aParameter of the length from fP1 along the initial azimuth follows the
      // geodesic, so parameter 0 gives fP1 and 1 gives fP2.
      fEllipsoid.geodesicPointSFCT(fP1, aParameter * distance, azimuth, aResultSFCT);
    }

    @Override
    double getDistance() {
      return distance;
    }

    @Override
    double getAzimuth() {
      return azimuth;
    }
  }

  static boolean isRhumbline(ILcdShape aS) {
    // "rhumb".equals gives false for a null interpolation instead of throwing.
    return aS instanceof ILcdCurve && "rhumb".equals(((ILcdCurve) aS).getInterpolation());
  }
}
