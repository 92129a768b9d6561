/*
 * Double implementation of BufferAccessor, shared as one instance, allocating through the OpenGL
 * binding's NIO buffer factory.
 */
package com.luciad.internal.view.text.cache;

import com.luciad.view.opengl.binding.ALcdGLBinding;

import java.nio.DoubleBuffer;

class DoubleBufferAccessor implements BufferAccessor<DoubleBuffer> {
  public final static DoubleBufferAccessor INSTANCE = new DoubleBufferAccessor();

  private DoubleBufferAccessor() { }

  /**
   * Eight bytes per double, used to turn byte offsets and strides into element counts.
   */
  public int size() { return 8; }

  public double readAsDouble(DoubleBuffer pStore, int pOffset) {
    return pStore.get(pOffset);
  }

  public DoubleBuffer allocateBuffer(int pSize) {
    return ALcdGLBinding.getInstance().getNIOBufferFactory().newDoubleBuffer(pSize);
  }

  public void copyInto(DoubleBuffer pSource, DoubleBuffer pDestination) {
    pDestination.put(pSource);
  }

  public void copyRange(DoubleBuffer pSource, int pOffset, DoubleBuffer pDestination, int pLength) {
    // Absolute reads leave the source position alone, while relative puts advance the destination
    // by pLength.
    for (int i = 0; i < pLength; i++) {
      pDestination.put(pSource.get(pOffset + i));
    }
  }

  public DoubleBuffer duplicateBuffer(DoubleBuffer pSource) {
    return pSource.duplicate();
  }
}
