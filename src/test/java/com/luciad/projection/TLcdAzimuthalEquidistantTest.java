/*
 * Checks the sphere forward of TLcdAzimuthalEquidistant for a point close to its origin, where the
 * projected distance must equal the arc length.
 */
package com.luciad.projection;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import org.junit.jupiter.api.Test;

class TLcdAzimuthalEquidistantTest {

  @Test
  void pointAFewHundredMetresFromTheOriginKeepsItsDistance() throws Exception {
    // 0.005 degrees east of an equator origin is about 556 m on an Earth-sized sphere.
    double radius = 6371000;
    TLcdXYPoint xy = new TLcdXYPoint();
    new TLcdAzimuthalEquidistant( 0, 0 ).lonlatheight2worldOnSphereSFCT( new TLcdLonLatHeightPoint( 0.005, 0, 0 ), radius, xy );
    // Expected x is the radius times the angle in radians: 6371000 * 8.7266e-5 ≈ 555.97 m, checked
    // to within 1 cm.
    assertEquals( radius * Math.toRadians( 0.005 ), xy.getX(), 0.01 );
    assertEquals( 0, xy.getY(), 0.01 );
  }
}
