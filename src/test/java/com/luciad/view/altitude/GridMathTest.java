/*
 * Checks that flooring to a step keeps a value that is already an exact multiple of that step.
 */
package com.luciad.view.altitude;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class GridMathTest {

  @Test
  void floorToKeepsAValueThatIsAWholeNumberOfSteps() {
    // 0.3 / 0.1 is slightly below 3 in floating point.
    assertEquals(0.3, GridMath.floorTo(0.3, 0.1), 1e-12);
  }
}
