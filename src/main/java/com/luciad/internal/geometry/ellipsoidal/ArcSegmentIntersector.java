/*
 * Answers geodesic segment-versus-circle questions on an ellipsoid. intersectsCircle decides from
 * a relation code whether the segment from aP1 to aP2 meets aCircle. It uses endpoint containment
 * and, when both endpoints lie outside, the point of the geodesic nearest the centre.
 * collectCircleIntersections hands crossing-point collection to the arc routine.
 */
package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.TLcdEllipsoidUtil;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

class ArcSegmentIntersector {
  static boolean intersectsCircle(ILcdPoint aP1, ILcdPoint aP2,
                                  ILcdShape aCircle, ILcdPoint aCircleCenter, double aRadius,
                                  ILcdEllipsoid aEllipsoid, int aRel,
                                  double aRelativeError, double aAbsoluteError,
                                  ILcd2DEditablePoint aTempPoint) {
    // Any relation code other than 1, 17, 33 and 65 yields false.
    switch (aRel) {
      case 1:
        // Code 1 succeeds when either endpoint lies in the circle, and otherwise falls back to the
        // code-65 crossing test.
        return (aCircle.contains2D(aP1) ||
                aCircle.contains2D(aP2) ||
                intersectsCircle(aP1, aP2, aCircle, aCircleCenter, aRadius, aEllipsoid, 65,
                                 aRelativeError, aAbsoluteError, aTempPoint));
      case 17:
        return false;
      case 33:
        return (aCircle.contains2D(aP1) && aCircle.contains2D(aP2));
      case 65: {
        boolean cp1 = aCircle.contains2D(aP1);
        boolean cp2 = aCircle.contains2D(aP2);
        // With both endpoints inside, the code-65 test reports no crossing.
        if (cp1 && cp2) {
          return false;
        }
        if ((cp1 && !cp2) ||
            (!cp1 && cp2)) {
          return true;
        }
        // With neither endpoint inside, the point of the geodesic nearest the centre is written
        // into aTempPoint, and the answer depends on whether that point lies in the circle.
        TLcdEllipsoidUtil.closestPointOnGeodesic(aP1, aP2,
                                                 aCircleCenter,
                                                 aEllipsoid,
                                                 aRelativeError, aAbsoluteError,
                                                 aTempPoint);

        return aCircle.contains2D(aTempPoint);
      }
      default: return false;
    }
  }

  static boolean collectCircleIntersections(ILcdPoint aP1, ILcdPoint aP2,
                                            ILcdPoint aCircleCenter, double aRadius,
                                            ILcdEllipsoid aEllipsoid,
                                            double aRelativeError, double aAbsoluteError,
                                            ILcd2DEditablePoint aTempPoint1, ILcd2DEditablePoint aTempPoint2,
                                            ILinPointList aPointListSFCT,
                                            boolean aIntersectionTestOnly) {
    // The circle is passed to the arc routine with aRadius given twice, followed by the values
    // 0.0, 0.0 and 360.0; aPointListSFCT and aIntersectionTestOnly are passed through unchanged.
    return TLinEBTLineSegmentWithArc.lineIntersectionSFCT(aP1, aP2,
                                                          aCircleCenter, aRadius, aRadius, 0.0, 0.0, 360.0,
                                                          aEllipsoid,
                                                          aRelativeError, aAbsoluteError,
                                                          aTempPoint1, aTempPoint2,
                                                          aPointListSFCT, aIntersectionTestOnly);
  }
}
