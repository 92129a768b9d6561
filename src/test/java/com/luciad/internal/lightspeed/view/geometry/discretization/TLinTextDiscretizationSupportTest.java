/*
 * Builds a text shape from a three-line string whose middle line is empty, and checks that the
 * shape hands back that string unchanged, both line breaks included.
 */
package com.luciad.internal.lightspeed.view.geometry.discretization;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.shape.ILcdText;
import java.awt.Font;
import org.junit.jupiter.api.Test;

/**
 * A text shape is made for text of several lines, an empty one among them.
 */
class TLinTextDiscretizationSupportTest {

  @Test
  void textWithAnEmptyLineGivesAShape() {
    ILcdText shape = TLinTextDiscretizationSupport.createTextShape("Alpha\n\nBravo", new Font(Font.SANS_SERIF, Font.PLAIN, 12),
                                                                   100, 30, 0, 5, 6);
    assertEquals("Alpha\n\nBravo", shape.getTextString());
  }
}
