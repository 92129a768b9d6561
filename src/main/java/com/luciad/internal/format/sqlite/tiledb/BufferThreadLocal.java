package com.luciad.internal.format.sqlite.tiledb;

/**
 * Thread-local holder that creates a {@link GrowableByteBuffer} for each thread.
 */
class BufferThreadLocal extends ThreadLocal {

  /**
   * Each thread starts with an empty 8 KB buffer.
   */
  protected GrowableByteBuffer createBuffer() {
    return new GrowableByteBuffer();
  }

  @Override
  protected Object initialValue() {
    return createBuffer();
  }
}
