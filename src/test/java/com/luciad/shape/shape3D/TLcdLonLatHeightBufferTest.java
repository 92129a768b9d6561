/*
 * Checks the contour of a lon-lat-height buffer around a single axis point. The contour must have
 * more than eight points, each lying 5000 m from the point along the geodesic and at the point's
 * height of 1500 m.
 */
package com.luciad.shape.shape3D;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.shape.ILcdPoint;
import org.junit.jupiter.api.Test;

class TLcdLonLatHeightBufferTest {

  @Test
  void singlePointAxisGivesACircleOfTheWidthAtTheAxisHeight() {
    TLcdLonLatHeightPoint centre = new TLcdLonLatHeightPoint( 4.0, 50.0, 1500 );
    TLcdLonLatHeightBuffer buffer = new TLcdLonLatHeightBuffer(
        new ILcd3DEditablePoint[]{centre}, 5000, 300, TLcdEllipsoid.DEFAULT );
    ILcd3DEditablePointList contour = buffer.getContour();
    assertTrue( contour.getPointCount() > 8 );
    for ( int i = 0; i < contour.getPointCount(); i++ ) {
      ILcdPoint point = contour.getPoint( i );
      // The geodesic distance is taken on the same ellipsoid the buffer was built with, so the 1
      // mm tolerance only absorbs rounding.
      assertEquals( 5000, TLcdEllipsoid.DEFAULT.geodesicDistance( centre, point ), 1e-3, "contour point " + i );
      assertEquals( 1500, point.getZ(), 0.0 );
    }
  }
}
