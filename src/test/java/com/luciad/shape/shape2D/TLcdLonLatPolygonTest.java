/*
 * Checks a lon-lat polygon that spans the date line: it must contain points on both sides and have
 * bounds 20 degrees wide rather than 340. A second test compares edge lengths on the default
 * ellipsoid and on a sphere.
 */
package com.luciad.shape.shape2D;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.shape.ILcdBounds;
import org.junit.jupiter.api.Test;

class TLcdLonLatPolygonTest {

  @Test
  void polygonAcrossTheDateLineContainsBothSidesOnly() {
    TLcdLonLatPolygon polygon = new TLcdLonLatPolygon();
    polygon.insert2DPoint( 0, 170, -10 );
    polygon.insert2DPoint( 1, -170, -10 );
    polygon.insert2DPoint( 2, -170, 10 );
    polygon.insert2DPoint( 3, 170, 10 );
    assertTrue( polygon.contains2D( 179, 0 ) );
    assertTrue( polygon.contains2D( -179, 0 ) );
    assertFalse( polygon.contains2D( 0, 0 ) );
    // 160 lies west of 170, outside the 170 to 190 span the polygon covers by crossing the date
    // line.
    assertFalse( polygon.contains2D( 160, 0 ) );
    ILcdBounds bounds = polygon.getBounds();
    assertEquals( 170, bounds.getLocation().getX(), 1e-9 );
    assertEquals( 20, bounds.getWidth(), 1e-9 );
  }

  // The length is measured on the ellipsoid set last, also when a length was asked before.
  @Test
  void lengthFollowsANewEllipsoid() {
    TLcdEllipsoid sphere = new TLcdEllipsoid();
    sphere.initializeAB( 6000000, 6000000 );
    TLcdLonLatPolygon polygon = new TLcdLonLatPolygon();
    TLcdLonLatPolygon onSphere = new TLcdLonLatPolygon();
    onSphere.setEllipsoid( sphere );
    double[][] points = {{0, 0}, {1, 0}, {1, 1}};
    for ( int i = 0; i < points.length; i++ ) {
      polygon.insert2DPoint( i, points[i][0], points[i][1] );
      onSphere.insert2DPoint( i, points[i][0], points[i][1] );
    }
    // This length on the default ellipsoid is asked first, so the later call after setEllipsoid
    // must not give this value back.
    double onDefault = polygon.getLength2D( 0, 1 );
    polygon.setEllipsoid( sphere );
    // The sphere's length must differ from the default ellipsoid's by more than 1 km, so the next
    // assertion can tell which ellipsoid was used.
    assertTrue( Math.abs( onSphere.getLength2D( 0, 1 ) - onDefault ) > 1000 );
    assertEquals( onSphere.getLength2D( 0, 1 ), polygon.getLength2D( 0, 1 ), 1e-6 );
  }
}
