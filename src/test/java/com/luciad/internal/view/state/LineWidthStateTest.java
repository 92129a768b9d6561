/*
 * Two line width states built from the width 2.5 compare equal.
 */
package com.luciad.internal.view.state;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class LineWidthStateTest {

  @Test
  void statesOfTheSameUncachedWidthAreEqual() {
    assertEquals(LineWidthState.of(2.5), LineWidthState.of(2.5));
  }
}
