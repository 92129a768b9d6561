/*
 * Checks that trimming a newly made, empty path builder throws nothing.
 */
package com.luciad.view.graphics;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import org.junit.jupiter.api.Test;

class PathBuilderTest {

  @Test
  void trimToSizeOnAFreshBuilder() {
    assertDoesNotThrow(new PathBuilder()::trimToSize);
  }
}
