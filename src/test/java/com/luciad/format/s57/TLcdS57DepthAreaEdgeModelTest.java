/*
 * Builds one area whose single face has two edges forming a closed ring, puts it in a
 * bounds-indexed model, and checks that the edge model wrapped around that model enumerates
 * exactly those two edges, in face order.
 */
package com.luciad.format.s57;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.model.ILcdModel;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcd2DEditablePointList;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * The edge model enumerates the edges of the depth areas of the model it wraps.
 */
class TLcdS57DepthAreaEdgeModelTest {

  @Test
  void elementsAreAllEdgesOfTheDepthArea() {
    TLcdS57Edge first = edge(1, new TLcdLonLatPoint(0, 0), new TLcdLonLatPoint(1, 0), new TLcdLonLatPoint(1, 1));
    // The second edge ends where the first begins, which closes the ring 0,0 to 1,0 to 1,1 and
    // back to 0,0.
    TLcdS57Edge second = edge(2, new TLcdLonLatPoint(1, 1), new TLcdLonLatPoint(0, 0));
    TLcdS57Face face = new TLcdS57Face(1, new TLcdS57Edge[]{first, second}, new int[]{1, 1}, new int[]{1, 1}, new int[]{255, 255});
    TLcdS57FeatureObject depthArea = new TLcdS57FeatureObject();
    // The feature gets object class code 42 and no attributes.
    depthArea.setIdentifier(new TLcdS57Identifier(42, null));
    TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel();
    model.addElement(new TLcdS57Area(depthArea, new TLcdS57Face[]{face}), ILcdModel.NO_EVENT);

    // Comparing with List.of checks both order and count, so a duplicated or missing edge fails.
    assertEquals(List.of(first, second), Collections.list(new TLcdS57DepthAreaEdgeModel(model).elements()));
  }

  private static TLcdS57Edge edge(int aId, ILcd2DEditablePoint... aPoints) {
    return new TLcdS57Edge(aId, new TLcd2DEditablePointList(aPoints, false));
  }
}
