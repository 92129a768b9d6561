/*
 * Checks containment between a level 0 range and a range one level finer. In the first case the
 * finer tiles fall inside the coarser range's parent tiles; in the second they reach past them.
 */
package com.luciad.internal.view.gxy.painter.imaging.quadtree;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Containment of a range of a finer level: its tiles are mapped onto the parent tiles they lie in.
 */
class TLinMutableTileRangeTest {

  /**
   * Going one level finer halves tile indices, so fine index 1 maps to parent 0 and fine index 2
   * maps to parent 1.
   */
  @Test
  void containsAFinerRangeOnlyInsideItsParents() {
    // fine tile (1, 1) lies in parent tile (0, 0)
    assertTrue(new TLinMutableTileRange(0, 0, 0, 2, 2).contains(new TLinMutableTileRange(1, 1, 1, 1, 1)));
    // fine tiles 1 and 2 lie in parent tiles 0 and 1
    assertFalse(new TLinMutableTileRange(0, 0, 0, 1, 1).contains(new TLinMutableTileRange(1, 1, 1, 2, 2)));
  }
}
