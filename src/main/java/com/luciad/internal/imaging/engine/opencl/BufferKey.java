/*
 * Immutable request for a byte buffer of a given size.
 */
package com.luciad.internal.imaging.engine.opencl;

class BufferKey {

  private final int size;

  public BufferKey(int size) {
    this.size = size;
  }

  public int getSize() {
    return size;
  }

}
