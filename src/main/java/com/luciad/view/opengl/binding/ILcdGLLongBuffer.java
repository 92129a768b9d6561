/*
 * Long counterpart of the typed OpenGL buffers, with the same chained return types.
 */
package com.luciad.view.opengl.binding;

/**
 * A buffer of long values for OpenGL calls, with the position, limit and mark of
 * {@link ILcdGLBuffer}. It works as the java.nio buffer of the same element type, and throws
 * the TLcdGL buffer exceptions instead of the java.nio ones.
 */
public interface ILcdGLLongBuffer extends ILcdGLBuffer {

  ILcdGLLongBuffer slice();

  ILcdGLLongBuffer duplicate();

  ILcdGLLongBuffer asReadOnlyBuffer();

  long get() throws TLcdGLBufferUnderflowException;

  ILcdGLLongBuffer put(long value);

  long get(int index);

  ILcdGLLongBuffer put(int index, long value);

  ILcdGLLongBuffer get(long[] dst, int offset, int length);

  ILcdGLLongBuffer get(long[] dst);

  ILcdGLLongBuffer put(ILcdGLLongBuffer src);

  ILcdGLLongBuffer put(long[] src, int offset, int length);

  ILcdGLLongBuffer put(long[] src);

  /**
   * array and arrayOffset are usable only when hasArray is true; arrayOffset throws the read-only
   * exception for a read-only view and UnsupportedOperationException when there is no backing
   * array.
   */
  boolean hasArray();

  long[] array();

  int arrayOffset() throws TLcdGLReadOnlyBufferException, UnsupportedOperationException;

  ILcdGLLongBuffer compact();
}
