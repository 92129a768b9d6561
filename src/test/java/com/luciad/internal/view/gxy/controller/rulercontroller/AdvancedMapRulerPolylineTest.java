/*
 * Inserts one point into a ruler and removes it again. The point count must then be 0, and reading
 * feature 0 must still work and return 0.0.
 */
package com.luciad.internal.view.gxy.controller.rulercontroller;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.view.map.TLcdAdvancedMapRulerController;
import org.junit.jupiter.api.Test;

/**
 * The segment values of a ruler follow its points, down to a ruler without points.
 */
class AdvancedMapRulerPolylineTest {

  @Test
  void removingTheOnlyPointLeavesAnEmptyRuler() {
    AdvancedMapRulerPolyline ruler = new AdvancedMapRulerPolyline(new RulerSupport(new TLcdAdvancedMapRulerController()));
    ruler.insert2DPoint(0, 4, 51);
    ruler.removePointAt(0);

    assertEquals(0, ruler.getPointCount());
    assertEquals(0.0, ruler.getFeature(0));
  }
}
