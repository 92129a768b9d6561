/*
 * Accumulates points and, on build, measures how far they sweep around the local z axis and their
 * range of z.
 */
package com.luciad.internal.bim.mesh2;

import static java.lang.Math.PI;
import static java.lang.Math.atan2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.hiranabe.vecmath.Point3d;

public class AngularContourBuilder {

  private final List<Point3d> points = new ArrayList<>();
  private double domain;
  private double minZ;
  private double maxZ;


  AngularContourBuilder() {
  }


  public AngularContourBuilder addPoint( Point3d p ) {
    points.add( p );
    return this;
  }

  public AngularContourBuilder addPoints( Collection<Point3d> points ) {
    this.points.addAll( points );
    return this;
  }

  public AngularContourBuilder addContour( AngularContour c ) {
    // Appends another contour's points, so that several contours can be measured as one.
    return addPoints( c.points );
  }


  public AngularContour build() {
    computeBounds();
    return new AngularContour( points, domain, minZ, maxZ );
  }

  private void computeBounds() {
    // Needs at least one point.
    Point3d pp = points.get( 0 );

    double a = atan2( pp.y, pp.x );
    double zmin = pp.z;
    double zmax = pp.z;

    double amin = a;
    double amax = a;

    for ( int i=1; i<points.size(); i++ ) {
      Point3d p2 = points.get( i );
      if ( p2.z < zmin ) {
        zmin = p2.z;
      }
      if ( p2.z > zmax ) {
        zmax = p2.z;
      }
      double a2 = atan2( p2.y, p2.x );
      // Each angle is unwrapped against the previous unwrapped one. For example, going from 3.0 to
      // a raw -3.0 adds 2π and gives about 3.28, so a path crossing ±π widens the range instead of
      // jumping.
      double delta = SurfaceMapping.shortestAngleDelta( a, a2 );
      double adjustedA = a2 + delta;
      if ( adjustedA < amin ) {
        amin = adjustedA;
      }
      if ( adjustedA > amax ) {
        amax = adjustedA;
      }
      a = adjustedA;
    }

    this.minZ = zmin;
    this.maxZ = zmax;

    // Two points that coincide within 1e-6 are counted as a full turn, since their sweep would
    // otherwise be zero.
    if ( points.size() == 2 && points.get( 0 ).epsilonEquals( points.get( 1 ), 1e-6d ) ) {
      this.domain = 2 * PI;
    }
    else {
      this.domain = amax - amin;
    }
  }

}
