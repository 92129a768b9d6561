/*
 * Checks that a three-digit hex colour doubles each digit: #f00 becomes #ff0000, pure red.
 */
package com.luciad.internal.lucy.addons.drawing.format.svg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import org.junit.jupiter.api.Test;

class SvgColorsTest {

  @Test
  void shortHexFormIsExpanded() {
    assertEquals(Color.RED, SvgColors.getColor("#f00"));
  }
}
