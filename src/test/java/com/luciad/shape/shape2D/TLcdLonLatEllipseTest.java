/*
 * Checks two geodesic ellipse cases. One reaches past the south pole and must get bounds from -90
 * over all longitudes. The other is turned by 180 degrees and must give the same tangent half a
 * turn further along its parameter.
 */
package com.luciad.shape.shape2D;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.shape.ILcdBounds;
import org.junit.jupiter.api.Test;

class TLcdLonLatEllipseTest {

  @Test
  void ellipseReachingPastTheSouthPoleHasBoundsOverThePoleAndAllLongitudes() {
    // 1000 km around a point 5 degrees from the south pole.
    TLcdLonLatEllipse ellipse = new TLcdLonLatEllipse( 0, -85, 1000000, 1000000, 0, TLcdEllipsoid.DEFAULT );
    ILcdBounds bounds = ellipse.getBounds();
    // 1000 km is about 9 degrees of latitude, more than the 5 degrees to the pole, so the pole
    // lies inside.
    assertEquals( -90, bounds.getLocation().getY(), 1e-9 );
    assertEquals( 360, bounds.getWidth(), 1e-9 );
  }

  @Test
  void ellipseTurnedHalfWayHasTheSameTangentAtTheSamePoint() {
    // Turned by 180 degrees it is the same ellipse, with parameter 0.875 where 0.375 was.
    TLcdLonLatEllipse ellipse = new TLcdLonLatEllipse( 0, 0, 2000, 1000, 0, TLcdEllipsoid.DEFAULT );
    TLcdLonLatEllipse turned = new TLcdLonLatEllipse( 0, 0, 2000, 1000, 180, TLcdEllipsoid.DEFAULT );
    assertEquals( ellipse.getTangent2D( 0.375 ), turned.getTangent2D( 0.875 ), 1e-6 );
  }
}
