/*
 * Checks that copyLabelPainters gives the copy its own data object label painter: setting
 * expressions on the copy leaves the original's array empty.
 */
package com.luciad.internal.lucy.addons.drawing.gxy;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

class GenericLabelPainterProviderTest {

  @Test
  void changingTheCopyLeavesTheOriginalAlone() {
    GenericLabelPainterProvider original = new GenericLabelPainterProvider();
    GenericLabelPainterProvider copy = original.copyLabelPainters();
    copy.getDataObjectLabelPainter().setExpressions("name");
    assertArrayEquals(new String[0], original.getDataObjectLabelPainter().getExpressions());
  }
}
