package com.luciad.view.lightspeed.vertex;

import com.luciad.view.lightspeed.services.vertexarray.TLspPrimitiveType;

/**
 * Vertex data including a primitive type.
 */
public interface PrimitiveVertexData extends VertexData {

  /**
   * Returns the OpenGL primitive type.
   *
   * @return the OpenGL primitive type
   */
  TLspPrimitiveType getPrimitiveType();
}
