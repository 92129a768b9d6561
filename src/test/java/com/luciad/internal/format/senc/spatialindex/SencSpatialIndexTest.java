/*
 * Builds an index with one feature over longitudes -10 to 10, then checks the width of its bounds
 * and that a query box inside the cell finds that feature.
 */
package com.luciad.internal.format.senc.spatialindex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.shape.shape2D.TLcdLonLatBounds;

import java.util.Collections;
import org.junit.jupiter.api.Test;

/**
 * A geodetic index whose cell crosses the prime meridian keeps its extent and finds its features.
 */
class SencSpatialIndexTest {

  @Test
  void cellAcrossPrimeMeridianFindsItsFeature() {
    SencSpatialIndex index = new SencSpatialIndex(-10, 50, 10, 52, new int[]{0}, new int[]{1}, new Object[]{"buoy"},
                                                  new byte[]{0}, new byte[]{0}, new byte[]{(byte) 255}, new byte[]{(byte) 255},
                                                  true, false);

    // The width must be 10 - (-10) = 20.
    assertEquals(20, index.getBounds().getWidth(), 1e-9);
    // The query box starts at (-5, 50.5) and is 4 wide and 1 high, so it lies inside the cell. The
    // filter accepts every object, so the single buoy is returned.
    assertEquals(1, Collections.list(index.enumerate(new TLcdLonLatBounds(-5, 50.5, 4, 1), aObject -> true, 0, 0, false)).size());
  }
}
