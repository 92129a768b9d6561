package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidRhumblineUtil;
import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * Static helpers for testing a line segment against an arc band; the temp array passed in needs at
 * least four points.
 */
class ArcBandLineTopologyUtil {

  /**
   * Checks whether or not the given topology relation holds between the given line segment and the given arc band
   *
   * @param aP1            start point line
   * @param aP2            end point line
   * @param aArcBand       the arc band
   * @param aEllipsoid     the reference ellipsoid
   * @param aRel           the topology relation operator
   * @param aRelativeError    The relative linear error
   * @param aAbsoluteError    The absolute linear error
   * @param aTempArray     a temporary array of at least four points
   * @return true if the given relation holds
   */
  static boolean checkArcBandTopology(ILcdPoint aP1, ILcdPoint aP2, ILcdArcBand aArcBand,
                                      ILcdEllipsoid aEllipsoid, int aRel,
                                      double aRelativeError, double aAbsoluteError,
                                      ILcd2DEditablePoint[] aTempArray) {
    switch (aRel) {

      // intersects
      case 1:
        // An end point inside the band is enough; otherwise the boundary test for relation 65
        // decides.
        return (aArcBand.contains2D(aP1) || aArcBand.contains2D(aP2) ||
                checkArcBandTopology(aP1, aP2, aArcBand, aEllipsoid, 65,
                                     aRelativeError, aAbsoluteError, aTempArray));

      // A segment has no area, so it never holds the band.
      case 17:
        return false;
      // within
      case 33:
        // Both ends inside and no boundary crossing means the segment lies wholly inside.
        return (aArcBand.contains2D(aP1) && aArcBand.contains2D(aP2) &&
                !checkArcBandTopology(aP1, aP2, aArcBand, aEllipsoid, 65,
                                      aRelativeError, aAbsoluteError, aTempArray));

      // crosses is the most expensive boolean topology test
      case 65:
        // The cheap containment tests run first; a differing pair proves a crossing without any
        // intersection math.
        boolean cp1 = aArcBand.contains2D(aP1);
        boolean cp2 = aArcBand.contains2D(aP2);
        if ((cp1 && !cp2) || (!cp1 && cp2)) {
          return true;
        }
        // test with maxradius arc
        if (TLinEBTLineSegmentWithArc.lineIntersectionSFCT(aP1, aP2,
                                                           aArcBand.getCenter(), aArcBand.getMaxRadius(), aArcBand.getMaxRadius(),
                                                           0.0, aArcBand.getStartAngle(), aArcBand.getArcAngle(),
                                                           aEllipsoid, aRelativeError, aAbsoluteError,
                                                           aTempArray[0], aTempArray[1],
                                                           null, true)) {
          return true;
        }
        // test with minradius arc
        if (TLinEBTLineSegmentWithArc.lineIntersectionSFCT(aP1, aP2,
                                                           aArcBand.getCenter(), aArcBand.getMinRadius(), aArcBand.getMinRadius(),
                                                           0.0, aArcBand.getStartAngle(), aArcBand.getArcAngle(),
                                                           aEllipsoid, aRelativeError, aAbsoluteError,
                                                           aTempArray[0], aTempArray[1],
                                                           null, true)) {
          return true;
        }
        // test with the first band line
        ILcd2DEditablePoint p3 = aTempArray[2];
        ILcd2DEditablePoint p4 = aTempArray[3];
        double azim = 90.0 - aArcBand.getStartAngle();
        aEllipsoid.geodesicPointSFCT(aArcBand.getCenter(), aArcBand.getMinRadius(), azim, p3);
        aEllipsoid.geodesicPointSFCT(aArcBand.getCenter(), aArcBand.getMaxRadius(), azim, p4);
        if (TLcdEllipsoidUtil.intersects2DLS(aEllipsoid, aP1, aP2, p3, p4)) {
          return true;
        }
        // test with the second band line
        azim = 90.0 - aArcBand.getStartAngle() - aArcBand.getArcAngle();
        aEllipsoid.geodesicPointSFCT(aArcBand.getCenter(), aArcBand.getMinRadius(), azim, p3);
        aEllipsoid.geodesicPointSFCT(aArcBand.getCenter(), aArcBand.getMaxRadius(), azim, p4);
        if (TLcdEllipsoidUtil.intersects2DLS(aEllipsoid, aP1, aP2, p3, p4)) {
          return true;
        }
        // not interior
        return false;

      default:
        return false;
    }
  }

  /**
   * This generic helper method can be used to test whether or not a line, geodesic or rhumbline, intersects an arcband shape
   *
   * @param aP1         the start point of the line
   * @param aP2         the end point of the line
   * @param aRhumbLine  if true perform a rhumbline intersection test otherwise a geodesic intersection test
   * @param aArcBand    the ILcdArcBand
   * @param aEllipsoid  the reference ellipsoid
   * @param aRelativeError the relative tolerance
   * @param aAbsoluteError the absolute linear tolerance
   * @param aTempArray  a temporary array of at least four points
   * @param aPointListSFCT a point list to which the intersection points are added, if <code>aIntersectionTestOnly</code> is false.
   * @param aIntersectionTestOnly if true the method only performs the intersection state check
   * @return true if the arcband and line segment intersect or touch each other
   *
   */
  static boolean intersectSegmentArcBand(ILcdPoint aP1, ILcdPoint aP2, boolean aRhumbLine, ILcdArcBand aArcBand, ILcdEllipsoid aEllipsoid,
                                         double aRelativeError, double aAbsoluteError,
                                         ILcd2DEditablePoint[] aTempArray, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    boolean is;
    ILcd2DEditablePoint p3 = aTempArray[2];
    ILcd2DEditablePoint p4 = aTempArray[3];

    // test the first starting line of arc band
    double azim = 90.0 - aArcBand.getStartAngle();
    aEllipsoid.geodesicPointSFCT(aArcBand.getCenter(), aArcBand.getMinRadius(), azim, p3);
    aEllipsoid.geodesicPointSFCT(aArcBand.getCenter(), aArcBand.getMaxRadius(), azim, p4);
    if (aIntersectionTestOnly) {
      boolean intersection = aRhumbLine ?
                             TLcdEllipsoidRhumblineUtil.intersectsGeodesicRhumbline(aEllipsoid, p3, p4, aP1, aP2) : TLcdEllipsoidUtil.intersects2DLS(aEllipsoid, aP1, aP2, p3, p4);
      if (intersection) {
        return true;
      }
    } else {
      // Count semantics as used here: 0 means no hit, any nonzero value adds the first point, and
      // -1 also adds the second point.
      int is_count = aRhumbLine ?
                     TLcdEllipsoidRhumblineUtil.intersectionGeodesicRhumblineSFCT(p3, p4, aP1, aP2, aEllipsoid, new ILcd2DEditablePoint[]{aTempArray[0], aTempArray[1]}) :
                     TLcdEllipsoidUtil.intersection2DLineSegments(aP1, aP2, p3, p4, aEllipsoid,
                                                                  aAbsoluteError,
                                                                  aTempArray[0], aTempArray[1]);
      if (is_count != 0) {
        EllipsoidalShapeUtil.addPoint(aTempArray[0], aPointListSFCT);
        if (is_count == -1) {
          EllipsoidalShapeUtil.addPoint(aTempArray[1], aPointListSFCT);
        }
      }
    }

    // test the max arc of arc band
    is = (aRhumbLine) ?
         TLinEBTRhumblineSegmentWithArc.lineIntersectionSFCT(aP1, aP2, aArcBand.getCenter(),
                                                             aArcBand.getMaxRadius(), aArcBand.getMaxRadius(), 0.0,
                                                             aArcBand.getStartAngle(), aArcBand.getArcAngle(), aEllipsoid, aRelativeError, aAbsoluteError,
                                                             aTempArray[0], aTempArray[1], aPointListSFCT,
                                                             aIntersectionTestOnly)
                                          :
         TLinEBTLineSegmentWithArc.lineIntersectionSFCT(aP1, aP2, aArcBand.getCenter(),
                                                        aArcBand.getMaxRadius(), aArcBand.getMaxRadius(), 0.0,
                                                        aArcBand.getStartAngle(), aArcBand.getArcAngle(), aEllipsoid, aRelativeError, aAbsoluteError,
                                                        aTempArray[0], aTempArray[1], aPointListSFCT,
                                                        aIntersectionTestOnly);
    if (is && aIntersectionTestOnly) {
      return true;
    }

    // test the second starting line of arc band
    azim = 90.0 - aArcBand.getStartAngle() - aArcBand.getArcAngle();
    aEllipsoid.geodesicPointSFCT(aArcBand.getCenter(), aArcBand.getMinRadius(), azim, p3);
    aEllipsoid.geodesicPointSFCT(aArcBand.getCenter(), aArcBand.getMaxRadius(), azim, p4);
    if (aIntersectionTestOnly) {
      boolean intersection = aRhumbLine ?
                             TLcdEllipsoidRhumblineUtil.intersectsGeodesicRhumbline(aEllipsoid, p3, p4, aP1, aP2) : TLcdEllipsoidUtil.intersects2DLS(aEllipsoid, aP1, aP2, p3, p4);
      if (intersection) {
        return true;
      }
    } else {
      int is_count = aRhumbLine ?
                     TLcdEllipsoidRhumblineUtil.intersectionGeodesicRhumblineSFCT(p3, p4, aP1, aP2, aEllipsoid, new ILcd2DEditablePoint[]{aTempArray[0], aTempArray[1]}) :
                     TLcdEllipsoidUtil.intersection2DLineSegments(aP1, aP2, p3, p4, aEllipsoid,
                                                                  aAbsoluteError,
                                                                  aTempArray[0], aTempArray[1]);
      if (is_count != 0) {
        EllipsoidalShapeUtil.addPoint(aTempArray[0], aPointListSFCT);
        if (is_count == -1) {
          EllipsoidalShapeUtil.addPoint(aTempArray[1], aPointListSFCT);
        }
      }
    }

    // test the min arc of arc band
    is = (aRhumbLine) ?
         TLinEBTRhumblineSegmentWithArc.lineIntersectionSFCT(aP1, aP2, aArcBand.getCenter(),
                                                             aArcBand.getMinRadius(), aArcBand.getMinRadius(), 0.0,
                                                             aArcBand.getStartAngle(), aArcBand.getArcAngle(), aEllipsoid, aRelativeError, aAbsoluteError,
                                                             aTempArray[0], aTempArray[1], aPointListSFCT,
                                                             aIntersectionTestOnly)
                                          :
         TLinEBTLineSegmentWithArc.lineIntersectionSFCT(aP1, aP2, aArcBand.getCenter(),
                                                        aArcBand.getMinRadius(), aArcBand.getMinRadius(), 0.0,
                                                        aArcBand.getStartAngle(), aArcBand.getArcAngle(), aEllipsoid, aRelativeError, aAbsoluteError,
                                                        aTempArray[0], aTempArray[1], aPointListSFCT,
                                                        aIntersectionTestOnly);
    if (is && aIntersectionTestOnly) {
      return true;
    }
    // In collecting mode the result is whether the list holds any points, which also counts points
    // already present before the call; with a null list it is false.
    return (aPointListSFCT == null) ? false : aPointListSFCT.getPointCount() > 0;
  }

}
