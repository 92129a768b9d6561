package com.luciad.view.lightspeed.vertex;

import com.luciad.view.lightspeed.services.vertexarray.TLspPrimitiveType;
import java.nio.IntBuffer;

/**
 * Representation of a sequence of vertex indices. A VertexArrayData includes the primitive type.
 */
public interface VertexArrayData {

  IntBuffer[] getIndexBuffers();

  int[] getIndices();

  /**
   * One type applies to all index buffers of this data, not one type per buffer.
   */
  TLspPrimitiveType getPrimitiveType();
}
