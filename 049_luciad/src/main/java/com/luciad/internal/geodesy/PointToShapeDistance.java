package com.luciad.internal.geodesy;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidRhumblineUtil;
import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.geodesy.TLcdSphereRhumblineUtil;
import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * Smallest distance from a point to a polyline or polygon, under several distance models.
 */
public class PointToShapeDistance {

  /**
   * Tolerances passed to the iterative closest-point routines; the absolute one is in the distance
   * unit those routines use.
   */
  private static final double RELATIVE_TOLERANCE = 1e-10;
  private static final double ABSOLUTE_TOLERANCE = 1.0;

  private PointToShapeDistance() {
  }

  /**
   * Returns the minimal distance between a given
   * point and a shape.
   * A polygon will be seen as a polyline and it is interpolation will be used.
   *
   * @param aPoint       the point to which the distance is measured
   * @param aShape       the shape for which the distance is measured
   * @param aComputation the kind of shape-to-shape distances to compute
   * @param aEllipsoid   the ellipsoid to use for geodesic or rhumb distances
   * @param aResultSFCT  object that will receive the coordinates of the point on
   *                     the shape that is closest to the given point.
   *
   * @return the distance between the point and the shape
   *
   * @throws IllegalArgumentException if aShape is not a polyline or
   *                                  a polygon
   * @throws IllegalArgumentException if the the given computation and the interpolation type
   *                                  of the shape shape are not compatible
   * @see Computation#RHUMB_ELLIPSOIDAL
   * @see Computation#GEODETIC_ELLIPSOIDAL
   */
  public static double distanceToShape(ILcdPoint aPoint, ILcdShape aShape, Computation aComputation,
                                       ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aResultSFCT) {

    if (!(aShape instanceof ILcdPolyline || aShape instanceof ILcdPolygon)) {
      throw new IllegalArgumentException("Unsupported shape type: " + aShape);
    }
    // Curves report their own interpolation; other polylines and polygons count as geodesic.
    String shapeInterpolation =
        aShape instanceof ILcdCurve ?
        ((ILcdCurve) aShape).getInterpolation() :
        "geodesic";
    ILcdPointList pointList = (ILcdPointList) aShape;
    int pointCount = pointList.getPointCount();
    // With no points the result is the query point itself, so the distance is zero in every model;
    // with one point it is that point.
    if (pointCount <= 1) {
      if (pointCount == 0) {
        aResultSFCT.move2D(aPoint);
      } else {
        aResultSFCT.move2D(pointList.getPoint(0));
      }
      return pointToPointDistance(aPoint, aResultSFCT, aComputation, aEllipsoid);
    }

    // get the distance to the first segment and save it a "current minimum"
    double dist = segmentDistance(pointList.getPoint(0), pointList.getPoint(1), shapeInterpolation, aPoint, aComputation, aEllipsoid, RELATIVE_TOLERANCE,
                                  ABSOLUTE_TOLERANCE, aResultSFCT);
    if (pointCount == 2) {
      // we are done, no need to waste time with the rest.
      return dist;
    } else {
      // use the interface to store the temporary minimum, saves another object
      double lon = aResultSFCT.getX();
      double lat = aResultSFCT.getY();
      double minimumDistance = dist;

      // go through all the remaining segments. Only save the minimum distance in the process.
      for (int i = 1; i < pointCount - 1; i++) {
        ILcdPoint point1 = pointList.getPoint(i);
        ILcdPoint point2 = pointList.getPoint(i + 1);
        dist = segmentDistance(point1, point2, shapeInterpolation, aPoint, aComputation, aEllipsoid, RELATIVE_TOLERANCE, ABSOLUTE_TOLERANCE, aResultSFCT);
        // On a tie the earlier segment is kept.
        if (dist < minimumDistance) {
          // save the minimum value so far
          lon = aResultSFCT.getX();
          lat = aResultSFCT.getY();
          minimumDistance = dist;
        }
      }
      aResultSFCT.move2D(lon, lat);

      return minimumDistance;
    }
  }

  /**
   * The different ways to compute the shortest distance to a shape.
   */
  public enum Computation {
    /**
     * A shortest geodetic distance.
     */
    GEODETIC_ELLIPSOIDAL,
    /**
     * A shortest geodetic distance on a sphere.
     */
    GEODETIC_SPHERICAL,
    /**
     * A rhumb line distance.
     */
    RHUMB_ELLIPSOIDAL,
    /**
     * A rhumb line distance on a sphere.
     */
    RHUMB_SPHERICAL,
    /**
     * A distance on a cartesian plane.
     */
    CARTESIAN
  }

  //Distance between two points for the given computation.
  private static double pointToPointDistance(ILcdPoint aPoint1, ILcdPoint aPoint2, Computation aComputation, ILcdEllipsoid aEllipsoid) {
    switch (aComputation) {
      case GEODETIC_ELLIPSOIDAL:
        return aEllipsoid.geodesicDistance(aPoint1, aPoint2);
      case GEODETIC_SPHERICAL:
        return TLcdSphereUtil.greatCircleDistance(aPoint1, aPoint2);
      case RHUMB_ELLIPSOIDAL:
        return aEllipsoid.rhumblineDistance(aPoint1, aPoint2);
      case RHUMB_SPHERICAL:
        // Spherical models use a fixed radius of 6.3711E06 m rather than the ellipsoid.
        return TLcdSphereRhumblineUtil.rhumblineDistance(aPoint1, aPoint2, 6.3711E06);
      case CARTESIAN:
        return TLcdCartesian.distance2D(aPoint1, aPoint2);
      default:
        throw new IllegalArgumentException("Unsupported computation: " + aComputation);
    }
  }

  //Contains a switch over the different segment types of polylines. Mainly over the interpolations and ellipsoid vs. sphere
  //Interpolations not handled by a computation fall through to the next cases.
  private static double segmentDistance(ILcdPoint aP1, ILcdPoint aP2, String aShapeInterpolation, ILcdPoint aPoint, Computation aComputation,
                                        ILcdEllipsoid aEllipsoid, double aRelativeTolerance, double aAbsoluteTolerance,
                                        ILcd2DEditablePoint aResultSFCT) {
    // The missing breaks are deliberate: an interpolation a case cannot handle drops into the
    // later cases, and finally to the linear CARTESIAN case. GEODETIC_ELLIPSOIDAL with linear
    // interpolation therefore ends up in closestPointOnLineSegment.
    switch (aComputation) {
      case GEODETIC_ELLIPSOIDAL:
        switch (aShapeInterpolation) {
          case "rhumb":
            return TLcdEllipsoidRhumblineUtil.closestPointOnRhumblineGeodesic(aP1, aP2, aPoint, aEllipsoid, aRelativeTolerance, aAbsoluteTolerance,
                                                                              aResultSFCT);
          case "geodesic":
            return TLcdEllipsoidUtil.closestPointOnGeodesic(aP1, aP2, aPoint, aEllipsoid, aRelativeTolerance, aAbsoluteTolerance, aResultSFCT);
        }
      case GEODETIC_SPHERICAL:
        switch (aShapeInterpolation) {
          case "rhumb":
            return TLcdSphereRhumblineUtil.closestPointOnRhumblineGeodesic(aP1, aP2, aPoint, 6.3711E06, aRelativeTolerance, aAbsoluteTolerance,
                                                                            aResultSFCT);
          case "geodesic":
            return TLcdSphereUtil.closestPointOnGeodesic(aP1, aP2, aPoint, aResultSFCT);
        }
      case RHUMB_ELLIPSOIDAL:
        if ("rhumb".equals(aShapeInterpolation)) {
          return TLcdEllipsoidRhumblineUtil.closestPointOnRhumbline(aP1, aP2, aPoint, aEllipsoid, aRelativeTolerance, aAbsoluteTolerance, aResultSFCT);
        }
      case RHUMB_SPHERICAL:
        if ("rhumb".equals(aShapeInterpolation)) {
          return TLcdSphereRhumblineUtil.closestPointOnRhumbline(aP1, aP2, aPoint, 6.3711E06, aRelativeTolerance, aAbsoluteTolerance, aResultSFCT);
        }
      case CARTESIAN:
        //every mode uses linear interpolation along a line
        if ("linear".equals(aShapeInterpolation)) {
          return TLcdCartesian.closestPointOnLineSegment(aP1, aP2, aPoint, aResultSFCT);
        }
        break;
      default:
        break;
    }
    // Reached when no case handles the interpolation, e.g. a geodesic shape under a rhumb or
    // cartesian computation.
    throw new IllegalArgumentException("Cannot compute shortest " + aComputation + " distance to a " + aShapeInterpolation + " shape.");
  }
}
