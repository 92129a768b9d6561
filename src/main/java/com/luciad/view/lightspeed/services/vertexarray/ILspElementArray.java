package com.luciad.view.lightspeed.services.vertexarray;

import java.nio.IntBuffer;

/**
 * Interface representing element array data, sometimes called index arrays. The vertex format is given by the
 * {@link ILspVertexAttribute}s in the {@code ILspVertexArray} that owns this element array.
 *
 */
public interface ILspElementArray {

  /**
   * Returns the specific primitive type used to represent this element array.
   * @return the specific primitive type used to represent this element array.
   */
  TLspPrimitiveType getPrimitiveType();

  /**
   * Returns a group of buffers of indices.
   *
   * @return a group of buffers of indices.
   */
  IntBuffer[] getData();

  /**
   * Returns the size of the buffer(s) returned by {@link #getData()}.
   *
   * @return the size of the buffer(s) returned by {@link #getData()}.
   */
  int[] getSize();

}
