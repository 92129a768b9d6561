/*
 * The R-tree must refuse bounds whose y location is NaN by throwing an IllegalArgumentException.
 */
package com.luciad.internal.model;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.luciad.shape.shape2D.TLcdXYBounds;

import org.junit.jupiter.api.Test;

class TLinRTreeTest {

  @Test
  void boundsWithNaNYAreRejected() {
    TLinRTree tree = new TLinRTree();
    // Only y is NaN; x, width and height are ordinary values.
    assertThrows(IllegalArgumentException.class, () -> tree.addElement(new TLcdXYBounds(0, Double.NaN, 1, 1)));
  }
}
