package com.luciad.internal.geometry.spherical;

import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * Utility class to test various relations between segments and ellipses.
 */
class EllipseSegmentIntersector {

  /**
   * Tests if the given relation is valid for the given segment and ellipse.
   *
   * @param aP1             First shape point of the segment.
   * @param aP2             Second shape point of the segment.
   * @param aEllipse        The ellipse.
   * @param aRadius         Radius of the underlying sphere.
   * @param aRel            The relation to test: 1, 17, 33 or 65. Other values are never valid.
   * @param aRelativeError  A relative error.
   * @param aAbsoluteError  An absolute error in meters.
   * @param aTempPoint     An auxiliary point.
   * @return A boolean indicating if the given relation is valid.
   */
  static boolean relateToEllipse(ILcdPoint aP1, ILcdPoint aP2, ILcdEllipse aEllipse, double aRadius, int aRel, double aRelativeError, double aAbsoluteError, ILcd2DEditablePoint aTempPoint) {
    // Same codes as relateToCircleCenter: 17 and unknown codes are always false.
    switch (aRel) {
      // By short-circuit evaluation, the recursive 65 test runs only when neither end point is
      // inside.
      case 1: {
        // One of the end points lies in the ellipse, or the segment intersects it
        return aEllipse.contains2D(aP1) || aEllipse.contains2D(aP2) || relateToEllipse(aP1, aP2, aEllipse, aRadius, 65, aRelativeError, aAbsoluteError, aTempPoint);
      }
      case 17: {
        return false;
      }
      case 33: {
        // Both end points lie in the ellipse
        return aEllipse.contains2D(aP1) && aEllipse.contains2D(aP2);
      }
      case 65: {
        // The segment crosses the boundary of the ellipse
        boolean cp1 = aEllipse.contains2D(aP1);
        boolean cp2 = aEllipse.contains2D(aP2);
        if (cp1 && cp2) {
          return false;
        }
        // After the check above, this holds whenever exactly one end is inside, which means the
        // boundary is crossed.
        if (cp1 && !cp2 || !cp1 && cp2) {
          return true;
        }
        // With both ends outside, the boundary search decides, and a result of at most 1 counts as
        // a crossing. aTempPoint is its scratch point.
        return GeoBufferConverter.searchEllipseBoundaryPoint(aP1, aP2, aEllipse.getCenter(), aEllipse.getA(), aEllipse.getB(), aEllipse.getRotAngle(), aRadius, aRelativeError, aAbsoluteError, aTempPoint) <= 1;
      }
      default: {
        return false;
      }
    }
  }

  /**
   * Tests whether a spherical segment intersects an ellipse, collecting the intersection points.
   *
   * @param aP1                      Start point of the segment.
   * @param aP2                      End point of the segment.
   * @param aEllipse                 The ellipse.
   * @param aRadius                  The radius of the spherical approximation.
   * @param aRelativeError           A relative error in the range [0,1]
   * @param aAbsoluteError           An absolute error in meters.
   * @param aTempPoint1              An auxiliary point.
   * @param aTempPoint2              An auxiliary point.
   * @param aPointListSFCT           An output list to which the intersection points are added.
   * @param aIntersectionTestOnly    If <code>true</code>, only tests for an intersection without collecting all intersection points.
   * @return <code>true</code> if the segment intersects the ellipse.
   */
  static boolean intersectsEllipseArc(ILcdPoint aP1, ILcdPoint aP2, ILcdEllipse aEllipse, double aRadius, double aRelativeError, double aAbsoluteError, ILcd2DEditablePoint aTempPoint1, ILcd2DEditablePoint aTempPoint2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {

    // 0.0 and 360.0 sit where the arc routines take a start angle and extent, so every boundary
    // crossing counts.
    return SphericalArcIntersector.intersectsArcGeometry(aP1, aP2, aEllipse.getCenter(), aEllipse.getA(), aEllipse.getB(), aEllipse.getRotAngle(), 0.0, 360.0, aRadius,
        aRelativeError,
        aAbsoluteError,
        aTempPoint1, aTempPoint2, aPointListSFCT, aIntersectionTestOnly);
  }

}
