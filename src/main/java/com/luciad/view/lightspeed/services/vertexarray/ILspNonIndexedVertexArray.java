package com.luciad.view.lightspeed.services.vertexarray;

/**
 * Vertex array whose vertices are drawn in sequence, without element arrays.
 * The number of vertices to draw is given by {@link ILspVertexArray#getSize()}.
 *
 */
public interface ILspNonIndexedVertexArray extends ILspVertexArray {
  /**
   * Returns the specific primitive type used to draw this vertex array.
   * @return the specific primitive type used to draw this vertex array.
   */
  TLspPrimitiveType getPrimitiveType();
}
