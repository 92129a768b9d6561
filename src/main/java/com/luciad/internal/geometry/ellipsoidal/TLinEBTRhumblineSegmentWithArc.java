package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.internal.geometry.numerics.ALinRhumbAzimFunction;
import com.luciad.internal.geometry.numerics.TLinLonLatAzimFunctionHandle;
import com.luciad.internal.geometry.numerics.TLinRootFinder;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.TLcdConstant;

/**
 * Algorithm for ellipsoidal binary topology using rhumblines as boundaries of a shape and Arc as shape with flat circle ellipse projection.
 */
public class TLinEBTRhumblineSegmentWithArc {

  /**
   * This method calculates all intersections of the specified line with the specified arc. It follows the {@link com.luciad.geometry.ILcdBinaryTopology}
   * guidelines, though it is possible to check if there are intersections or not.
   *
   * @param aP1                     The first point of the line.
   * @param aP2                     The second point of the line.
   * @param aArc                    The arc with which the intersection must be found.
   * @param aEllipsoid              The ellipsoid on which the calculation takes place.
   * @param aRelativeError          The relative required precision.
   * @param aAbsoluteError          The absolute required precision, in meters.
   * @param aTempPoint1             A temporary storage, or null. This method may modify this point's coordinates.
   * @param aTempPoint2             Storage for the intersection points found; they are added to aPointList.
   * @param aPointList              The object in which the solutions must be stored.
   * @param aIntersectionTestOnly   Whether this method must only check for intersection. If true, this method returns after having found
   *                                one intersection. Also, no solutions are stored in the point list.
   * @return Whether the line intersects the arc.
   */
  public static boolean lineIntersectionSFCT( ILcdPoint aP1, ILcdPoint aP2, ILcdArc aArc, ILcdEllipsoid aEllipsoid, double aRelativeError, double aAbsoluteError, ILcd2DEditablePoint aTempPoint1, ILcd2DEditablePoint aTempPoint2, ILinPointList aPointList, boolean aIntersectionTestOnly ) {
    // Unpacks the arc into center, radii, rotation and angular range. A null aTempPoint1 is
    // handled by the overload below.
    return lineIntersectionSFCT( aP1, aP2, aArc.getCenter(), aArc.getA(), aArc.getB(), aArc.getRotAngle(), aArc.getStartAngle(), aArc.getArcAngle(), aEllipsoid, aRelativeError, aAbsoluteError, aTempPoint1, aTempPoint2, aPointList, aIntersectionTestOnly );
  }

  /**
   * Calculate the intersection.
   *
   * @param aP1                   the start point of the line
   * @param aP2                   the end point of the line
   * @param aCtr                  the ellipse center
   * @param aA                    the 'a' radius of the arc
   * @param aB                    the 'b' radius of the arc
   * @param aRotAngle             the rotation angle of the arc
   * @param aStartAngle           the start angle of the arc
   * @param aArcAngle             the arc angle of the arc
   * @param aEllipsoid            the ellipsoid on which this is modeled
   * @param aRelativeError        the relative error
   * @param aAbsoluteError        the absolute error
   * @param aTempPoint            temp point, may be null
   * @param aTempPoint2           storage for the intersection points found
   * @param aPointList            the point list to which the solutions are added
   * @param aIntersectionTestOnly whether this is only a test, i.e. the point list is not filled
   *
   * @return true if intersects
   */
  public static boolean lineIntersectionSFCT( ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aCtr, double aA, double aB, double aRotAngle, double aStartAngle, double aArcAngle, ILcdEllipsoid aEllipsoid, double aRelativeError, double aAbsoluteError, ILcd2DEditablePoint aTempPoint, ILcd2DEditablePoint aTempPoint2, ILinPointList aPointList, boolean aIntersectionTestOnly ) {
    // The inside tests use the full ellipse, not the arc's angular range. If both ends are inside,
    // the rhumb line never reaches the boundary, so it cannot cross the arc.
    boolean pt1InEllipse = EllipsoidalShapeUtil.isPointInEllipse( aCtr, aA, aB, aRotAngle, aP1, aEllipsoid );
    boolean pt2InEllipse = EllipsoidalShapeUtil.isPointInEllipse( aCtr, aA, aB, aRotAngle, aP2, aEllipsoid );
    if ( pt1InEllipse && pt2InEllipse ) {
      return false;
    }

    // Storage is needed for the closest point in the both-outside branch.
    if ( aTempPoint == null ) {
      aTempPoint = new TLcdLonLatPoint();
    }

    // If both points are not inside, we first check if we might have an intersection.
    // And, furthermore, if we intersect inside the circle.
    if ( !pt1InEllipse && !pt2InEllipse ) {
      // Find a point on the line; if it lies outside the ellipse, there is no intersection.
      EllipsoidalShapeUtil.findRhumbEllipseDistance( aP1, aP2, aCtr, aA, aB, aRotAngle, aEllipsoid, aRelativeError, aAbsoluteError, aTempPoint );
      // If even the closest point is outside, the whole rhumb line misses the ellipse. Otherwise
      // it crosses the boundary once on each side of that point. Each half is part of the same
      // rhumb line and holds one crossing for the root finder.
      boolean exterior = !EllipsoidalShapeUtil.isPointInEllipse( aCtr, aA, aB, aRotAngle, aTempPoint, aEllipsoid );
      if ( exterior ) {
        return false; // No intersection
      } else {
        // Do it the hard way.
        boolean found1 = intersectArcRhumb( aP1, aTempPoint, aCtr, aA, aB, aRotAngle, aStartAngle, aArcAngle, aEllipsoid, aRelativeError, aAbsoluteError, aTempPoint2 );
        if ( found1 ) {
          if ( aIntersectionTestOnly ) {
            return true;
          } else {
            // The first result goes to the list before the second search writes into aTempPoint2
            // again.
            EllipsoidalShapeUtil.addPoint( aTempPoint2, aPointList );
          }
        }
        boolean found2 = intersectArcRhumb( aP2, aTempPoint, aCtr, aA, aB, aRotAngle, aStartAngle, aArcAngle, aEllipsoid, aRelativeError, aAbsoluteError, aTempPoint2 );
        if ( found2 ) {
          if ( aIntersectionTestOnly ) {
            return true;
          } else {
            EllipsoidalShapeUtil.addPoint( aTempPoint2, aPointList );
          }
        }

        // The arc's angular range can reject each half on its own, so zero, one or two points may
        // be added.
        return found1 || found2;
      }
    } else {
      // The ends lie on opposite sides of the boundary, so one search between them brackets a
      // crossing.
      boolean found = intersectArcRhumb( aP1, aP2, aCtr, aA, aB, aRotAngle, aStartAngle, aArcAngle, aEllipsoid, aRelativeError, aAbsoluteError, aTempPoint2 );
      if ( found ) {
        if ( aIntersectionTestOnly ) {
          return true;
        } else {
          EllipsoidalShapeUtil.addPoint( aTempPoint2, aPointList );
          return true;
        }
      } else {
        return false;
      }
    }
  }

  /**
   * Same search as the geodesic case, but the point moves along the rhumb line from aP1 to aP2.
   * Returns true only if the root's bearing lies within the arc.
   */
  private static boolean intersectArcRhumb( ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aCenter, double aA, double aB, double aRotAngle, double aStartAngle, double aArcAngle, ILcdEllipsoid aEllipsoid, double aRelativeError, double aAbsoluteError, ILcd2DEditablePoint aResultSFCT ) {
    // The tolerance follows the rhumb-line length, since that is the path being searched.
    double d = aEllipsoid.rhumblineDistance( aP1, aP2 );
    double tolerance = Math.max( aAbsoluteError, aRelativeError * d );
    // Example: absolute 1 m, relative 1e-6 and d = 2,000,000 m give 2 m, then 0.1 m.
    tolerance /= 20; // tighten the tolerance by a factor of 20.
    if ( tolerance == 0 ) {
      // This scales with the semi-major axis; an ellipsoid with A = EARTH_RADIUS gets 1 m.
      tolerance = ( aEllipsoid.getA() / TLcdConstant.EARTH_RADIUS ); // to be sure it is not zero.
    }
    // A segment this short counts as a point. Only the bearing of aP1 is tested, and aP1 is
    // written to aResultSFCT when it lies within the arc.
    if ( d <= tolerance ) {
      double az1 = aEllipsoid.forwardAzimuth2D( aCenter, aP1 ) * TLcdConstant.RAD2DEG;
      // RAD2DEG is 180/π. 90 minus the clockwise-from-north azimuth gives the
      // counter-clockwise-from-east angle the arc uses.
      if ( TLcdCartesian.containsAngle( aStartAngle, aArcAngle, 90. - az1 ) ) {
        aResultSFCT.move2D( aP1 );
        return true;
      }
      return false;
    }
    // Relative to the segment length: 0.1 m over 2,000,000 m gives 5e-8.
    double preciseTolerance = tolerance / d;

    ArcRhumbAzimFunction func = new ArcRhumbAzimFunction( aEllipsoid, aP1, aP2, aCenter, aA, aB, aRotAngle );
    TLinRootFinder<TLinLonLatAzimFunctionHandle> rootFinder = new TLinRootFinder<TLinLonLatAzimFunctionHandle>();
    TLinLonLatAzimFunctionHandle areaFunctionHandle = rootFinder.evaluate( func, preciseTolerance );
    if ( TLcdCartesian.containsAngle( aStartAngle, aArcAngle, 90. - areaFunctionHandle.getAzim() ) ) {
      aResultSFCT.move2D( areaFunctionHandle.getPoint() );
      return true;
    } else {
      return false;
    }
  }

  // Inner classes

  /**
   * The azimuth function along a rhumb line that gives, for a point on the line, its distance to the center
   * minus the ellipse radius in the azimuth of that point.
   */
  private static class ArcRhumbAzimFunction extends ALinRhumbAzimFunction {
    private ILcdPoint center;
    private double semiA;
    private double semiB;
    private double rotAngle;

    public ArcRhumbAzimFunction( ILcdEllipsoid aEllipsoid, ILcdPoint aStart, ILcdPoint aEnd, ILcdPoint aP3, double aA, double aB, double aRotAngle ) {
      super( aEllipsoid, aStart, aEnd );
      center = aP3;
      semiA = aA;
      semiB = aB;
      rotAngle = aRotAngle;
    }

    @Override
    public void updateValue( TLinLonLatAzimFunctionHandle aFunctionHandle ) {
      // The distance to the center is geodesic even though the point moves along a rhumb line. The
      // value is negative inside the ellipse and zero on its boundary.
      double d = fEllipsoid.geodesicDistance( center, aFunctionHandle.getPoint() );
      // We need degrees
      aFunctionHandle.setValue( d - TLcdCartesian.ellipticalDistance2D( semiA, semiB, 90 - aFunctionHandle.getAzim() - rotAngle ) );
    }

    @Override
    public void updateAzim( TLinLonLatAzimFunctionHandle aFunctionHandle ) {
      // Kept in degrees, as updateValue and containsAngle expect.
      aFunctionHandle.setAzim( ( fEllipsoid.forwardAzimuth2D( center, aFunctionHandle.getPoint() ) * TLcdConstant.RAD2DEG ) );
    }
  }
}
