/*
 * A default TLcdSurface, with no exterior ring, contains no point.
 */
package com.luciad.shape;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class TLcdSurfaceTest {

  @Test
  void surfaceWithoutExteriorRingContainsNothing() {
    assertFalse( new TLcdSurface().contains2D( 1, 2 ) );
  }
}
