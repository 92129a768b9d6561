/*
 * Checks SbnBounds.classify on a node that covers cells 0 to 255 in both axes.
 */
package com.luciad.format.shp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The spatial index tree: a feature goes to the child that holds it, or stays at the node when it
 * crosses the split line (the first cell of the right child).
 */
class TLcdSHPBoundsUtilTest {

  @Test
  void featureGoesToTheChildThatHoldsIt() {
    TLcdSHPBoundsUtil.SbnBounds node = new TLcdSHPBoundsUtil.SbnBounds(0, 255, 0, 255);
    // This box reaches cell 128, the first cell of the right child, so it crosses the split and
    // gets 0; the next box starts at 128 and gets 1.
    assertEquals(0, node.classify(0, new TLcdSHPBoundsUtil.SbnBounds(100, 128, 0, 10)));
    assertEquals(1, node.classify(0, new TLcdSHPBoundsUtil.SbnBounds(128, 140, 0, 10)));
  }
}
