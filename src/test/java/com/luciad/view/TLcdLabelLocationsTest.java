/*
 * Marks one object's label as painted with a null view, then clears with a null view and the same
 * trailing 2. The label must no longer count as painted.
 */
package com.luciad.view;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

/**
 * Clearing the painted labels of all views, which is what a null view asks for.
 */
class TLcdLabelLocationsTest {

  @Test
  void clearingAllViewsAlsoClearsLabelsPaintedWithoutAView() {
    TLcdLabelLocations locations = new TLcdLabelLocations(null, new TLcdLabelLocation());
    Object object = "object";
    locations.setPainted(object, 0, 0, null, true, 2);

    locations.clearAllPainted(null, 2);

    assertFalse(locations.isPainted(object, 0, 0, null));
  }
}
