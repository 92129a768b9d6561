/*
 * Runs a sphere round trip through TLcdTransverseMercatorSPCS. The origin latitude is 30 and the
 * point's latitude is 10, so the forward result has a negative northing that the inverse must
 * handle.
 */
package com.luciad.projection;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import org.junit.jupiter.api.Test;

class TLcdTransverseMercatorSPCSTest {

  @Test
  void sphereInverseKeepsTheHemisphereOfAPointSouthOfTheOrigin() throws Exception {
    // With origin latitude 30, a point at latitude 10 has a negative northing but lies north of
    // the equator.
    TLcdTransverseMercatorSPCS projection = new TLcdTransverseMercatorSPCS( 0, 30 );
    TLcdXYPoint xy = new TLcdXYPoint();
    projection.lonlatheight2worldOnSphereSFCT( new TLcdLonLatHeightPoint( 5, 10, 0 ), 6371000, xy );
    TLcdLonLatPoint back = new TLcdLonLatPoint();
    // The inverse must give back latitude 10, not a mirrored southern latitude, within 1e-8
    // degrees.
    projection.world2lonlatOnSphereSFCT( xy, 6371000, back );
    assertEquals( 5, back.getX(), 1e-8 );
    assertEquals( 10, back.getY(), 1e-8 );
  }
}
