package com.luciad.shape.shape2D;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
    assertFalse( polygon.contains2D( 160, 0 ) );
    ILcdBounds bounds = polygon.getBounds();
    assertEquals( 170, bounds.getLocation().getX(), 1e-9 );
    assertEquals( 20, bounds.getWidth(), 1e-9 );
  }
}
