/*
 * Checks that the midpoint of two fractions is taken on the shorter way round the values from 0 to
 * 1.
 */
package com.luciad.internal.view.quadtree;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class RationalTest {

  @Test
  void midpointWrapsAroundOneWhenThatIsShorter() {
    // 1/10 and 4/5 are 0.3 apart around 1 and 0.7 apart directly, so the midpoint is 19/20.
    assertEquals(new Rational(19, 20), Rational.midpoint(new Rational(1, 10), new Rational(4, 5)));
  }
}
