/*
 * Adds the interval 0 to 10, subtracts exactly the same interval, and expects findLargestInterval
 * to return false because nothing is left.
 */
package com.luciad.internal.util;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class TLinComplexIntervalTest {

  @Test
  void subtractingTheSameIntervalLeavesNothing() {
    TLinComplexInterval interval = new TLinComplexInterval();
    interval.addSubInterval(0, 10);
    interval.subtractSubInterval(0, 10);
    assertFalse(interval.findLargestInterval(new double[2]));
  }
}
