/*
 * Float implementation of BufferAccessor, exposed as one shared instance, allocating through the
 * OpenGL binding's NIO buffer factory.
 */
package com.luciad.internal.view.text.cache;

import com.luciad.view.opengl.binding.ALcdGLBinding;

import java.nio.FloatBuffer;

class FloatBufferAccessor implements BufferAccessor<FloatBuffer> {
  public final static FloatBufferAccessor INSTANCE = new FloatBufferAccessor();

  private FloatBufferAccessor() { }

  /**
   * Four bytes per float, so a 12-byte offset becomes element 3.
   */
  public int size() { return 4; }

  public double readAsDouble(FloatBuffer pStore, int pOffset) {
    return pStore.get(pOffset);
  }

  public FloatBuffer allocateBuffer(int pSize) {
    return ALcdGLBinding.getInstance().getNIOBufferFactory().newFloatBuffer(pSize);
  }

  public void copyInto(FloatBuffer pSource, FloatBuffer pDestination) {
    // Relative put: copies from the source position up to its limit, advancing both buffers.
    pDestination.put(pSource);
  }

  public void copyRange(FloatBuffer pSource, int pOffset, FloatBuffer pDestination, int pLength) {
    for (int i = 0; i < pLength; i++) {
      pDestination.put(pSource.get(pOffset + i));
    }
  }

  public FloatBuffer duplicateBuffer(FloatBuffer pSource) {
    return pSource.duplicate();
  }
}
