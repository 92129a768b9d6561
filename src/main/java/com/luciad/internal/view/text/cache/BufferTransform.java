package com.luciad.internal.view.text.cache;

import java.nio.Buffer;

/**
 * Transforms the components of one element of a buffer in place.
 *
 * @param <B> the type of buffer
 */
public interface BufferTransform<B extends Buffer> {

  /**
   * Transforms the element that starts at the given index.
   *
   * @param aStore  the buffer holding the element
   * @param aBase   the index of the element's first component
   * @param aLength the number of components of the element
   */
  void transformBuffer(B aStore, int aBase, int aLength);
}
