/*
 * Holds a contour's local points together with the angle they sweep around the z axis and their
 * height range, so builders can tell full-turn contours from partial ones.
 */
package com.luciad.internal.bim.mesh2;

import java.util.Collections;
import java.util.List;

import org.hiranabe.vecmath.Point3d;

public class AngularContour {

  final List<Point3d> points;

  private final double domain;
  /**
   * start and end are the lowest and highest z as computed by the builder.
   */
  final double start;
  private final double end;


  public static AngularContourBuilder builder() {
    return new AngularContourBuilder();
  }

  AngularContour( List<Point3d> points, double domain, double start, double end ) {
    // domain is a width in radians, so negative values are rejected while zero is allowed.
    if ( domain < 0 ) {
      throw new IllegalArgumentException( "domain should be positive but is " + domain );
    }
    this.points = Collections.unmodifiableList( points );
    this.domain = domain;
    this.start = start;
    this.end = end;
  }

  public List<Point3d> getPoints() {
    return points;
  }

  public int getSize() {
    return points.size();
  }

  public Point3d pointAt( int i ) {
    return points.get( i );
  }

  public double getDomain() {
    return domain;
  }

  // Slightly below a full turn, to tolerate rounding
  public boolean isFullTurn() {
    return domain >= 6.2830853071795865;
  }

}
