package com.luciad.internal.format.gltf3;

/**
 * Common interface for buffer accessor.
 * @param <BufferType> the type where the data is stored to.
 */
public interface BufferAccessor<BufferType> {

  /**
   * Write the data value.
   * @param value the value
   */
  void write(Number value);

  /**
   * Returns the collected data.
   */
  BufferType getResult();
}
