/*
 * Reads triangle primitives from an indexed vertex array, either as three positions or as three
 * raw vertex indices. The constructor picks a layout from the value getVertexCount returns. It
 * then derives per-corner strides and a primitive count from the index buffer capacity. Corner k
 * of primitive p is read at index position stride_k * p + k.
 */
package com.luciad.internal.earth.tile;

import com.luciad.earth.tile.data.IndexedVertexArray;
import com.luciad.shape.shape3D.Vertex;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

public class TrianglePrimitiveAccessor extends VertexBufferAccessor {

  private static Logger logger = LoggerFactory.getLogger(TrianglePrimitiveAccessor.class.getName());

  private final int primitiveCount;
  private final int stride0;
  private final int stride1;
  private final int stride2;

  public TrianglePrimitiveAccessor(IndexedVertexArray data) {
    super(data);

    final int indexCount = ((IndexedVertexArray) this.data).getIndices().capacity();

    // 4 selects separate triangles, 5 a strip and 6 a fan; any other value gives zero primitives.
    switch (this.data.getVertexCount()) {
    case 4:
      // separate triangles
      stride0 = 3;
      stride1 = 3;
      stride2 = 3;
      // For example, 10 indices give 3 triangles at positions 0-2, 3-5 and 6-8, and the leftover
      // index is unused.
      primitiveCount = indexCount / 3;
      break;

    case 5:
      // triangle strip
      stride0 = 1;
      stride1 = 1;
      stride2 = 1;
      // For example, 6 indices give 4 triangles: (0,1,2), (1,2,3), (2,3,4) and (3,4,5).
      primitiveCount = indexCount - 2;
      break;

    case 6:
      // triangle fan: every triangle shares the first vertex
      stride0 = 0;
      stride1 = 1;
      stride2 = 1;
      primitiveCount = indexCount - 2;
      break;

    default:
      logger.trace("Primitive format unsupported: " + this.data.getVertexCount());

      stride0 = 0;
      stride1 = 0;
      stride2 = 0;
      primitiveCount = 0;
      break;
    }
  }

  public int getPrimitiveCount() {
    return primitiveCount;
  }

  public void fillPrimitive(int primitive, Vertex vertex0, Vertex vertex1, Vertex vertex2) {
    if (primitive >= primitiveCount) {
      throw new ArrayIndexOutOfBoundsException(primitive);
    }

    getIndexedVertex(stride0 * primitive, vertex0);
    getIndexedVertex(stride1 * primitive + 1, vertex1);
    getIndexedVertex(stride2 * primitive + 2, vertex2);
  }

  /**
   * These return the stored vertex index without the primitiveCount check that fillPrimitive
   * performs.
   */
  public int getVertex0Index(int primitive) {
    return getIndex(stride0 * primitive);
  }

  public int getVertex1Index(int primitive) {
    return getIndex(stride1 * primitive + 1);
  }

  public int getVertex2Index(int primitive) {
    return getIndex(stride2 * primitive + 2);
  }

  public static boolean isSupported(IndexedVertexArray data) {
    final int vtcount = data.getVertexCount();
    return vtcount == 6 ||
           vtcount == 5 ||
           vtcount == 4;
  }
}
