/*
 * Checks that a duration of 500 ms, formatted and then parsed back by DurationFormat, comes back
 * as the Long 500.
 */
package com.luciad.lucy.addons.previewer.view;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DurationFormatTest {

  @Test
  void parsesADurationOfOnlyMillis() throws Exception {
    DurationFormat format = new DurationFormat();

    assertEquals(500L, format.parseObject(format.format(500L)));
  }
}
