package com.luciad.view.lightspeed.services.vertexarray;

/**
 * Vertex array whose vertices are referenced by the indices of one or more element arrays.
 * This helps to share vertices between different element arrays.
 *
 */
public interface ILspIndexedVertexArray extends ILspVertexArray{

  /**
   * Returns the number of element arrays in this vertex array.
   *
   * @return the number of element arrays in this vertex array.
   */
  int getElementArrayCount();

  /**
   * Returns {@link ILspElementArray} at the given index.
   *
   * @param aIndex the requested element array index.
   *
   * @return {@link ILspElementArray}
   */
  ILspElementArray getElementArray(int aIndex);
}
