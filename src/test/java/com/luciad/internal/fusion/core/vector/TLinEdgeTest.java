/*
 * Builds a three-point edge with null feature element ids and removes its middle point.
 */
package com.luciad.internal.fusion.core.vector;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.luciad.reference.TLcdGeodeticReference;

class TLinEdgeTest {

  @Test
  void pointCanBeRemovedFromEdgeBuiltWithoutFeatureElementIds() {
    TLinEdge edge = TLinEdge.newBuilder(false, new TLcdGeodeticReference(), "linear", 0, 1, 3, true, false)
                            .addPoint(10, 0, 0, 0, null)
                            .addPoint(11, 1, 1, 0, null)
                            .addPoint(12, 2, 2, 0, null)
                            .build();

    // Removing index 1 drops the point with id 11; the later point shifts down, so index 1 then
    // holds id 12 and the count falls from 3 to 2.
    edge.removePoint(1);

    assertEquals(2, edge.getPointCount());
    assertEquals(12, edge.getPointId(1));
  }
}
