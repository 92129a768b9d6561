package com.luciad.internal.bim.mesh2;

import static java.lang.Math.PI;
import static java.lang.Math.abs;
import static java.lang.Math.signum;

import com.luciad.internal.bim.mesh.Boundary2D;
import com.luciad.util.TLcdPair;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.hiranabe.vecmath.Point2d;
import org.hiranabe.vecmath.Point3d;
import org.hiranabe.vecmath.Vector3d;

/**
 * Maps between world space, the local unit-shape space and cylindrical (angle, z) coordinates, in
 * which the surface is tessellated as a flat grid.
 */
interface SurfaceMapping {


  /** Converts a world coordinate to an object coordinate. */
  Point3d toLocal( Point3d p );

  /**
   * One angular contour per input contour, in the same order, so the indices in outerIndices still
   * point to the same contours.
   */
  default List<AngularContour> toAngularContours( List<List<Point3d>> contours ) {
    List<AngularContour> acontours = new ArrayList<>();
    for ( List<Point3d> contour : contours ) {
      AngularContourBuilder ac = AngularContour.builder();
      for ( Point3d p : contour ) {
        ac.addPoint( toLocal( p ) );
      }
      acontours.add( ac.build() );
    }
    return acontours;
  }

  Point2d toCylindrical( Point3d p );

  Point3d toCartesian( Point2d p );

  Point3d toWorld( Point3d p );

  Vector3d normalAt( Point2d cylindricalPoint );

  Vector3d toWorldNormal( Vector3d n );

  /**
   * Converts an angular contour to a boundary in cylindrical coordinates and makes sure it is properly
   * closed and properly wound.
   * @param reverse the winding to enforce; true for the outer boundary of a shape
   * @return whether the winding had to be reversed, together with the resulting boundary
   */
  TLcdPair<Boolean, Boundary2D> makeContour( AngularContour c, boolean reverse );


  /** Helper function to compute the angle needed to make two consecutive angular displacements that are too big, shorter. */
  static double shortestAngleDelta( double previousA, double a ) {
    // Example: previousA 3.0, a -3.0 gives da -6.0, whose size is above PI but not above 3*PI, so
    // the result is +2*PI and a becomes about 3.283, a step of 0.283.
    double da = a - previousA;
    // A jump above 3*PI can only come from an angle that was already shifted by one turn, so it
    // takes two turns to bring it back.
    if ( abs( da ) > 3d * PI ) {
      return -signum( da ) * 4 * PI;
    }
    if ( abs( da ) > PI ) {
      return -signum( da ) * 2 * PI;
    }
    return 0d;
  }


  /**
   * Sort angular contours by their domain, descending. If two contours have the same domain, use the start
   * (the lowest z) to make the sorting deterministic.
   */
  Comparator<AngularContour> byDomainDesc = ( AngularContour a, AngularContour b ) -> {
    int dc = Double.compare( a.getDomain(), b.getDomain() );
    if ( dc != 0 ) {
      return -dc;
    }
    return Double.compare( a.start, b.start );
  };

  /**
   * Sort angular contours by their domain descending, and by start (the lowest z) descending.
   **/
  Comparator<AngularContour> byDomainDescStartDesc = ( AngularContour a, AngularContour b ) -> {
    // Same as byDomainDesc except that, for equal domains, the higher contour comes first.
    int dc = Double.compare( a.getDomain(), b.getDomain() );
    if ( dc != 0 ) {
      return -dc;
    }
    return Double.compare( b.start, a.start );
  };

}
