/*
 * Wraps four interleaved double positions as a non-indexed quad strip and turns them into shapes
 * through the vertex position list.
 */
package com.luciad.internal.view.lightspeed.util.collections;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.internal.view.lightspeed.resources.vertexarray.TLinInterleavedNonIndexedVertexArray;
import com.luciad.internal.view.lightspeed.resources.vertexarray.TLinInterleavedVertexArray;
import com.luciad.internal.view.lightspeed.resources.vertexarray.TLinVertexAttribute;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdShape;
import com.luciad.view.lightspeed.services.vertexarray.ILspVertexAttribute;
import com.luciad.view.lightspeed.services.vertexarray.TLspPrimitiveType;
import java.nio.DoubleBuffer;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * The vertex position list turns the primitives of a vertex array into shapes.
 */
class VertexPositionListTest {

  @Test
  void quadStripGivesASimpleQuad() {
    // Strip order: bottom left, top left, bottom right, top right.
    DoubleBuffer positions = DoubleBuffer.wrap(new double[]{0, 0, 0, 0, 1, 0, 1, 0, 0, 1, 1, 0});
    // There are 3 double components per vertex, 24 bytes apart (3 times 8), starting at offset 0.
    ILspVertexAttribute position = new TLinVertexAttribute("position", ILspVertexAttribute.AttributeSemantics.POSITION,
                                                           ILspVertexAttribute.AttributeType.DOUBLE, 3, 24, 0, true);
    // The buffer holds 4 vertices, which is one quad of the strip.
    TLinInterleavedVertexArray vertices = new TLinInterleavedVertexArray(Collections.singletonList(position), positions, 4);
    VertexPositionList list = new VertexPositionList(new TLinInterleavedNonIndexedVertexArray(vertices, TLspPrimitiveType.QUAD_STRIP));

    // The strip order (0,0), (0,1), (1,0), (1,1) becomes a ring by swapping the last two vertices,
    // so ring point 2 is (1,1) and ring point 3 is (1,0).
    List<ILcdShape> shapes = list.toShapes();
    assertEquals(1, shapes.size());
    ILcdPointList quad = (ILcdPointList) shapes.get(0);
    // The ring goes round the square: (0,0), (0,1), (1,1), (1,0).
    assertEquals(1.0, quad.getPoint(2).getX());
    assertEquals(1.0, quad.getPoint(2).getY());
    assertEquals(1.0, quad.getPoint(3).getX());
    assertEquals(0.0, quad.getPoint(3).getY());
  }
}
