package com.luciad.internal.geometry.spherical;

import com.luciad.geodesy.TLcdSphereRhumblineUtil;
import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.internal.geometry.ellipsoidal.TLinEBTRhumblineSegmentWithArc;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.util.TLcdConstant;

/**
 * Relations and crossings between a segment and an arc band (an annulus sector) on a sphere.
 */
class SphericalArcBandIntersector {

  /**
   * Computes the relation between a line between
   * two given points and an arc band.
   * @param aP1 The first point of the line.
   * @param aP2 The second point of the line.
   * @param aArcBand The arc band.
   * @param aSphereRadius The radius of the sphere.
   * @param aTempArray An array of size 3 containing temporary points for internal use.
   * @param aRelation The type of the relationship used in the calculation.
   * @return Whether or not the relation holds between the segment and the arc band.
   */
  public static boolean intersectsArcBand(ILcdPoint aP1, ILcdPoint aP2, ILcdArcBand aArcBand, double aSphereRadius, ILcd2DEditablePoint[] aTempArray, int aRelation) {
    switch (aRelation) {
      case 1:
        return aArcBand.contains2D(aP1) || aArcBand.contains2D(aP2) ||
               intersectsArcBand(aP1, aP2, aArcBand, aSphereRadius, aTempArray, 65);
      case 17:
        return false; // A segment cannot contain an arc band.
      case 33:
        // Inside only if both ends are inside and no boundary is crossed.
        return aArcBand.contains2D(aP1) && aArcBand.contains2D(aP2) && !intersectsArcBand(aP1, aP2, aArcBand, aSphereRadius, aTempArray, 65);
      case 65:
        return intersectsArcBandSegment(aP1, aP2, false, aArcBand, aSphereRadius, aTempArray, null, true);
      default:
        return false;
    }
  }

  /**
   * Computes the intersection or overlapping between either a line or rhumbline between
   * two given points and an arc band.
   * @param aP1 The first point of the line.
   * @param aP2 The second point of the line.
   * @param aRhumbLine Whether to consider the curve between anchor points P1 and P2 as a geodesic or rhumb line.
   * @param aArcBand The arc band.
   * @param aSphereRadius The radius of the sphere.
   * @param aTempArray A temporary array for internal calculations.
   * @param aIntersectionsSFCT An optional list for the result points to be stored in, if null, no points are returned.
   * @param aIntersectionTestOnly Whether the method should stop and return true as soon as it finds an intersection point or none is found.
   * @return Whether or not there is an intersection or overlapping between either a line or rhumbline between the two
   * given points and an arc band.
   */
  public static boolean intersectsArcBandSegment(ILcdPoint aP1, ILcdPoint aP2, boolean aRhumbLine, ILcdArcBand aArcBand, double aSphereRadius, ILcd2DEditablePoint[] aTempArray, ILinPointList aIntersectionsSFCT, boolean aIntersectionTestOnly) {

    // Metres to degrees of arc, 180/pi divided by the radius.
    double dist2degrees = TLcdConstant.RAD2DEG / aSphereRadius;
    double min_radius_degrees = aArcBand.getMinRadius() * dist2degrees;
    double max_radius_degrees = aArcBand.getMaxRadius() * dist2degrees;

    boolean is;

    // Check intersection with the outer arc
    is = aRhumbLine ?
         TLinEBTRhumblineSegmentWithArc.lineIntersectionSFCT(aP1,
                                                             aP2,
                                                             aArcBand.getCenter(),
                                                             aArcBand.getMaxRadius(),
                                                             aArcBand.getMaxRadius(),
                                                             0,
                                                             aArcBand.getStartAngle(),
                                                             aArcBand.getArcAngle(),
                                                             GeoBufferConverter.createSphericalEllipsoid(aSphereRadius),
                                                             1e-6,
                                                             5,
                                                             aTempArray[0],
                                                             aTempArray[1],
                                                             aIntersectionsSFCT,
                                                             aIntersectionTestOnly) :
         SphericalArcIntersector.intersectsArcGeometry(aP1,
                                                       aP2,
                                                       aArcBand.getCenter(),
                                                       aArcBand.getMaxRadius(),
                                                       aArcBand.getMaxRadius(),
                                                       0,
                                                       aArcBand.getStartAngle(),
                                                       aArcBand.getArcAngle(),
                                                       aSphereRadius,
                                                       1e-6,
                                                       5,
                                                       aTempArray[0],
                                                       aTempArray[1],
                                                       aIntersectionsSFCT,
                                                       aIntersectionTestOnly);

    if (is && aIntersectionTestOnly) {
      return true;
    }

    // Check intersection with the inner arc
    is = aRhumbLine ?
         TLinEBTRhumblineSegmentWithArc.lineIntersectionSFCT(aP1,
                                                             aP2,
                                                             aArcBand.getCenter(),
                                                             aArcBand.getMinRadius(),
                                                             aArcBand.getMinRadius(),
                                                             0,
                                                             aArcBand.getStartAngle(),
                                                             aArcBand.getArcAngle(),
                                                             GeoBufferConverter.createSphericalEllipsoid(aSphereRadius),
                                                             1e-6,
                                                             5,
                                                             aTempArray[0],
                                                             aTempArray[1],
                                                             aIntersectionsSFCT,
                                                             aIntersectionTestOnly) :
         SphericalArcIntersector.intersectsArcGeometry(aP1,
                                                       aP2,
                                                       aArcBand.getCenter(),
                                                       aArcBand.getMinRadius(),
                                                       aArcBand.getMinRadius(),
                                                       0,
                                                       aArcBand.getStartAngle(),
                                                       aArcBand.getArcAngle(),
                                                       aSphereRadius,
                                                       1e-6,
                                                       5,
                                                       aTempArray[0],
                                                       aTempArray[1],
                                                       aIntersectionsSFCT,
                                                       aIntersectionTestOnly);

    if (is && aIntersectionTestOnly) {
      return true;
    }

    // Check intersection of both lines emitting from the center
    double azim = 90 - aArcBand.getStartAngle();
    TLcdSphereUtil.greatCirclePointSFCT(aArcBand.getCenter(), min_radius_degrees, azim, aTempArray[0]);
    TLcdSphereUtil.greatCirclePointSFCT(aArcBand.getCenter(), max_radius_degrees, azim, aTempArray[1]);
    boolean intersection = aRhumbLine
                           ? TLcdSphereRhumblineUtil.intersectsGeodesicRhumbline(aTempArray[0], aTempArray[1], aP1, aP2)
                           : TLcdSphereUtil.intersects2DLS(aP1, aP2, aTempArray[0], aTempArray[1]);
    if (intersection) {
      if (aIntersectionTestOnly) {
        return true;
      }
      if (aRhumbLine) {
        // A one-element array receives the single crossing point.
        TLcdSphereRhumblineUtil.intersectionGeodesicRhumblineSFCT(aTempArray[0], aTempArray[1], aP1, aP2, new ILcd2DEditablePoint[]{
            aTempArray[2],});
      } else {
        TLcdSphereUtil.intersection2DLSSFCT(aP1, aP2, aTempArray[0], aTempArray[1], aTempArray[2]);
      }
      // aTempArray must hold at least 3 points: 0 and 1 are the side end points and 2 is the
      // crossing.
      GeoBufferConverter.addPointIfNew(aTempArray[2], aIntersectionsSFCT);
    }
    azim = 90 - aArcBand.getStartAngle() - aArcBand.getArcAngle();
    TLcdSphereUtil.greatCirclePointSFCT(aArcBand.getCenter(), min_radius_degrees, azim, aTempArray[0]);
    TLcdSphereUtil.greatCirclePointSFCT(aArcBand.getCenter(), max_radius_degrees, azim, aTempArray[1]);

    intersection = aRhumbLine
                   ? TLcdSphereRhumblineUtil.intersectsGeodesicRhumbline(aTempArray[0], aTempArray[1], aP1, aP2)
                   : TLcdSphereUtil.intersects2DLS(aP1, aP2, aTempArray[0], aTempArray[1]);
    if (intersection) {
      if (aIntersectionTestOnly) {
        return true;
      }
      if (aRhumbLine) {
        TLcdSphereRhumblineUtil.intersectionGeodesicRhumblineSFCT(aTempArray[0], aTempArray[1], aP1, aP2, new ILcd2DEditablePoint[]{
            aTempArray[2],});
      } else {
        TLcdSphereUtil.intersection2DLSSFCT(aP1, aP2, aTempArray[0], aTempArray[1], aTempArray[2]);
      }
      GeoBufferConverter.addPointIfNew(aTempArray[2], aIntersectionsSFCT);
    }
    // Without a point list this returns false even if a crossing was found but not tested-only, so
    // callers wanting a boolean must set aIntersectionTestOnly.
    return aIntersectionsSFCT != null && aIntersectionsSFCT.getPointCount() > 0;
  }

}
