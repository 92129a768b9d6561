package com.luciad.view.lightspeed.vertex;

/**
 * Vertex data including a primitive type.
 */
public interface PrimitiveVertexData extends VertexData {

  /**
   * Returns the OpenGL primitive type.
   *
   * @return the OpenGL primitive type
   */
  PrimitiveType getPrimitiveType();
}
