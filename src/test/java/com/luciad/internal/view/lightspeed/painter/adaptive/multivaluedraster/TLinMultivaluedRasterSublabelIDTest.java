/*
 * Builds two sublabel ids whose raster data differ only in a large fourth argument and in their
 * values, and checks that the ids are not equal.
 */
package com.luciad.internal.view.lightspeed.painter.adaptive.multivaluedraster;

import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

/**
 * The sub labels of a multivalued raster are told apart by their raster coordinates.
 */
class TLinMultivaluedRasterSublabelIDTest {

  @Test
  void largeProjectedCoordinatesStayDistinct() {
    TLinMultivaluedRasterSublabelID first = new TLinMultivaluedRasterSublabelID(new TLinMultivaluedRasterData(0, 0, 500000, 9600000, 0, new double[]{1}));
    // The fourth argument differs by 1000 at a magnitude near 9.6 million.
    TLinMultivaluedRasterSublabelID second = new TLinMultivaluedRasterSublabelID(new TLinMultivaluedRasterData(0, 0, 500000, 9601000, 0, new double[]{2}));
    assertNotEquals(first, second);
  }
}
