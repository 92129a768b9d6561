/*
 * Reads line primitives from an indexed vertex array as pairs of vertex positions. The constructor
 * picks a layout from the value getVertexCount returns. It then derives two strides and a
 * primitive count from the index buffer capacity. fillPrimitive maps a primitive number to two
 * index positions and resolves each through getIndexedVertex.
 */
package com.luciad.internal.earth.tile;

import com.luciad.earth.tile.data.IndexedVertexArray;
import com.luciad.shape.shape3D.Vertex;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

public class LinePrimitiveAccessor extends VertexBufferAccessor {

  private static Logger logger = LoggerFactory.getLogger(LinePrimitiveAccessor.class.getName());

  private final int primitiveCount;
  private final int firstStride;
  private final int secondStride;

  public LinePrimitiveAccessor(IndexedVertexArray data) {
    super(data);

    final int indexCount = ((IndexedVertexArray) this.data).getIndices().capacity();

    // 1 selects separate segments and 3 a connected strip; any other value gives zero primitives,
    // so fillPrimitive then always throws.
    switch (this.data.getVertexCount()) {
    case 1:
      // separate line segments
      firstStride = 2;
      secondStride = 2;
      // For example, 7 indices give 3 segments, and the odd last index is ignored.
      primitiveCount = indexCount / 2;
      break;

    case 3:
      // connected line strip
      firstStride = 1;
      secondStride = 1;
      // For example, 5 indices give 4 segments that share their endpoints.
      primitiveCount = indexCount - 1;
      break;

    default:
      logger.trace("Primitive format unsupported: " + this.data.getVertexCount());

      firstStride = 0;
      secondStride = 0;
      primitiveCount = 0;
      break;
    }
  }

  public int getPrimitiveCount() {
    return primitiveCount;
  }

  public void fillPrimitive(int primitive, Vertex vertex0, Vertex vertex1) {
    if (primitive >= primitiveCount) {
      throw new ArrayIndexOutOfBoundsException(primitive);
    }

    // Separate segments: primitive p reads index positions 2p and 2p+1; strip: p and p+1.
    getIndexedVertex(firstStride * primitive, vertex0);
    getIndexedVertex(secondStride * primitive + 1, vertex1);
  }

  public static boolean isSupported(IndexedVertexArray data) {
    final int vtcount = data.getVertexCount();
    return vtcount == 3 || vtcount == 1;
  }
}
