/*
 * Checks that two nodes with no image and the same empty rectangle are equal and, as the equals
 * contract requires, have the same hash code.
 */
package com.luciad.internal.imaging.engine.opencl.program;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Rectangle;
import org.junit.jupiter.api.Test;

class ClImageNodeTest {

  @Test
  void placeholderNodesWithoutImageAreEqual() {
    ClImageNode node = new ClImageNode(null, new Rectangle(0, 0, 0, 0));
    ClImageNode other = new ClImageNode(null, new Rectangle(0, 0, 0, 0));

    assertEquals(node, other);
    assertEquals(node.hashCode(), other.hashCode());
  }
}
