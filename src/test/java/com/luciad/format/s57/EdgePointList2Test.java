/*
 * Moves the interior point of an edge point list through the editable point the list hands out,
 * and checks that the list's own coordinates change.
 */
package com.luciad.format.s57;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import org.junit.jupiter.api.Test;

/**
 * Points handed out by an edge's point list move the edge's coordinates.
 */
class EdgePointList2Test {

  @Test
  void movingAnInteriorPointMovesTheEdgeCoordinate() {
    EdgePointList2 edge = new EdgePointList2(1);
    edge.setStartPoint(new TLcdLonLatPoint(0, 0));
    edge.setEndPoint(new TLcdLonLatPoint(2, 2));

    ((ILcd2DEditablePoint) edge.getPoint(1)).move2D(1, 1.5);

    // Point 1 lies between the start and end points set above; reading it back from the edge shows
    // that the handed-out point writes through to the edge.
    assertEquals(1, edge.getX(1));
    assertEquals(1.5, edge.getY(1));
  }
}
