/*
 * Checks that TLcdPolarStereographic given a pole code of -1 projects like one given SOUTH_POLE.
 * It does this by projecting the same southern point with both and comparing.
 */
package com.luciad.projection;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import org.junit.jupiter.api.Test;

class TLcdPolarStereographicTest {

  @Test
  void poleMinusOneProjectsLikeTheSouthPole() throws Exception {
    // Any value other than NORTH_POLE selects the south pole.
    TLcdXYPoint expected = new TLcdXYPoint();
    TLcdXYPoint actual = new TLcdXYPoint();
    // The point lies well south of the equator, so the south-pole result is a finite value to
    // compare.
    TLcdLonLatHeightPoint point = new TLcdLonLatHeightPoint( 30, -70, 0 );
    new TLcdPolarStereographic( TLcdPolarStereographic.SOUTH_POLE ).lonlatheight2worldOnSphereSFCT( point, 6371000, expected );
    new TLcdPolarStereographic( -1 ).lonlatheight2worldOnSphereSFCT( point, 6371000, actual );
    assertEquals( expected.getX(), actual.getX(), 1e-6 );
    assertEquals( expected.getY(), actual.getY(), 1e-6 );
  }
}
