/*
 * Builds a 200 km geodesic circle half a degree west of the date line and checks its bounds
 * against the equatorial and meridian radii of curvature. It then checks that the circle and its
 * bounds both accept a point just across the line, and refuse points farther out.
 */
package com.luciad.shape.shape2D;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.shape.ILcdBounds;
import org.junit.jupiter.api.Test;

class TLcdLonLatCircleTest {

  @Test
  void circleOnTheDateLineHasBoundsAndContainmentAcrossIt() {
    // 200 km around a point on the equator half a degree west of the date line.
    TLcdLonLatCircle circle = new TLcdLonLatCircle( 179.5, 0, 200000, TLcdEllipsoid.DEFAULT );
    double a = 6378137;
    // Squared eccentricity from the flattening f: e2 = 1 - (1 - f)^2.
    double e2 = 1 - Math.pow( 1 - 1 / 298.257223563, 2 );
    // Along the equator the radius spans radius / a radians; along the meridian radius / (a (1 - e2)).
    double halfWidth = Math.toDegrees( 200000 / a );
    double halfHeight = Math.toDegrees( 200000 / ( a * ( 1 - e2 ) ) );
    ILcdBounds bounds = circle.getBounds();
    assertEquals( 179.5 - halfWidth, bounds.getLocation().getX(), 1e-4 );
    assertEquals( 2 * halfWidth, bounds.getWidth(), 1e-4 );
    assertEquals( 2 * halfHeight, bounds.getHeight(), 1e-3 );
    // The bounds run from about 177.70 to 181.30 degrees (half width 1.797), so -179.5, which is
    // 180.5, lies inside. -178 lies 2.5 degrees east of the centre and so lies outside.
    assertTrue( circle.contains2D( -179.5, 0 ) );
    assertTrue( bounds.contains2D( -179.5, 0 ) );
    assertFalse( circle.contains2D( -178, 0 ) );
    assertFalse( bounds.contains2D( 0, 0 ) );
  }
}
