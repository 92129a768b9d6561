package com.luciad.earth.tile.data;

import java.nio.IntBuffer;

/**
 * Vertex array whose vertices are indexed by an array of integers, which specify the order in which to render the vertices
 * of the array.
 */
public class IndexedVertexArray extends VertexArray {

  /**
   * Null means the vertex array is not indexed.
   */
  private IntBuffer indices;

  /**
   * Returns the indices, which specify the order in which to render the vertices of the array.
   *
   * @return the indices, or <code>null</code> if the vertex array is not indexed.
   */
  public IntBuffer getIndices() {
    return indices;
  }

  /**
   * Sets the indices, which specify the order in which to render the vertices of the array.
   *
   * @param aIndices the indices, or <code>null</code> if the vertex array is not indexed.
   */
  public void setIndices( IntBuffer aIndices ) {
    // The buffer is stored by reference, so later writes to it by the caller show through.
    indices = aIndices;
  }
}
