/*
 * Prepares the mapper with points at 0 and 100, passing 0 for the other two arguments. It then
 * checks that screen x 10 maps to index 0 and x 90 to index 1, the nearer point in each case.
 */
package com.luciad.view.vertical;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The x axis mapper of the vertical view finds the point nearest to a screen x.
 */
class ScaledXAxisMapperTest {

  @Test
  void aTwoPointProfileMapsAScreenXToTheNearestPoint() {
    ScaledXAxisMapper mapper = new ScaledXAxisMapper();
    mapper.prepare(new double[]{0, 100}, 0, 0);

    assertEquals(0, mapper.getIntervalIndex(10));
    assertEquals(1, mapper.getIntervalIndex(90));
  }
}
