/*
 * Nests an empty TLcdVectorIcon inside another one and scales the outer icon, requiring only that
 * no exception is thrown.
 */
package com.luciad.gui;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import org.junit.jupiter.api.Test;

/**
 * A vector icon whose only child is an empty vector icon has no bounds, and scaling it leaves it
 * as it is.
 */
class TLcdVectorIconTest {

  @Test
  void scaleOfAnIconHoldingOnlyAnEmptyIcon() {
    TLcdVectorIcon icon = new TLcdVectorIcon();
    icon.addIcon(new TLcdVectorIcon());

    assertDoesNotThrow(() -> icon.scale(2));
  }
}
