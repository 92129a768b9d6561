/*
 * Asks the default provider for grid lines over 12 to 400 at one pixel per unit, with a null last
 * argument. It expects both range ends plus every multiple of the step between them.
 */
package com.luciad.view.vertical;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.luciad.util.TLcdInterval;
import org.junit.jupiter.api.Test;

/**
 * Grid lines of the vertical view: the range ends plus the step multiples between them.
 */
class TLcdDefaultVVGridLineOrdinateProviderTest {

  @Test
  void firstStepAboveAMinimumOffTheStepIsAGridLine() {
    // 388 units at one pixel per unit give a step of 50.
    double[] ordinates = new TLcdDefaultVVGridLineOrdinateProvider()
        .getGridLineOrdinates(1.0, new TLcdInterval(12, 400), null);
    // Because 12 is not a multiple of 50, the first step line is 50, not 12 + 50 = 62. The value
    // 400 is both an end and a multiple, and it appears only once.
    assertArrayEquals(new double[]{12, 50, 100, 150, 200, 250, 300, 350, 400}, ordinates);
  }
}
