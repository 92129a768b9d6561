/*
 * Answers two questions about a segment P1-P2 and an ellipse on an ellipsoid. intersectsEllipse
 * checks endpoint containment, then for one mode runs a geodesic distance search against the
 * ellipse outline. collectEllipseIntersections passes the ellipse to the shared line-with-arc
 * routine, which can also gather crossing points. Both take caller-supplied temp points that are
 * overwritten, so they carry no state between calls.
 */
package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

class EllipseSegmentIntersector {

  /**
   * Uses the same relation codes as the circle case, and unknown codes give false. For code 65
   * with both ends outside, a closestPointToEllipse value at or below 1.0 counts as touching.
   */
  static boolean intersectsEllipse(ILcdPoint aP1, ILcdPoint aP2,
                                   ILcdEllipse aEllipse, ILcdEllipsoid aEllipsoid,
                                   int aRel,
                                   double aRelativeError, double aAbsoluteError,
                                   ILcd2DEditablePoint aTempPoint) {
    switch (aRel) {
      case 1:
        // Code 65 is reached here only when neither endpoint is contained, because of the
        // short-circuit. The recursive call then repeats both containment checks and goes on to
        // the distance search.
        return (aEllipse.contains2D(aP1) ||
                aEllipse.contains2D(aP2) ||
                intersectsEllipse(aP1, aP2, aEllipse, aEllipsoid, 65,
                                  aRelativeError, aAbsoluteError, aTempPoint));
      case 17:
        return false;
      case 33:
        // Only endpoint containment is checked. Neither the segment's interior nor the ellipse
        // outline is tested here.
        return (aEllipse.contains2D(aP1) && aEllipse.contains2D(aP2));
      case 65: {
        boolean cp1 = aEllipse.contains2D(aP1);
        boolean cp2 = aEllipse.contains2D(aP2);
        // With both ends inside, this mode reports no crossing and never runs the distance search.
        if (cp1 && cp2) {
          return false;
        }
        // Exactly one end inside means the outline must be crossed, so no search is needed.
        if ((cp1 && !cp2) ||
            (!cp1 && cp2)) {
          return true;
        }
        return EllipsoidalShapeUtil.findGeodesicEllipseDistance(aP1, aP2,
                                                          aEllipse.getCenter(), aEllipse.getA(), aEllipse.getB(), aEllipse.getRotAngle(),
                                                          aEllipsoid, aRelativeError, aAbsoluteError, aTempPoint) <= 1.0;
      }
      default: return false;
    }
  }

  /**
   * Always returns the routine's result unchanged, so the meaning of the returned flag and any
   * filled list comes from that routine.
   */
  static boolean collectEllipseIntersections(ILcdPoint aP1, ILcdPoint aP2,
                                             ILcdEllipse aEllipse, ILcdEllipsoid aEllipsoid,
                                             double aRelativeError, double aAbsoluteError,
                                             ILcd2DEditablePoint aTempPoint1, ILcd2DEditablePoint aTempPoint2,
                                             ILinPointList aPointListSFCT,
                                             boolean aIntersectionTestOnly) {
    // Passes the ellipse's semi-axes and rotation with a full 0 to 360 degree sweep, so the whole
    // outline is searched.
    return TLinEBTLineSegmentWithArc.lineIntersectionSFCT(aP1, aP2,
                                                          aEllipse.getCenter(), aEllipse.getA(), aEllipse.getB(), aEllipse.getRotAngle(), 0.0, 360.0,
                                                          aEllipsoid,
                                                          aRelativeError, aAbsoluteError,
                                                          aTempPoint1, aTempPoint2,
                                                          aPointListSFCT, aIntersectionTestOnly);
  }
}
