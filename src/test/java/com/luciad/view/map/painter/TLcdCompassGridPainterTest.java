/*
 * Switches a new compass grid painter's unit of measure to kilometres and checks that the range
 * maximum stays 100, with no conversion into the new unit.
 */
package com.luciad.view.map.painter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Changing the unit of measure keeps the range values as the user entered them.
 */
class TLcdCompassGridPainterTest {

  @Test
  void unitChangeKeepsRangeMax() {
    TLcdCompassGridPainter painter = new TLcdCompassGridPainter();

    painter.setUnitOfMeasure(TLcdCompassGridPainter.KM);

    assertEquals(100.0, painter.getRangeMax(), 1e-9);
  }
}
