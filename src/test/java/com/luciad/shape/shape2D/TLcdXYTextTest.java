/*
 * Checks that text with CR LF line ends gets the same width as the same text with plain line ends.
 */
package com.luciad.shape.shape2D;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TLcdXYTextTest {

  @Test
  void windowsLineEndingsGiveTheSameWidthAsPlainOnes() {
    TLcdXYText text = new TLcdXYText("abc\r\nd\r\n", 0, 0, 2, 3, 0, 0, 0);
    assertEquals(6, text.getTextWidth(), 1e-9);
  }
}
